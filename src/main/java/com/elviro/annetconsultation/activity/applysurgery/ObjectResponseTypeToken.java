/*
 * Gson type token for a response message with untyped data, used to parse the surgery submission
 * reply.
 */
package com.elviro.annetconsultation.activity.applysurgery;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ObjectResponseTypeToken extends TypeToken<ResponseMessage<Object>> {
    ObjectResponseTypeToken(SurgeryApplyPresenter presenter) {
    }
}
