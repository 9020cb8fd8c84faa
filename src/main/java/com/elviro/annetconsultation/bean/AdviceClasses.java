/*
 * Wraps a list of AdviceClassBean in orderClass, starting as an empty ArrayList.
 */
package com.elviro.annetconsultation.bean;

import java.util.ArrayList;
import java.util.List;

public class AdviceClasses {
    private List<AdviceClassBean> orderClass = new ArrayList<>();

    /**
     * Returns the live list, so callers can add to it directly; setOrderClass replaces the
     * reference outright.
     */
    public List<AdviceClassBean> getOrderClass() {
        return orderClass;
    }

    public void setOrderClass(List<AdviceClassBean> orderClass) {
        this.orderClass = orderClass;
    }

    @Override
    public String toString() {
        return "AdviceClasses{" +
                "orderClass=" + orderClass +
                '}';
    }
}
