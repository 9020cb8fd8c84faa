/*
 * Gson type token for a ResponseMessage whose data is parsed as plain Object.
 */
package com.elviro.annetconsultation.activity.consultationlist;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ObjectResponseType extends TypeToken<ResponseMessage<Object>> {
}
