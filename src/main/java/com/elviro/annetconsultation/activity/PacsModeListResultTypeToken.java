/*
 * Second Gson type token for ResponseMessage<Object>, same shape, with an unused PacsModeList
 * argument.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class PacsModeListResultTypeToken extends TypeToken<ResponseMessage<Object>> {
    PacsModeListResultTypeToken(PacsModeList pacsModeList) {
    }
}
