package com.elviro.annetconsultation.activity.searchprescriptiontype;

import com.elviro.annetconsultation.mvp.MvpPresenter;

/**
 * 添加处方页面
 */

interface SearchPrescriptionPresenter extends MvpPresenter<SearchPrescriptionView> {

}
