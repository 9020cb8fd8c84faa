package com.elviro.annetconsultation.activity.prescriptiongroupfile;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.dictionary.DrugCallBack;
import com.google.gson.reflect.TypeToken;

/**
 * ResponseMessage&lt;DrugCallBack&gt; 的 Gson 类型
 */

class DrugCallBackResponseType extends TypeToken<ResponseMessage<DrugCallBack>> {
}
