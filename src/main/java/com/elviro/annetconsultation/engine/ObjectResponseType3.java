/*
 * Gson TypeToken subclass whose getType() yields ResponseMessage<Object>, keeping the generic type
 * for parsing.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ObjectResponseType3 extends TypeToken<ResponseMessage<Object>> {
    ObjectResponseType3(ConsultationApi engine) {}
}
