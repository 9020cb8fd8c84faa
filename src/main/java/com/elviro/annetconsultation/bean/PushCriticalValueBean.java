/*
 * Holds one pushed critical-value entry for display: a read flag, patient name, bed number, push
 * time and examination name, all strings. The no-argument constructor leaves isRead at "0" and the
 * rest empty, while the five-argument constructor sets every field at once. The setters and
 * toString cover the same five fields.
 */
package com.elviro.annetconsultation.bean;

/**
 * 推送危机值关联实体
 */
@SuppressWarnings("all")
public class PushCriticalValueBean {

    private String isRead = "0";         //信息是否已读；0：未读  1：已读

    private String patientName = "";       //患者名字

    private String bedNum = "";           //患者床号

    private String pushTime = "";        //推送时间

    private String examineName = "";      //检查名字

    /**
     * Keeps the declared defaults, so no field is null unless a setter is later passed null.
     */
    public PushCriticalValueBean() {
        super();
    }

    public String getBedNum() {
        return bedNum;
    }

    public String getExamineName() {
        return examineName;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setBedNum(String bedNum) {
        this.bedNum = bedNum;
    }

    public void setExamineName(String examineName) {
        this.examineName = examineName;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    @Override
    public String toString() {
        return "PushCriticalValueBean{" +
                "isRead='" + isRead + '\'' +
                ", patientName='" + patientName + '\'' +
                ", bedNum='" + bedNum + '\'' +
                ", pushTime='" + pushTime + '\'' +
                ", examineName='" + examineName + '\'' +
                '}';
    }

    /**
     * Parameters follow declaration order, isRead first and examineName last; because all five are
     * strings, passing them in another order compiles and silently swaps values.
     */
    public PushCriticalValueBean(String isRead, String patientName, String bedNum, String pushTime, String examineName) {
        this.isRead = isRead;
        this.patientName = patientName;
        this.bedNum = bedNum;
        this.pushTime = pushTime;
        this.examineName = examineName;
    }
}
