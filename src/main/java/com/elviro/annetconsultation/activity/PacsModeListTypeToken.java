/*
 * Gson type token for ResponseMessage<Object> built from PacsModeList; the argument is not kept.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class PacsModeListTypeToken extends TypeToken<ResponseMessage<Object>> {
    PacsModeListTypeToken(PacsModeList pacsModeList) {
    }
}
