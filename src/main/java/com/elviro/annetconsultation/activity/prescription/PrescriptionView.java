/*
 * Callback through which the presenter hands the screen a loaded prescription list, possibly null.
 */
package com.elviro.annetconsultation.activity.prescription;

import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface PrescriptionView extends MvpView {
  void showPrescriptions(List<Prescription> pres);
}
