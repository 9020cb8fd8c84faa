/*
 * TypeToken for ResponseMessage<Object>, used to parse the rounds-list reply's code and message;
 * its argument is ignored.
 */
package com.elviro.annetconsultation.activity.remoterounds;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class RoundsResponseType extends TypeToken<ResponseMessage<Object>> {
    RoundsResponseType(RemoteRoundsActivity activity) {}
}
