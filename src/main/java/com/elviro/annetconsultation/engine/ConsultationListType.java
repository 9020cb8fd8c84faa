/*
 * Gson TypeToken whose getType() gives ArrayList<Consultation>, so a JSON array parses into
 * consultations.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Consultation;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ConsultationListType extends TypeToken<ArrayList<Consultation>> {
    ConsultationListType(ReferralService service) {}
}
