/*
 * Captures ResponseMessage<Object> so ReferralService.modifyReferral can parse its reply envelope.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ModifyReferralResponseType extends TypeToken<ResponseMessage<Object>> {
    ModifyReferralResponseType(ReferralService service) {}
}
