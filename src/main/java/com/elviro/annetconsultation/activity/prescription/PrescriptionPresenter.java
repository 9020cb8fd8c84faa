/*
 * Presenter contract for the prescription screen; adds no methods to the base.
 */
package com.elviro.annetconsultation.activity.prescription;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface PrescriptionPresenter extends MvpPresenter<PrescriptionView> {
}
