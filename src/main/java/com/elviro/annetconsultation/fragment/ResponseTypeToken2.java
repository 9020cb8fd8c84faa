/*
 * Subclasses Gson's TypeToken to keep the generic type ResponseMessage<Object> at runtime for
 * deserialization.
 */
package com.elviro.annetconsultation.fragment;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.fragment.foundtool.FoundToolFragment;
import com.google.gson.reflect.TypeToken;

class ResponseTypeToken2 extends TypeToken<ResponseMessage<Object>>
{
    ResponseTypeToken2(FoundToolFragment fragment) {
    }
}
