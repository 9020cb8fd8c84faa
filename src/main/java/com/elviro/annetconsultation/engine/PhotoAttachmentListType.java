/*
 * Gson type token for a reply whose data is a list of photo attachments;
 * getPhotoAttachmentByPatient parses with it.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class PhotoAttachmentListType extends TypeToken<ResponseMessage<ArrayList<PhotoModeAttachment>>> {
}
