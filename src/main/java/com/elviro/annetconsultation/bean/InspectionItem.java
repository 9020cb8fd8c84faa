/*
 * One examination slip entry: a title, whether it needs an appointment, and the appointment time.
 * The defaults are an empty title, appointment required, and an empty time.
 */
package com.elviro.annetconsultation.bean;

/**
 * 检查单
 */

public class InspectionItem {

    // 名称
    private String title = "";

    // 是否需要预约
    private boolean isAppointment = true;

    // 预约时间
    private String appointmentTime = "";

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAppointment() {
        return isAppointment;
    }

    /**
     * The flag is taken under a different parameter name than the field, and isAppointment() reads
     * it back.
     */
    public void setAppointment(boolean appointment) {
        isAppointment = appointment;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @p title
     * @p bool    是否需要预约
     * @p time    预约时间
     */
    public InspectionItem(String title, boolean bool, String time) {
        // Stores the arguments unchanged, so a null title or time replaces the empty defaults with
        // null.
        this.title = title;
        isAppointment = bool;
        appointmentTime = time;
    }

    public InspectionItem() {
    }

}
