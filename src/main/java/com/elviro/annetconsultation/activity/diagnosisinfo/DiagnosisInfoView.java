/*
 * View contract for the diagnosis screen; adds nothing beyond MvpView.
 */
package com.elviro.annetconsultation.activity.diagnosisinfo;

import com.elviro.annetconsultation.mvp.MvpView;

interface DiagnosisInfoView extends MvpView {
}
