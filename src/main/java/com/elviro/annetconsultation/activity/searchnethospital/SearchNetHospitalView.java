/*
 * View contract for the hospital search screen; it declares no methods, so the presenter drives
 * the widgets itself.
 */
package com.elviro.annetconsultation.activity.searchnethospital;

import com.elviro.annetconsultation.mvp.MvpView;

interface SearchNetHospitalView extends MvpView {

}
