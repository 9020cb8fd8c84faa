/*
 * Callbacks the presenter uses to report the submission result.
 */
package com.elviro.annetconsultation.activity.adddiagnosislist;

import com.elviro.annetconsultation.mvp.MvpView;

interface DiagnosisListView extends MvpView {
	void onCommitFailed();

	void onCommitSuccess();
}
