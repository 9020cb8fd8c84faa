/*
 * Type token that lets Gson read a referral list response envelope whose data field stays untyped.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ReferralListResponseType extends TypeToken<ResponseMessage<Object>> {
    ReferralListResponseType(ReferralService service) {}
}
