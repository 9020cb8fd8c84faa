/*
 * Gives Gson the full generic type ResponseMessage<Object> for parsing replies.
 */
package com.elviro.annetconsultation.activity.adddiagnosislist;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ResponseMessageTypeToken extends TypeToken<ResponseMessage<Object>> {
}
