/*
 * Links a consultation id to the inviting and invited organisation codes. Each field carries
 * Gson's @Expose, which matters only when Gson is built with excludeFieldsWithoutExposeAnnotation;
 * with a default Gson instance the annotation has no effect.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ConsultationCenterBelong implements Serializable {
    @Expose
    private String consultationId     = ""; //会诊ID	-	string
    @Expose
    private String applyOrgCode     = ""; //被邀请者机构代码	-	string
    @Expose
    private String sendOrgCode      = ""; //邀请者机构代码	-	string
    /**
     * Gson and Java serialization both work with this no-argument constructor; fields keep their
     * "" defaults for any key missing from the input.
     */
    public ConsultationCenterBelong() {
        super();
    }

    public String getApplyOrgCode() {
        return applyOrgCode;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public String getSendOrgCode() {
        return sendOrgCode;
    }

    public void setApplyOrgCode(String applyOrgCode) {
        this.applyOrgCode = applyOrgCode;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setSendOrgCode(String sendOrgCode) {
        this.sendOrgCode = sendOrgCode;
    }

    @Override
    public String toString() {
        return "ConsultationCenterBelong{" +
                "consultationId='" + consultationId + '\'' +
                ", applyOrgCode='" + applyOrgCode + '\'' +
                ", sendOrgCode='" + sendOrgCode + '\'' +
                '}';
    }
}
