/*
 * Pairs two lists, one of drug entries and one of non-drug entries, which are set and read by
 * reference without copying. The caller and this holder therefore share one list, and both lists
 * stay null until set.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.util.List;

/**
 * 药品回调实体类
 **/
public class DrugCallBack{
    private List<DrugState> drugStateList;
    private List<NonDrugInfo> nonDrugList;

    public List<DrugState> getDrugStateList() {
        return drugStateList;
    }

    public List<NonDrugInfo> getNonDrugList() {
        return nonDrugList;
    }

    public void setDrugStateList(List<DrugState> drugStateList) {
        this.drugStateList = drugStateList;
    }

    public void setNonDrugList(List<NonDrugInfo> nonDrugList) {
        this.nonDrugList = nonDrugList;
    }
}
