/*
 * Gson TypeToken that captures ResponseMessage<Object> for parsing a grade-member response.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class GradeMemberResponseType extends TypeToken<ResponseMessage<Object>> {
    GradeMemberResponseType(ConsultationApi engine) {}
}
