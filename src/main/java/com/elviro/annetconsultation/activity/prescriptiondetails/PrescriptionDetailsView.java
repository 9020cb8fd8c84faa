/*
 * Empty MVP view contract for the prescription details screen.
 */
package com.elviro.annetconsultation.activity.prescriptiondetails;

import com.elviro.annetconsultation.mvp.MvpView;

interface PrescriptionDetailsView extends MvpView {

}
