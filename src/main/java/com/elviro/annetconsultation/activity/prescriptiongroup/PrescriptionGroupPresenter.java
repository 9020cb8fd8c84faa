/*
 * MVP presenter contract for the prescription group list screen.
 */
package com.elviro.annetconsultation.activity.prescriptiongroup;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface PrescriptionGroupPresenter extends MvpPresenter<PrescriptionGroupView> {

}
