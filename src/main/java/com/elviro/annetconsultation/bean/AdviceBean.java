/*
 * Carries one advice entry for JSON exchange through Gson, with every field tagged @Expose and
 * given a non-null default. The only constructor fills six fields, leaving type at "1" and
 * usageCode, consultationId and adviceOwner empty until their setters are called.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Has no no-arg constructor; when Gson builds an instance without a registered instance creator it
 * skips both constructor and field initialisers, so keys absent from the JSON leave fields null
 * rather than "1" or "".
 */
public class AdviceBean implements Serializable {
    @Expose
    private String type = "1";//医嘱类型，默认是1
    @Expose
    private String name = "";//医嘱名称
    @Expose
    private String perDosage = "";//每次剂量
    @Expose
    private String frequencyCode = "";//用药频率Code
    @Expose
    private String frequencyDescription = "";//用药频率
    @Expose
    private String usageCode = "";//用法Code
    @Expose
    private String usageDescription = "";//用法描述
    @Expose
    private String days = "";//使用天数
    @Expose
    private String consultationId = "";//会诊申请单号
    @Expose
    private String adviceOwner = "";//医嘱所有者

    /**
     * The parameter order (name, usageDescription, perDosage, frequencyDescription, frequencyCode,
     * days) differs from the field order, and all are Strings, so swapped arguments compile
     * without error.
     */
    public AdviceBean(String name, String usageDescription, String perDosage, String frequencyDescription, String frequencyCode, String days) {
        this.name = name;
        this.usageDescription = usageDescription;
        this.perDosage = perDosage;
        this.frequencyDescription = frequencyDescription;
        this.frequencyCode = frequencyCode;
        this.days = days;
    }

    public String getAdviceOwner() {
        return adviceOwner;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public String getDays() {
        return days;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public String getFrequencyDescription() {
        return frequencyDescription;
    }

    public String getName() {
        return name;
    }

    public String getPerDosage() {
        return perDosage;
    }

    public String getType() {
        return type;
    }

    public String getUsageCode() {
        return usageCode;
    }

    public String getUsageDescription() {
        return usageDescription;
    }

    public void setAdviceOwner(String adviceOwner) {
        this.adviceOwner = adviceOwner;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    /**
     * Days is kept as text; no check that it is a positive number happens here.
     */
    public void setDays(String days) {
        this.days = days;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public void setFrequencyDescription(String frequencyDescription) {
        this.frequencyDescription = frequencyDescription;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPerDosage(String perDosage) {
        this.perDosage = perDosage;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsageCode(String usageCode) {
        this.usageCode = usageCode;
    }

    public void setUsageDescription(String usageDescription) {
        this.usageDescription = usageDescription;
    }

    @Override
    public String toString() {
        // Prints all ten fields with each value in single quotes, so an empty field shows as ''.
        return "AdviceModelBean{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", perDosage='" + perDosage + '\'' +
                ", frequencyCode='" + frequencyCode + '\'' +
                ", frequencyDescription='" + frequencyDescription + '\'' +
                ", usageCode='" + usageCode + '\'' +
                ", usageDescription='" + usageDescription + '\'' +
                ", days='" + days + '\'' +
                ", consultationId='" + consultationId + '\'' +
                ", adviceOwner='" + adviceOwner + '\'' +
                '}';
    }
}
