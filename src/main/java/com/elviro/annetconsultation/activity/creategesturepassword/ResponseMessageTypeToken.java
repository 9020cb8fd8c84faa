/*
 * Keeps the generic type ResponseMessage<Object> available at runtime for response parsing.
 */
package com.elviro.annetconsultation.activity.creategesturepassword;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ResponseMessageTypeToken extends TypeToken<ResponseMessage<Object>> {
}
