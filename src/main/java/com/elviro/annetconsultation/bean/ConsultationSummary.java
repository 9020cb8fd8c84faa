/*
 * Holds three text fields about a consultation: its number, its apply date and the inviting
 * department. It has no defaults and is not Serializable, so each field is null until its setter
 * runs.
 */
package com.elviro.annetconsultation.bean;

public class ConsultationSummary {
    private String consultationId;//会诊号
    private String applyDate;//申请日期
    private String inviteDept;//邀请科室

    public String getApplyDate() {
        return applyDate;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public String getInviteDept() {
        return inviteDept;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setInviteDept(String inviteDept) {
        this.inviteDept = inviteDept;
    }
}
