/*
 * Gson type token capturing ResponseMessage<Object> for record confirmation; the activity argument
 * is unused.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class RecordConfirmTypeToken extends TypeToken<ResponseMessage<Object>> {
    RecordConfirmTypeToken(RecordConfirmActivity recordConfirmActivity) {
    }
}
