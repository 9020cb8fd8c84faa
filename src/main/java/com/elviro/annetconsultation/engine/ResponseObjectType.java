/*
 * Gson TypeToken capturing ResponseMessage<Object>, so the generic type survives when a reply is
 * parsed.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ResponseObjectType extends TypeToken<ResponseMessage<Object>> {
    ResponseObjectType(ConsultationApi consultationengine) {
    }
}
