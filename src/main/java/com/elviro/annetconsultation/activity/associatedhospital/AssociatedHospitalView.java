/*
 * Marker view contract for the hospital association screen; it declares no methods.
 */
package com.elviro.annetconsultation.activity.associatedhospital;

import com.elviro.annetconsultation.mvp.MvpView;

interface AssociatedHospitalView extends MvpView {
}
