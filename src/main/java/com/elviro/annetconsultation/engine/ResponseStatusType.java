/*
 * Gson TypeToken capturing ResponseMessage<Object>, keeping the generic type available when
 * parsing a reply.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ResponseStatusType extends TypeToken<ResponseMessage<Object>> {
    ResponseStatusType(ConsultationApi consultationengine) {
    }
}
