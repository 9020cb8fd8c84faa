/*
 * Gson type token for a server response whose data is a list of MDT group members.
 */
package com.elviro.annetconsultation.activity.mdtexpert;

import com.elviro.annetconsultation.bean.MdtGroupMemberBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class MdtGroupMemberListType extends TypeToken<ResponseMessage<List<MdtGroupMemberBean>>> {

}
