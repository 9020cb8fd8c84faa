/*
 * Holds one section: its name, the department names under it, and whether that section is
 * currently selected, with a getter and setter for each.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class DeptListBean {

    private String sectionName = "";
    /**
     * Unlike sectionName this has no default, so getDeptList returns null until setDeptList is
     * called.
     */
    private List<String> deptList;
    /**
     * Starts false; only setSelect changes it.
     */
    private boolean isSelect = false;

    public List<String> getDeptList() {
        return deptList;
    }

    public String getSectionName() {
        return sectionName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setDeptList(List<String> deptList) {
        this.deptList = deptList;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "DeptListBean{" +
                "sectionName='" + sectionName + '\'' +
                ", deptList=" + deptList +
                ", isSelect=" + isSelect +
                '}';
    }
}
