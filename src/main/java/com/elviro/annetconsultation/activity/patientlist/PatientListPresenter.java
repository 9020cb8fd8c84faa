/*
 * Presenter contract for the patient list screen; adds nothing to MvpPresenter.
 */
package com.elviro.annetconsultation.activity.patientlist;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface PatientListPresenter extends MvpPresenter<PatientListView> {
}
