/*
 * Gson TypeToken whose getType() yields ResponseMessage<Object> for parsing JSON responses.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ObjectResponseType7 extends TypeToken<ResponseMessage<Object>> {
    ObjectResponseType7() {}
}
