/*
 * Gson type token capturing ArrayList<Consultation>, so a JSON array parses into Consultation
 * objects.
 */
package com.elviro.annetconsultation.activity.consultationlist;

import com.elviro.annetconsultation.bean.Consultation;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ConsultationListTypeToken extends TypeToken<ArrayList<Consultation>> {
}
