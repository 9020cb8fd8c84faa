/*
 * TypeToken subclass capturing ResponseMessage<Object>, so getType() gives the full generic type
 * when parsing delete replies.
 */
package com.elviro.annetconsultation.activity.customrecordlist;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class DeleteRecordResponseType extends TypeToken<ResponseMessage<Object>> {
    DeleteRecordResponseType(CustomRecordListPresenterImpl presenter) {}
}
