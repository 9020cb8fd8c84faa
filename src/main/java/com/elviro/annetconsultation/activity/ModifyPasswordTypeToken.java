/*
 * Gson type token capturing ResponseMessage<Object> for the hospital password change; the activity
 * parameter is never stored.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ModifyPasswordTypeToken extends TypeToken<ResponseMessage<Object>> {
    ModifyPasswordTypeToken(ModifyHospitalPasswordActivity modifyHospitalPasswordActivity) {
    }
}
