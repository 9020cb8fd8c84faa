/*
 * Captures ResponseMessage<Object> so ReferralService.deleteReferral can parse its reply envelope.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class DeleteReferralResponseType extends TypeToken<ResponseMessage<Object>> {
    DeleteReferralResponseType(ReferralService service) {}
}
