/*
 * Gson TypeToken that captures the generic type ResponseMessage<JSONObject> for parsing AI result
 * responses.
 */
package com.elviro.annetconsultation.engine;

import org.json.JSONObject;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class AiResultResponseType extends TypeToken<ResponseMessage<JSONObject>> {
    AiResultResponseType(AiResultService service) {}
}
