/*
 * Callbacks the patient consultation list presenter uses to report back: loaded pages for each tab
 * with a flag for append or replace, load errors for each tab, and visibility of the unread dots.
 */
package com.elviro.annetconsultation.activity.patientconsultationlist;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

/**
 * 病人端会议列表
 */
interface ConsultationListView extends MvpView {

    void showConsultations(List<Consultation> list, boolean addMore);

    void showTransConsultations(List<Consultation> list, boolean addMore);

    void showConsultationError(String error);

    void showTransError(String error);

    void setConsultationUnreadVisible(boolean visible);

    void setTransUnreadVisible(boolean visible);
}
