/*
 * Type token that lets Gson read a response envelope with its data field parsed as a Consultation;
 * subclassing TypeToken keeps the generic argument readable at runtime.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ObjectResponseTypeV3B extends TypeToken<ResponseMessage<Consultation>> {
    ObjectResponseTypeV3B(ConsultationApi engine) {}
}
