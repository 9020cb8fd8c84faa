/*
 * Gson TypeToken capturing ResponseMessage<Object>, used by addAttachments to parse the server's
 * reply.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class AttachmentResponseType extends TypeToken<ResponseMessage<Object>> {
    AttachmentResponseType(MedicalRecordApi medicalrecordapi) {
    }
}
