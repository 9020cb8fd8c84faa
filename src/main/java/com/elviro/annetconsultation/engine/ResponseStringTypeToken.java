/*
 * Gson type token that keeps the generic type ResponseMessage<String> available at runtime.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ResponseStringTypeToken extends TypeToken<ResponseMessage<String>> {
    ResponseStringTypeToken(ConsultationApi consultationEngine) {
    }
}
