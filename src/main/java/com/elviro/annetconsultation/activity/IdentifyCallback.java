/*
 * Receives the outcome of the identity check opened by CloudImageActivity.identifyPatient. A
 * String result means failure and posts handler code 2; any other result requests the latest study
 * and passes itself to ReportCallback, carrying the mode and activity along.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.Logger;

/**
 * 身份核对完成后续操作
 */
class IdentifyCallback implements ResultCallback {
    final int mode;
    final CloudImageActivity activity;

    IdentifyCallback(CloudImageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResult(String obj) {
        DialogUtils.dismissProgressDialog();
        Logger.logText(obj);
        activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onResult(Object obj) {
        String cardId = activity.idCardLast6View.getText().toString();
        // The study key joins the org code and exam id with a comma, so code H01 and exam 123 give
        // "H01,123".
        String strID = activity.selectedHospital.getOrgCode() + "," + activity.examineIdView.getText().toString();

        //请求获取最新一例检查记录
        ConsultationRemoteApi api = new ConsultationRemoteApi();
        api.getPatientStudy(cardId, strID, new ReportCallback(this));
    }

}
