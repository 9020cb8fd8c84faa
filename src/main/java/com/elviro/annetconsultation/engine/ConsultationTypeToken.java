/*
 * Gson type token that captures the type Consultation for use at runtime.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Consultation;
import com.google.gson.reflect.TypeToken;

class ConsultationTypeToken extends TypeToken<Consultation> {
    ConsultationTypeToken(ConsultationApi consultationEngine) {
    }
}
