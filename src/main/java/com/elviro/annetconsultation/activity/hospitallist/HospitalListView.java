/*
 * Callbacks the hospital list presenter uses to give the screen either a loaded hospital list or
 * an error message.
 */
package com.elviro.annetconsultation.activity.hospitallist;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface HospitalListView extends MvpView {

    void showHospitals(List<NewHospitalBean> hospitals);

    void showError(String message);


}
