/*
 * Handles the result of the CDS account bind started by bindAccount. A DoctorBean reply with
 * binding requested sets cdsBound; unless the hospital uses third-party validation, it then runs
 * the password strength check, which hands over to DoctorBindCallback. A failure clears cdsBound
 * and shows an error dialog on the UI thread, with its own message when the reason says the
 * account is already bound. The account and password are kept here so the later password dialog
 * can use them.
 */
package com.elviro.annetconsultation.activity.associatedhospital;

import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.HospitalBindEngine;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

class CdsBindCallback implements ResultCallback {
    final AssociatedHospitalActivity activity;
    final boolean bind;
    final Boolean isThirdPartyValidation;
    final String password;
    final String account;

    CdsBindCallback(AssociatedHospitalActivity activity, boolean isNeedBind, Boolean isThirdPartyValidation, String dataToken, String dataAccount) {
        this.activity = activity;
        this.bind = isNeedBind;
        this.isThirdPartyValidation = isThirdPartyValidation;
        password = dataToken;
        account = dataAccount;
    }

    @Override
    public void onResult(Object object) {
        DialogUtils.dismissProgressDialog();
        // An unbind call (bind false) or a reply that is not a doctor only closes the dialog.
        if ((object instanceof DoctorBean) && bind) {
            activity.cdsBound = true;
            DoctorBean bean = (DoctorBean) object;
            // Third-party validation stops the chain here after logging, and cdsBound stays true.
            if (isThirdPartyValidation) {
                Logger.logText("第三方认证，不允许绑定");
            } else {
                HospitalBindEngine.getInstance().checkPasswordStrength(password,
                        new DoctorBindCallback(this, bean));
            }
        }
    }


    @Override
    public void onResult(String reason) {
        activity.cdsBound = false;
        // The failure path posts its dialog work to the UI thread.
        activity.runOnUiThread(() -> {
            DialogUtils.dismissProgressDialog();
            Logger.logText("CDS绑定失败提示" + reason);
            if (reason.contains("当前账号已经被绑定")) {
                activity.showErrorDialog(StringUtils.getStringResource(R.string.annet_dialog_progress),
                        StringUtils.getStringResource(R.string.data_account_have_bound));
            } else {
                activity.showErrorDialog(StringUtils.getStringResource(R.string.verify_fail),
                        StringUtils.getStringResource(R.string.identify_confirm));
            }
        });
    }
}
