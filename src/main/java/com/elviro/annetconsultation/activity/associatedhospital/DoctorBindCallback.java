/*
 * Continues after the password strength check. A pass calls bindDoctor with the doctor from the
 * CDS bind; a fail shows the modify-password dialog on the UI thread, using the account and
 * password kept by CdsBindCallback.
 */
package com.elviro.annetconsultation.activity.associatedhospital;

import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.util.Logger;

class DoctorBindCallback implements ResultCallback {
    final CdsBindCallback cdsBindCallback;
    final DoctorBean doctor;

    DoctorBindCallback(CdsBindCallback callback, DoctorBean doctor) {
        this.cdsBindCallback = callback;
        this.doctor = doctor;
    }

    @Override
    public void onResult(Object object) {
        Logger.logText(object + "");
        // Reaches the activity through the parent callback, which holds it.
        cdsBindCallback.activity.bindDoctor(doctor);
    }

    @Override
    public void onResult(String reason) {
        CdsBindCallback cdsBindCallback = this.cdsBindCallback;
        cdsBindCallback.activity.runOnUiThread(() -> {
            String password = cdsBindCallback.password;
            String account = cdsBindCallback.account;

            Logger.logText(reason);
            cdsBindCallback.activity
                    .showModifyPasswordDialog(account, password, doctor);
        });
    }
}
