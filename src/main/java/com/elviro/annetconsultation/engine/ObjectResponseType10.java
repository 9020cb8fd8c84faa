/*
 * Gson type token capturing ResponseMessage<Object>, for replies whose data has no fixed shape.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ObjectResponseType10 extends TypeToken<ResponseMessage<Object>> {
}
