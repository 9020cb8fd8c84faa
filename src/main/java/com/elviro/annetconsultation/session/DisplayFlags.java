/*
 * Holds per-instance visibility switches for the clinical record sections, all false at first, as
 * public fields that callers may also write directly.
 */
package com.elviro.annetconsultation.session;

public class DisplayFlags {

    // 是否展示LIS
    public boolean lisVisible = false, emrVisible =false, doctorAdviceVisible =false, pacsVisible =false, examineListVisible = false, patientInfoVisible = false;

    public void setEmrVisible(boolean emrVisible) {
        this.emrVisible = emrVisible;
    }

    public void setExamineListVisible(boolean examineListVisible) {
        this.examineListVisible = examineListVisible;
    }

    public void setLisVisible(boolean lisVisible) {
        this.lisVisible = lisVisible;
    }

    public void setDoctorAdviceVisible(boolean doctorAdviceVisible) {
        this.doctorAdviceVisible = doctorAdviceVisible;
    }

    public void setPacsVisible(boolean pacsVisible) {
        this.pacsVisible = pacsVisible;
    }

    /**
     * Sets the LIS, EMR, doctor advice, PACS and examine list flags back to false.
     */
    public void reset() {
        lisVisible = false;
        emrVisible =false;
        doctorAdviceVisible =false;
        pacsVisible =false;
        examineListVisible = false;
    }
}
