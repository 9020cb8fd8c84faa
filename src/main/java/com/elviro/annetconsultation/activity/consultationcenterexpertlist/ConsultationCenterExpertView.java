/*
 * Callbacks the presenter uses to report an expert load: showExperts receives the list minus the
 * current user, and showError receives the failure message.
 */
package com.elviro.annetconsultation.activity.consultationcenterexpertlist;

import com.elviro.annetconsultation.bean.ConsultationCenterExpertBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

/**
 * ConsultationCenterExpertListActivity的View接口
 */

interface ConsultationCenterExpertView extends MvpView {

    void showError(String message);

    void showExperts(List<ConsultationCenterExpertBean> experts);

}
