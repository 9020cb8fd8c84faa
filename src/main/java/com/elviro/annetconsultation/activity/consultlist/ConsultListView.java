/*
 * Callbacks the consult list presenter uses to hand the screen either the loaded consultations or
 * an error message.
 */
package com.elviro.annetconsultation.activity.consultlist;

import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface ConsultListView extends MvpView {

    void showError(String errMsg);

    void showConsults(List<ConsultBean> consultBeans);

}
