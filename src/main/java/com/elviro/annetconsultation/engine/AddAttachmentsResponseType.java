/*
 * Captures ResponseMessage<Object> as a runtime type, so ReferralService.addAttachments can parse
 * its reply envelope.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class AddAttachmentsResponseType extends TypeToken<ResponseMessage<Object>> {
    AddAttachmentsResponseType(ReferralService service) {}
}
