/*
 * Pairs a list of diagnoses with a department name; both fields carry Gson's @Expose, so a Gson
 * instance set to handle only exposed fields still writes and reads both.
 */
package com.elviro.annetconsultation.bean.commit;

import com.elviro.annetconsultation.bean.dictionary.Diagnosis;
import com.google.gson.annotations.Expose;

import java.util.List;

public class DiagnosisData {
    @Expose
    private List<Diagnosis> diagnosisList;
    @Expose
    private String seeDepartment;

    public DiagnosisData() {
    }

    public List<Diagnosis> getDiagnosisList() {
        return diagnosisList;
    }

    public String getSeeDepartment() {
        return seeDepartment;
    }

    public void setDiagnosisList(List<Diagnosis> diagnosisList) {
        this.diagnosisList = diagnosisList;
    }

    public void setSeeDepartment(String seeDepartment) {
        this.seeDepartment = seeDepartment;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show through
     * getDiagnosisList.
     */
    public DiagnosisData(List<Diagnosis> diagnosisList, String seeDepartment) {
        this.diagnosisList = diagnosisList;
        this.seeDepartment = seeDepartment;
    }
}
