/*
 * Presenter contract for the patient list screen: closes every popup it shows.
 */
package com.elviro.annetconsultation.activity.patientlist;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface PatientListPresenter extends MvpPresenter<PatientListView> {
    void dismissAllPopups();
}
