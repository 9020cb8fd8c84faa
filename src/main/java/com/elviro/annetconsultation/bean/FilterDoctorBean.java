/*
 * Holds on/off choices for filtering doctors by title: a "no limit" flag beside three title ranks.
 * The flags are independent. Setting noLimit does not clear the others, so callers decide how they
 * interact.
 */
package com.elviro.annetconsultation.bean;

/**
 * 多学科-筛选类型
 */
public class FilterDoctorBean {
    private boolean noLimit = false;// 不限专家
    private boolean doctorDirector = false;// 主任医生
    private boolean doctorSecondDirector = false;// 副主任医生
    private boolean doctorIndicationsDirector = false;// 主治医生

    /**
     * Re-assigns the false values the field initialisers already gave, so a new filter always
     * starts with nothing chosen.
     */
    public FilterDoctorBean() {
        noLimit = false;
        doctorDirector = false;
        doctorSecondDirector = false;
        doctorIndicationsDirector = false;
    }

    @Override
    public String toString() {
        // Reports the four flags in declaration order; a fresh bean prints all four as false.
        return "FilterDoctorBean{" +
                "noLimit=" + noLimit +
                ", doctorDirector=" + doctorDirector +
                ", doctorSecondDirector=" + doctorSecondDirector +
                ", doctorIndicationsDirector=" + doctorIndicationsDirector +
                '}';
    }

    public boolean isDoctorDirector() {
        return doctorDirector;
    }

    public boolean isDoctorIndicationsDirector() {
        return doctorIndicationsDirector;
    }

    public boolean isDoctorSecondDirector() {
        return doctorSecondDirector;
    }

    public boolean isNoLimit() {
        return noLimit;
    }

    public void setDoctorDirector(boolean doctorDirector) {
        this.doctorDirector = doctorDirector;
    }

    public void setDoctorIndicationsDirector(boolean doctorIndicationsDirector) {
        this.doctorIndicationsDirector = doctorIndicationsDirector;
    }

    public void setDoctorSecondDirector(boolean doctorSecondDirector) {
        this.doctorSecondDirector = doctorSecondDirector;
    }

    public void setNoLimit(boolean noLimit) {
        this.noLimit = noLimit;
    }
}
