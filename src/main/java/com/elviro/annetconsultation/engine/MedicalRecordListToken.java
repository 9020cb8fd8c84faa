/*
 * Gson type token for a ResponseMessage whose data is an ArrayList of MedicalRecordBean; its empty
 * constructor ignores the passed owner.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class MedicalRecordListToken extends TypeToken<ResponseMessage<ArrayList<MedicalRecordBean>>> {
    MedicalRecordListToken(MedicalRecordApi owner) {
    }
}
