/*
 * Gson type token that captures the generic type ResponseMessage<Object> for parsing; the
 * constructor ignores its activity argument.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ResponseMessageTypeToken extends TypeToken<ResponseMessage<Object>> {
    ResponseMessageTypeToken(ChatActivity activity) {}
}
