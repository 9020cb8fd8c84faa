/*
 * Presenter contract for the hospital list; it adds nothing to MvpPresenter.
 */
package com.elviro.annetconsultation.activity.hospitallist;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface HospitalListPresenter extends MvpPresenter<HospitalListView> {

}
