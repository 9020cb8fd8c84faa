/*
 * Gson TypeToken that carries the generic type ResponseMessage<Object> for parsing replies.
 */
package com.elviro.annetconsultation.ui;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ResponseMessageToken extends TypeToken<ResponseMessage<Object>> {
    ResponseMessageToken(AttachmentDownloader downloader) {}
}
