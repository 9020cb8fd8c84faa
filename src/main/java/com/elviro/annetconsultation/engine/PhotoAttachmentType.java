/*
 * Gson type token for a reply carrying one photo attachment, used by createPhotoAttachment.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class PhotoAttachmentType extends TypeToken<ResponseMessage<PhotoModeAttachment>> {
}
