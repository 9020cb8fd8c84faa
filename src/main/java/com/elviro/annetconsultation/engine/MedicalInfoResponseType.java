/*
 * Gson TypeToken capturing ResponseMessage<Object>; getMedicalInfo uses it to read the reply's
 * code and message.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class MedicalInfoResponseType extends TypeToken<ResponseMessage<Object>> {
    MedicalInfoResponseType(MedicalRecordApi medicalrecordapi) {
    }
}
