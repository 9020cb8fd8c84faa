/*
 * Presenter contract for the advice type screen, adding nothing beyond MvpPresenter.
 */
package com.elviro.annetconsultation.activity.selectadvicetype;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface SelectAdviceTypePresenterContract extends MvpPresenter<SelectAdviceTypeView> {

}
