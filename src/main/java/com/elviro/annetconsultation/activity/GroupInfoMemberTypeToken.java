/*
 * Another Gson type token for ResponseMessage<Object>; it keeps nothing from the GroupInfoActivity
 * it receives.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class GroupInfoMemberTypeToken extends TypeToken<ResponseMessage<Object>> {
    GroupInfoMemberTypeToken(GroupInfoActivity infoActivity) {
    }
}
