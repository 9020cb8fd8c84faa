/*
 * Presenter contract for the hospital search, adding nothing beyond MvpPresenter typed to
 * HospitalView.
 */
package com.elviro.annetconsultation.activity.searchhospital;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface HospitalPresenterContract extends MvpPresenter<HospitalView> {
}
