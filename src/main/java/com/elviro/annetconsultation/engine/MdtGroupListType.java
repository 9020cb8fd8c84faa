/*
 * Gson TypeToken capturing ResponseMessage<List<MdtGroupInfo>> at runtime, so a reply's data
 * parses as a typed list.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.MdtGroupInfo;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class MdtGroupListType extends TypeToken<ResponseMessage<List<MdtGroupInfo>>> {
    MdtGroupListType(ConsultationApi consultationengine) {
    }
}
