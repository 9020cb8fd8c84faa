/*
 * TypeToken capturing ResponseMessage<Object> so the delete reply's code and message can be
 * parsed; its argument is ignored.
 */
package com.elviro.annetconsultation.activity.remoterounds;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class DeleteRoundResponseType extends TypeToken<ResponseMessage<Object>> {
    DeleteRoundResponseType(RemoteRoundsActivity activity) {}
}
