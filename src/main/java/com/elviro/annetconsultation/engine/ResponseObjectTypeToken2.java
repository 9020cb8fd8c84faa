/*
 * A second Gson type token of the same form that captures ResponseMessage<Object>; it adds no
 * fields or behaviour.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

/**
 * TypeToken<ResponseMessage<Object>>
 */

class ResponseObjectTypeToken2 extends TypeToken<ResponseMessage<Object>> {
    ResponseObjectTypeToken2(MedicalRecordApi medicalRecordApi) {
    }
}
