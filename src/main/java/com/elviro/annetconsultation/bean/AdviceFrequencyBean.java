/*
 * Holds one frequency option; the constructor sets only code and description, so id and
 * timesPerDay stay empty strings until their setters run.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * Has no no-arg constructor, so plain new AdviceFrequencyBean() does not compile and callers must
 * supply code and description.
 */
public class AdviceFrequencyBean implements Serializable {
    private String id = "";
    private String frequencyCode = "";
    private String frequencyDescription = "";
    /**
     * Stored as text, so a value such as "3" must be parsed before any count arithmetic; no check
     * happens here.
     */
    private String timesPerDay = "";

    public AdviceFrequencyBean(String frequencyCode, String frequencyDescription) {
        this.frequencyCode = frequencyCode;
        this.frequencyDescription = frequencyDescription;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public String getFrequencyDescription() {
        return frequencyDescription;
    }

    public String getId() {
        return id;
    }

    public String getTimesPerDay() {
        return timesPerDay;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public void setFrequencyDescription(String frequencyDescription) {
        this.frequencyDescription = frequencyDescription;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTimesPerDay(String timesPerDay) {
        this.timesPerDay = timesPerDay;
    }

    @Override
    public String toString() {
        // Quotes every value, so the two fields the constructor skips print as ''.
        return "AdviceFrequencyBean{" +
                "id='" + id + '\'' +
                ", frequencyCode='" + frequencyCode + '\'' +
                ", frequencyDescription='" + frequencyDescription + '\'' +
                ", timesPerDay='" + timesPerDay + '\'' +
                '}';
    }
}
