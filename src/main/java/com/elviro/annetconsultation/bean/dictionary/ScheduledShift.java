/*
 * Holds one schedule entry for a doctor on a given date and time period, with its booking counts,
 * limits and stop status, as plain String fields behind getters and setters. Counts such as
 * alreadyReserved, hospitalLimit and publicLimit, and codes such as isStop, timeNo and week, are
 * all text. Nothing here computes remaining capacity or checks that a count stays within its
 * limit. Each field is null until set and is returned exactly as stored.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * 排班信息
 */

public class ScheduledShift implements Serializable {

    /**
     * 已约数
     */
    private String alreadyReserved;

    /**
     * 开始时间
     */
    private String beginTime;

    /**
     * 日期 yyyy-mm-dd
     */
    private String date;

    /**
     * 医生代码
     */
    private String doctorCode;

    /**
     * 医生名称
     */
    private String doctorName;

    /**
     * 就诊结束时间  HH:mm:ss
     */
    private String endTime;

    /**
     * 医院自身号源已约数
     */
    private String hospitalAlreadyReserved;

    /**
     * 医院自身号源限额
     */
    private String hospitalLimit;

    /**
     * 专家排班信息主键ID值
     */
    private String id;

    /**
     * 停诊标志：0；未停诊  1；停诊
     */
    private String isStop;

    /**
     * 有效状态：1：有效    0：无效
     */
    private String isValid;

    /**
     * 诊疗项目代码
     */
    private String itemCode;

    /**
     * 诊疗项目名称
     */
    private String itemName;

    /**
     * 公共预约池已约数
     */
    private String publicAlreadyReserved;

    /**
     * 公共预约池限额
     */
    private String publicLimit;

    /**
     * 预约上限
     */
    private String reservationLimit;

    /**
     * 停诊日期 yyyy-mm-dd HH:mm:ss
     */
    private String stopDate;

    /**
     * 停诊原因
     */
    private String stopReason;

    /**
     * 停诊医生代码
     */
    private String stopperCode;

    /**
     * 时段号：0：无时段   1：上午    2：下午   3：晚上
     */
    private String timeNo;

    /**
     * 排班类型代码
     */
    private String typeCode;

    /**
     * 排班类型名称
     */
    private String typeName;

    /**
     * 星期几，参数值(1、2、3、4、5、6、7)
     */
    private String week;

    /**
     * Returned as text. To compare it with getReservationLimit, parse both values first, because
     * string comparison goes by characters: "9".compareTo("20") is positive, so 9 bookings would
     * wrongly look larger than a limit of 20. Integer.parseInt throws NumberFormatException on
     * null or non-numeric text.
     */
    public String getAlreadyReserved() {
        return alreadyReserved;
    }

    public String getBeginTime() {
        return beginTime;
    }

    /**
     * Stored as text in the format given in the field comment. Because that format is fixed-width
     * with the year first, plain string comparison of two such values orders them by date, as long
     * as both are zero-padded.
     */
    public String getDate() {
        return date;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * The hospital pair (this getter and getHospitalLimit) and the public-pool pair
     * (getPublicAlreadyReserved and getPublicLimit) are separate fields with no link to
     * alreadyReserved or reservationLimit. No code here keeps any sum between them consistent.
     */
    public String getHospitalAlreadyReserved() {
        return hospitalAlreadyReserved;
    }

    public String getHospitalLimit() {
        return hospitalLimit;
    }

    public String getId() {
        return id;
    }

    /**
     * This is a code, not a boolean. Testing it with "1".equals(getIsStop()) makes a null value
     * give false instead of throwing.
     */
    public String getIsStop() {
        return isStop;
    }

    public String getIsValid() {
        return isValid;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getPublicAlreadyReserved() {
        return publicAlreadyReserved;
    }

    public String getPublicLimit() {
        return publicLimit;
    }

    public String getReservationLimit() {
        return reservationLimit;
    }

    public String getStopDate() {
        return stopDate;
    }

    public String getStopReason() {
        return stopReason;
    }

    public String getStopperCode() {
        return stopperCode;
    }

    /**
     * Holds the period code as text. Nothing here restricts it to the listed values, so callers
     * that switch on it need a default branch.
     */
    public String getTimeNo() {
        return timeNo;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getWeek() {
        return week;
    }

    public void setAlreadyReserved(String alreadyReserved) {
        this.alreadyReserved = alreadyReserved;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHospitalAlreadyReserved(String hospitalAlreadyReserved) {
        this.hospitalAlreadyReserved = hospitalAlreadyReserved;
    }

    public void setHospitalLimit(String hospitalLimit) {
        this.hospitalLimit = hospitalLimit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsStop(String isStop) {
        this.isStop = isStop;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setPublicAlreadyReserved(String publicAlreadyReserved) {
        this.publicAlreadyReserved = publicAlreadyReserved;
    }

    public void setPublicLimit(String publicLimit) {
        this.publicLimit = publicLimit;
    }

    public void setReservationLimit(String reservationLimit) {
        this.reservationLimit = reservationLimit;
    }

    public void setStopDate(String stopDate) {
        this.stopDate = stopDate;
    }

    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }

    public void setStopperCode(String stopperCode) {
        this.stopperCode = stopperCode;
    }

    public void setTimeNo(String timeNo) {
        this.timeNo = timeNo;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
