/*
 * Presenter contract for this screen; adds nothing beyond the base presenter.
 */
package com.elviro.annetconsultation.activity.addprescriptionlist;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface AddPrescriptionListPresenter extends MvpPresenter<AddPrescriptionListView> {

}
