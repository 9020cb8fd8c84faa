/*
 * Captures ResponseMessage<List<ConsultationCenterBean>> as a Gson type, so the center-list reply
 * parses despite type erasure.
 */
package com.elviro.annetconsultation.activity.consultationcenterlist;

import com.elviro.annetconsultation.bean.ConsultationCenterBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class CenterListTypeToken extends TypeToken<ResponseMessage<List<ConsultationCenterBean>>> {

}
