/*
 * Gson TypeToken subclass whose getType() yields ResponseMessage<List<Consultation>>, so the
 * generic list type survives to runtime parsing.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ConsultationListResponseType extends TypeToken<ResponseMessage<List<Consultation>>> {
    ConsultationListResponseType(ConsultationApi engine) {}
}
