/*
 * Captures the generic type ResponseMessage<List<AcademicBean>> at runtime, so BeanJsonParser can
 * build a typed academic list from JSON.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.AcademicBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 学术圈
 */
class AcademicListTypeToken extends TypeToken<ResponseMessage<List<AcademicBean>>> {
    AcademicListTypeToken(AcademicService service) {}
}
