/*
 * Pairs an order code with its display name as two Strings, both starting empty so getters never
 * return null before a setter stores one.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class AdviceTypeBean implements Serializable {
    private String orderCode = "";
    private String orderName = "";

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    @Override
    public String toString() {
        // Quotes both values, so an unset pair prints as orderCode='' and orderName=''.
        return "AdviceTypeBean{" +
                "orderCode='" + orderCode + '\'' +
                ", orderName='" + orderName + '\'' +
                '}';
    }
}
