/*
 * Holds one advice class entry as three String fields, each starting as an empty string so getters
 * return "" rather than null until a setter runs.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class AdviceClassBean implements Serializable {
    private String orderName = "";
    /**
     * Stored as text; any flag meaning of isValid or isDrug is left to the caller.
     */
    private String isValid = "";
    private String isDrug = "";

    public String getIsDrug() {
        return isDrug;
    }

    public String getIsValid() {
        return isValid;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setIsDrug(String isDrug) {
        this.isDrug = isDrug;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    @Override
    public String toString() {
        return "AdviceClassBean{" +
                "orderName='" + orderName + '\'' +
                ", isValid='" + isValid + '\'' +
                ", isDrug='" + isDrug + '\'' +
                '}';
    }
}
