/*
 * Wraps a list of AdviceUsageBean in orderUsage, starting empty; the getter exposes the live list,
 * and Java serialization works since both ArrayList and AdviceUsageBean are Serializable.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdviceUsageResults implements Serializable {
    private List<AdviceUsageBean> orderUsage = new ArrayList<>();

    public List<AdviceUsageBean> getOrderUsage() {
        return orderUsage;
    }

    public void setOrderUsage(List<AdviceUsageBean> orderUsage) {
        this.orderUsage = orderUsage;
    }

    @Override
    public String toString() {
        return "AdviceUsageResults{" +
                "orderUsage=" + orderUsage +
                '}';
    }
}
