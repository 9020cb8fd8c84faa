/*
 * Gson TypeToken for MedicalRecordBean; getMedicalInfo uses it to turn the reply's data string
 * into a record.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.google.gson.reflect.TypeToken;

class MedicalRecordBeanType extends TypeToken<MedicalRecordBean> {
    MedicalRecordBeanType(MedicalRecordApi medicalrecordapi) {
    }
}
