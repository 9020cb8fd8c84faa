/*
 * Wraps a list of DrugStoreBean that starts as an empty ArrayList, so getDrugStore returns a
 * usable list, not null, until setDrugStore replaces it.
 */
package com.elviro.annetconsultation.bean;

import java.util.ArrayList;
import java.util.List;

public class DrugStores {
    private List<DrugStoreBean> drugStore = new ArrayList<>();

    public DrugStores() {
    }

    /**
     * Returns the live list, so callers can add to it directly and the change is seen here.
     */
    public List<DrugStoreBean> getDrugStore() {
        return drugStore;
    }

    public void setDrugStore(List<DrugStoreBean> drugStore) {
        this.drugStore = drugStore;
    }

    @Override
    public String toString() {
        return "DrugStores{" +
                "drugStore=" + drugStore +
                '}';
    }
}
