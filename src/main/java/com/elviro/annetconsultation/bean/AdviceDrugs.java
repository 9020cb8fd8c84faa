/*
 * Wraps the list of AdviceDrugBean in the field orderDrug, marked @Expose and starting as an empty
 * ArrayList so getOrderDrug returns an empty list rather than null.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdviceDrugs implements Serializable {
    @Expose
    private List<AdviceDrugBean> orderDrug = new ArrayList<>();

    public List<AdviceDrugBean> getOrderDrug() {
        return orderDrug;
    }

    public void setOrderDrug(List<AdviceDrugBean> orderDrug) {
        this.orderDrug = orderDrug;
    }

    @Override
    public String toString() {
        return "AdviceDrugs{" +
                "orderDrug=" + orderDrug +
                '}';
    }
}
