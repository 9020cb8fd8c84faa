/*
 * View contract for the patient list screen; declares nothing beyond MvpView.
 */
package com.elviro.annetconsultation.activity.patientlist;

import com.elviro.annetconsultation.mvp.MvpView;

interface PatientListView extends MvpView {
}
