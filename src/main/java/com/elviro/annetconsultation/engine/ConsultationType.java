/*
 * Gson TypeToken whose getType() gives the Consultation type for JSON parsing.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Consultation;
import com.google.gson.reflect.TypeToken;

class ConsultationType extends TypeToken<Consultation> {
    ConsultationType(ReferralService service) {}
}
