/*
 * Presenter contract for the order confirmation screen that declares nothing beyond MvpPresenter.
 */
package com.elviro.annetconsultation.activity.confirmadvice;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface ConfirmAdvicePresenter extends MvpPresenter<ConfirmAdviceView> {
}
