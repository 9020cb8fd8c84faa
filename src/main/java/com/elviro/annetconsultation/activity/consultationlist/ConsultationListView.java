/*
 * Callbacks through which the presenter reports loaded pages, load failures and whether the
 * receive and start unread markers show. isLoadMore tells the activity to append rather than
 * replace.
 */
package com.elviro.annetconsultation.activity.consultationlist;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.ArrayList;

interface ConsultationListView extends MvpView {

    void setReceiveUnread(boolean shouldShow);

    void onConsultationsLoaded(ArrayList<Consultation> datas, boolean isLoadMore);

    void onConsultationsLoadFailed(String errorMessage, boolean isLoadMore);

    void setStartUnread(boolean shouldShow);
}
