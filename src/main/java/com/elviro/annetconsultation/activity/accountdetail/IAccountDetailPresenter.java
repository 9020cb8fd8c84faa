/*
 * Presenter contract for the account detail screen; it adds nothing to MvpPresenter.
 */
package com.elviro.annetconsultation.activity.accountdetail;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface IAccountDetailPresenter extends MvpPresenter<IAccountDetailView>
{
}
