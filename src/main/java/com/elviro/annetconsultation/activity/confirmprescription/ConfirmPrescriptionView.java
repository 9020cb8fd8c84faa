package com.elviro.annetconsultation.activity.confirmprescription;

import com.elviro.annetconsultation.mvp.MvpView;

/**
 * 确认处方view
 */

interface ConfirmPrescriptionView extends MvpView {

}
