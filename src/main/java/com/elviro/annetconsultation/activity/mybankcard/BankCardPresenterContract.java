/*
 * Presenter contract for the bank card screen; adds nothing beyond MvpPresenter.
 */
package com.elviro.annetconsultation.activity.mybankcard;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface BankCardPresenterContract extends MvpPresenter<BankCardView> {

}
