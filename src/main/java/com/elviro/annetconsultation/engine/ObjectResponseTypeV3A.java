/*
 * Type token that lets Gson read a response envelope whose data field stays untyped.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ObjectResponseTypeV3A extends TypeToken<ResponseMessage<Object>> {
    ObjectResponseTypeV3A(ConsultationApi engine) {}
}
