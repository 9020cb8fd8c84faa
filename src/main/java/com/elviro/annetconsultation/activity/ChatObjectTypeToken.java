/*
 * Gson type token capturing ResponseMessage<Object> for the chat screen; the activity argument is
 * unused.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ChatObjectTypeToken extends TypeToken<ResponseMessage<Object>> {
    ChatObjectTypeToken(ChatActivity chatActivity) {
    }
}
