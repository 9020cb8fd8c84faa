/*
 * Gson TypeToken capturing ResponseMessage<ShortNumBean>, so a reply's data parses straight into a
 * ShortNumBean.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.ShortNumBean;
import com.google.gson.reflect.TypeToken;

class ShortNumResponseType extends TypeToken<ResponseMessage<ShortNumBean>> {
    ShortNumResponseType(ConsultationApi consultationengine) {
    }
}
