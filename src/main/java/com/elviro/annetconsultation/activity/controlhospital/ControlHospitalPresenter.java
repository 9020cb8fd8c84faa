/*
 * Presenter contract for the hospital management screen, adding nothing to MvpPresenter.
 */
package com.elviro.annetconsultation.activity.controlhospital;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface ControlHospitalPresenter extends MvpPresenter<ControlHospitalView> {
}
