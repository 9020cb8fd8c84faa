/*
 * Gson type token capturing ResponseMessage<Object> for deleting a hospital; the constructor
 * argument is ignored.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class DeleteHospitalTypeToken extends TypeToken<ResponseMessage<Object>> {
    DeleteHospitalTypeToken(DeleteHospitalActivity deleteHospitalActivity) {
    }
}
