/*
 * Presenter contract for the hospital search screen, adding nothing beyond MvpPresenter.
 */
package com.elviro.annetconsultation.activity.searchnethospital;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface SearchNetHospitalPresenter extends MvpPresenter<SearchNetHospitalView> {

}
