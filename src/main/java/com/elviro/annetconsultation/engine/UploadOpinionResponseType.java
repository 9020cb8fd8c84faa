/*
 * Captures ResponseMessage<Object> so ReferralService.uploadOpinion can parse its reply envelope.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class UploadOpinionResponseType extends TypeToken<ResponseMessage<Object>> {
    UploadOpinionResponseType(ReferralService service) {}
}
