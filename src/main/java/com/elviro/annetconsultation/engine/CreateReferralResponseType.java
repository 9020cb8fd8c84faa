/*
 * Gson TypeToken that captures ResponseMessage<Object> for parsing the response to a referral
 * creation.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class CreateReferralResponseType extends TypeToken<ResponseMessage<Object>> {
    CreateReferralResponseType(ReferralService service) {}
}
