/*
 * Holds one usage option; the single constructor sets only usageDescription, leaving id, usageCode
 * and unit as empty strings for setters to fill.
 */
package com.elviro.annetconsultation.bean;

/**
 * Unlike AdviceUsageBean it is not Serializable and has no no-arg constructor, so new
 * AdviceUsage() does not compile.
 */
public class AdviceUsage {
    private String id = "";
    private String usageCode = "";
    private String usageDescription = "";
    private String unit = "";

    public AdviceUsage(String usageDescription) {
        this.usageDescription = usageDescription;
    }

    public String getId() {
        return id;
    }

    public String getUnit() {
        return unit;
    }

    public String getUsageCode() {
        return usageCode;
    }

    public String getUsageDescription() {
        return usageDescription;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUsageCode(String usageCode) {
        this.usageCode = usageCode;
    }

    public void setUsageDescription(String usageDescription) {
        this.usageDescription = usageDescription;
    }

    @Override
    public String toString() {
        // Quotes every value, so fields left at their defaults print as ''.
        return "AdviceUsage{" +
                "id='" + id + '\'' +
                ", usageCode='" + usageCode + '\'' +
                ", usageDescription='" + usageDescription + '\'' +
                ", unit='" + unit + '\'' +
                '}';
    }
}
