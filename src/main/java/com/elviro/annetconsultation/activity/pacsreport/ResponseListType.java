/*
 * Captures the generic type ResponseMessage<List<String>> at runtime for Gson parsing.
 */
package com.elviro.annetconsultation.activity.pacsreport;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ResponseListType extends TypeToken<ResponseMessage<List<String>>> {
}
