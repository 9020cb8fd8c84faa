package com.elviro.annetconsultation.engine.event;

import com.elviro.annetconsultation.bean.NewHospitalBean;

/**
 * The bound hospital changed; delivered to ObjectReference subscribers too.
 */
public class HospitalChangedEvent extends ObjectReference {
    public HospitalChangedEvent(NewHospitalBean hospital) {
        super(hospital);
    }
}
