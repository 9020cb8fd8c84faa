/*
 * Captures ResponseMessage<List<OrgContactBean>> at runtime, so a reply's data can be parsed as a
 * typed contact list.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.OrgContactBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 机构联系人
 */
class OrgContactListTypeToken extends TypeToken<ResponseMessage<List<OrgContactBean>>> {
    OrgContactListTypeToken() {}
}
