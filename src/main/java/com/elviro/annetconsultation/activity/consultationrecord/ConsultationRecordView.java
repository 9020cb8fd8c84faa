/*
 * View contract for the consultation record screen. It adds nothing to MvpView.
 */
package com.elviro.annetconsultation.activity.consultationrecord;

import com.elviro.annetconsultation.mvp.MvpView;

interface ConsultationRecordView extends MvpView {
}
