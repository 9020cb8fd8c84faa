/*
 * Callbacks the presenter uses to hand the activity either a loaded hospital list or a load
 * failure.
 */
package com.elviro.annetconsultation.activity.controlhospital;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface ControlHospitalView extends MvpView {

    void showHospitals(List<NewHospitalBean> list);

    void showLoadError(String code, String failMsg);

}
