/*
 * Captures ResponseMessage<Object> as a runtime type for Gson-based reply parsing.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class CommonEngineResponseType extends TypeToken<ResponseMessage<Object>> {
    CommonEngineResponseType() {}
}
