/*
 * Wraps a list of AdviceTypeBean in orderType, starting as an empty ArrayList; the getter returns
 * that live list and the setter replaces it, null included.
 */
package com.elviro.annetconsultation.bean;

import java.util.ArrayList;
import java.util.List;

public class AdviceTypes {
    private List<AdviceTypeBean> orderType = new ArrayList<>();

    public List<AdviceTypeBean> getOrderType() {
        return orderType;
    }

    public void setOrderType(List<AdviceTypeBean> orderType) {
        this.orderType = orderType;
    }

    @Override
    public String toString() {
        return "AdviceTypes{" +
                "orderType=" + orderType +
                '}';
    }
}
