/*
 * Pairs a frequency code with its display name as a serializable value object. Both fields start
 * as empty strings and are stored as given.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class FrequencyBean implements Serializable {
    private String freqCode = "";
    private String freqName = "";

    public FrequencyBean() {
        super();
    }

    public String getFreqCode() {
        return freqCode;
    }

    public String getFreqName() {
        return freqName;
    }

    public void setFreqCode(String freqCode) {
        this.freqCode = freqCode;
    }

    public void setFreqName(String freqName) {
        this.freqName = freqName;
    }

    @Override
    public String toString() {
        // The label in the output is AdviceFrequencyBean, not the class name, so a search through
        // logs must use that text.
        return "AdviceFrequencyBean{" +
                "freqCode='" + freqCode + '\'' +
                ", freqName='" + freqName + '\'' +
                '}';
    }
}
