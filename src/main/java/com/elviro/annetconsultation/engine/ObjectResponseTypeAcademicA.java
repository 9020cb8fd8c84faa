/*
 * Captures ResponseMessage<Object> so AcademicService.createAcademicComment can parse its reply
 * envelope.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ObjectResponseTypeAcademicA extends TypeToken<ResponseMessage<Object>> {
    ObjectResponseTypeAcademicA(AcademicService service) {}
}
