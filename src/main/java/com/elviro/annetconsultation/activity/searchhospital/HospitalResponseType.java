/*
 * Describes the generic shape of a hospital search reply so the JSON parser can rebuild it.
 */
package com.elviro.annetconsultation.activity.searchhospital;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing Gson's TypeToken keeps the nested generic arguments available at runtime, and
 * getType returns them.
 */
class HospitalResponseType extends TypeToken<ResponseMessage<List<NewHospitalBean>>> {}
