/*
 * Presenter contract for the system message screen, adding nothing to MvpPresenter.
 */
package com.elviro.annetconsultation.activity.systemmessage;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface SystemMessagePresenter extends MvpPresenter<SystemMessageView> {

}
