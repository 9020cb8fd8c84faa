/*
 * Callbacks the presenter uses to hand the activity either the flat center list or an error
 * message.
 */
package com.elviro.annetconsultation.activity.consultationcenterlist;

import com.elviro.annetconsultation.bean.ConsultationCenterBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface ConsultationCenterListView extends MvpView {
    void showCenters(List<ConsultationCenterBean> centers);

    void showLoadError(String message);
}
