/*
 * Wraps a list of FrequencyBean entries in orderFrequence, starting empty. Java serialization of
 * this object succeeds only if every element placed in the list is itself Serializable.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdviceFrequences implements Serializable {
    private List<FrequencyBean> orderFrequence = new ArrayList<>();

    public List<FrequencyBean> getOrderFrequence() {
        return orderFrequence;
    }

    public void setOrderFrequence(List<FrequencyBean> orderFrequence) {
        this.orderFrequence = orderFrequence;
    }

    @Override
    public String toString() {
        return "AdviceFrequences{" +
                "orderFrequence=" + orderFrequence +
                '}';
    }
}
