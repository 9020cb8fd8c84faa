/*
 * Callbacks the presenter uses to push results to the screen: a hospital list to display, or a
 * short message.
 */
package com.elviro.annetconsultation.activity.accountdetail;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface IAccountDetailView extends MvpView
{
    void showHospitals(List<NewHospitalBean> hospitals);
    void showMessage(String msg);
}
