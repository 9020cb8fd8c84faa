/*
 * Presenter contract for the diagnosis list screen; it adds no methods.
 */
package com.elviro.annetconsultation.activity.adddiagnosislist;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface DiagnosisListPresenter extends MvpPresenter<DiagnosisListView> {
}
