/*
 * Wraps a caller's callback for saving a medical record. A Consultation result triggers a lookup
 * of its full info, which ForwardingCallback relays to the caller; a null result becomes a failure
 * message instead, and string messages pass straight through.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.callback.ResultCallback;

class ConsultationLookupCallback implements ResultCallback {
    final ResultCallback callback;

    ConsultationLookupCallback(MedicalRecordApi api, ResultCallback resultcallback) {
        callback = resultcallback;
    }

    @Override
    public void onResult(Object data) {
        Consultation consultation = (Consultation) data;
        if (consultation == null) {
            callback.onResult("会诊创建失败");
            return;
        } else {
            // Fetch the created consultation's details and hand them to the original callback
            ConsultationApi.getInstance().getConsultationInfo(consultation.getConsultationId(), new ForwardingCallback(this));
            return;
        }
    }

    @Override
    public void onResult(String msg) {
        callback.onResult(msg);
    }
}
