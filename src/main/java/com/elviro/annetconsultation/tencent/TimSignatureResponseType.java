/*
 * A Gson TypeToken subclass that captures the full generic type ResponseMessage<TimSignatureBean>,
 * which type erasure would otherwise lose when the signature reply is parsed.
 */
package com.elviro.annetconsultation.tencent;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.TimSignatureBean;
import com.google.gson.reflect.TypeToken;

class TimSignatureResponseType extends TypeToken<ResponseMessage<TimSignatureBean>> {
    TimSignatureResponseType(IMSessionManager imSessionManager) {
    }
}
