/*
 * Gson type token that captures the full generic type ResponseMessage<Object> so it is available
 * at runtime.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

/**
 * TypeToken<ResponseMessage<Object>>
 */

class ResponseObjectTypeToken extends TypeToken<ResponseMessage<Object>> {
    ResponseObjectTypeToken(MedicalRecordApi medicalRecordApi) {
    }
}
