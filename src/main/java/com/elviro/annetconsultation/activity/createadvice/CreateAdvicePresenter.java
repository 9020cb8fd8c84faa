/*
 * Presenter contract for the new order screen, adding nothing to MvpPresenter.
 */
package com.elviro.annetconsultation.activity.createadvice;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface CreateAdvicePresenter extends MvpPresenter<CreateAdviceView> {
}
