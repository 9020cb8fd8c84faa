/*
 * Forms the first step of loading departments: the presenter hands this to
 * openLongConnectionForHospital. Only a String success reply goes on to getDeptInfo for the stored
 * hospital, with a DepartmentListCallback that reads presenter and hospital back from here. A
 * failure reply shows a toast and closes the progress dialog.
 */
package com.elviro.annetconsultation.activity.patientlist;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;

class DepartmentSwitchCallback implements ResultCallback {
    final PatientListPresenter2 presenter;
    final NewHospitalBean hospital;

    DepartmentSwitchCallback(PatientListPresenter2 presenter, NewHospitalBean hospital) {
        this.presenter = presenter;
        this.hospital = hospital;
    }

    @Override
    public void onResult(Object o) {
        if (o instanceof String) {
            Logger.logText("切换科室长连接：" + o);
            // A success reply that is not a String does nothing further here.
            new ConsultationRemoteApi().getDeptInfo(hospital, new DepartmentListCallback(this));
        }
    }

    @Override
    public void onResult(String s) {
        Logger.logText("长连接切换失败，请重新选择科室：" + s);
        ToastUtils.showShortToast("长连接切换失败，请重新选择科室");
        DialogUtils.dismissProgressDialog();
    }
}
