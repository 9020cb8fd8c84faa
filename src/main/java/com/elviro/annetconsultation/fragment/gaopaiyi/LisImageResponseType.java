/*
 * Gson type token that keeps ResponseMessage<LisImageBean> as a generic type at runtime, for
 * parsing the image-list response.
 */
package com.elviro.annetconsultation.fragment.gaopaiyi;

import com.elviro.annetconsultation.bean.LisImageBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class LisImageResponseType extends TypeToken<ResponseMessage<LisImageBean>> {
    LisImageResponseType(GaoPaiYiPresenter present) {
    }
}
