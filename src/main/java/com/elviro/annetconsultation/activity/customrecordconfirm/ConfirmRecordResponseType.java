/*
 * TypeToken subclass capturing ResponseMessage<Object>, so getType() gives the full generic type
 * when parsing discussion replies.
 */
package com.elviro.annetconsultation.activity.customrecordconfirm;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ConfirmRecordResponseType extends TypeToken<ResponseMessage<Object>> {
    ConfirmRecordResponseType(CustomRecordConfirmPresenterImpl presenter) {}
}
