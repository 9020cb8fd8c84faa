/*
 * Relays both object results and string messages from the consultation-info lookup to the callback
 * held by the ConsultationLookupCallback that created it.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.callback.ResultCallback;

class ForwardingCallback implements ResultCallback {
    final ConsultationLookupCallback parent;

    ForwardingCallback(ConsultationLookupCallback callback) {
        parent = callback;
    }

    @Override
    public void onResult(Object data) {
        parent.callback.onResult(data);
    }

    @Override
    public void onResult(String msg) {
        parent.callback.onResult(msg);
    }
}
