/*
 * Gson type token for ResponseMessage<Object>; the GroupInfoActivity constructor argument is
 * unused.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class GroupInfoTypeToken extends TypeToken<ResponseMessage<Object>> {
    GroupInfoTypeToken(GroupInfoActivity infoActivity) {
    }
}
