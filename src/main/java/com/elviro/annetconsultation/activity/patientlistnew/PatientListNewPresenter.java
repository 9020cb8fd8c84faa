/*
 * Presenter contract for the newer patient list; declares no extra methods.
 */
package com.elviro.annetconsultation.activity.patientlistnew;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface PatientListNewPresenter extends MvpPresenter<PatientListNewView> {

}
