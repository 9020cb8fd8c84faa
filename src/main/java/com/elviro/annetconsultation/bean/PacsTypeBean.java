/*
 * Groups a PACS type name with its PACSDetailedBean entries and a selection flag. The getter hands
 * back the stored list itself, so changes made through it change this bean.
 */
package com.elviro.annetconsultation.bean;

import java.util.ArrayList;
import java.util.List;

public class PacsTypeBean {
    private String pacsType;

    private List<PACSDetailedBean> pacsTypeData;//列表数据

    private boolean isSelect;

    /**
     * Starts with an empty name, an empty list and not selected, so getters return non-null values
     * until a setter is given null.
     */
    public PacsTypeBean(){
        pacsType = "";
        pacsTypeData = new ArrayList<>();
        isSelect = false;
    }

    public String getPacsType() {
        return pacsType;
    }

    public List<PACSDetailedBean> getPacsTypeData() {
        return pacsTypeData;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setPacsType(String pacsType) {
        this.pacsType = pacsType;
    }

    public void setPacsTypeData(List<PACSDetailedBean> pacsTypeData) {
        this.pacsTypeData = pacsTypeData;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "PacsTypeBean{" +
                "pacsType='" + pacsType + '\'' +
                ", pacsTypeData=" + pacsTypeData +
                ", isSelect=" + isSelect +
                '}';
    }
}
