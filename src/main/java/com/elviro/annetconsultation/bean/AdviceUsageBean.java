/*
 * Pairs a usage code with its name as two Strings defaulting to empty; it names the text usageName
 * where AdviceUsage uses usageDescription, so the two classes do not share field names for it.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class AdviceUsageBean implements Serializable {
    private String usageCode = "";
    private String usageName = "";

    public String getUsageCode() {
        return usageCode;
    }

    public String getUsageName() {
        return usageName;
    }

    public void setUsageCode(String usageCode) {
        this.usageCode = usageCode;
    }

    public void setUsageName(String usageName) {
        this.usageName = usageName;
    }

    @Override
    public String toString() {
        return "AdviceUsageBean{" +
                "usageCode='" + usageCode + '\'' +
                ", usageName='" + usageName + '\'' +
                '}';
    }
}
