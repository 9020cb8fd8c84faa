/*
 * Subclasses Gson's TypeToken so the full generic type ResponseMessage<List<HelpItemBean>> is kept
 * at runtime and can be handed to a deserializer.
 */
package com.elviro.annetconsultation.fragment;

import com.elviro.annetconsultation.bean.HelpItemBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ResponseTypeToken extends TypeToken<ResponseMessage<List<HelpItemBean>>>
{
    ResponseTypeToken(HoloMedicalPacsFragment fragment) {
    }
}
