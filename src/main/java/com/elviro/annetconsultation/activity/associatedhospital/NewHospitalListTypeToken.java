/*
 * Gson type token for a response message whose data is a list of NewHospitalBean, so the online
 * hospital search can cast the parsed data to that list.
 */
package com.elviro.annetconsultation.activity.associatedhospital;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class NewHospitalListTypeToken extends TypeToken<ResponseMessage<List<NewHospitalBean>>> {
    NewHospitalListTypeToken(AssociatedHospitalActivity associatedHospitalActivity) {
    }
}
