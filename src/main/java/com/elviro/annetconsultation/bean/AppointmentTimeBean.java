/*
 * Describes one appointment entry: a consultation number, its scheduled time as text and a display
 * name. All three are set together by the only constructor and printed by toString.
 */
package com.elviro.annetconsultation.bean;

/**
 * 邀请预约-进行时
 */

public class AppointmentTimeBean {


    private String consultationId= "";//会诊号

    private String dateClock= "";//预约时间

    private String name= "";//リスト上の表示

    /**
     * With no no-argument constructor, every instance starts with all three values supplied;
     * passing null replaces the empty-string defaults.
     */
    public AppointmentTimeBean(String consultationId, String dateClock, String name) {
        this.consultationId = consultationId;
        this.dateClock = dateClock;
        this.name = name;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public String getDateClock() {
        return dateClock;
    }

    public String getName() {
        return name;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setDateClock(String dateClock) {
        this.dateClock = dateClock;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "AppointmentTimeBean{" +
                "consultationId='" + consultationId + '\'' +
                ", dateClock='" + dateClock + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
