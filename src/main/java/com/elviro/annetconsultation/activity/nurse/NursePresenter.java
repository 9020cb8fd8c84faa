/*
 * Presenter contract for the nurse screen, adding nothing beyond MvpPresenter for NurseView.
 */
package com.elviro.annetconsultation.activity.nurse;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface NursePresenter extends MvpPresenter<NurseView> {
}
