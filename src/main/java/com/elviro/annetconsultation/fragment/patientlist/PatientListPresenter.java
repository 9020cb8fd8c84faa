/*
 * Presenter paired with PatientListNewFragment; its constructor, attachView and destroy have empty
 * bodies.
 */
package com.elviro.annetconsultation.fragment.patientlist;

public class PatientListPresenter implements BasePresenter {

    public PatientListPresenter() {
    }

    public void attachView(PatientListView patientListView) {
    }

    public void destroy() {
    }

}
