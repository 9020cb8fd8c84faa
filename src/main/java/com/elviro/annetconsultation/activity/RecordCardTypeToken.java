/*
 * Gson type token capturing ResponseMessage<CustomRecordCardBean> so the generic payload survives
 * erasure; the ChatActivity argument is unused.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class RecordCardTypeToken extends TypeToken<ResponseMessage<CustomRecordCardBean>> {
    RecordCardTypeToken(ChatActivity chatActivity) {
    }
}
