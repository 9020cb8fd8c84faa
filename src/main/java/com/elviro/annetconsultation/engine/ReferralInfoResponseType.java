/*
 * Type token that lets Gson read a referral response envelope whose data field stays untyped.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ReferralInfoResponseType extends TypeToken<ResponseMessage<Object>> {
    ReferralInfoResponseType(ReferralService service) {}
}
