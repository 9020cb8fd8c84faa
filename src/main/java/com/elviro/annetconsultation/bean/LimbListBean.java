/*
 * Pairs a limb label with a list of strings and a selection flag that starts unselected.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

/**
 * 肢体List
 */

public class LimbListBean {
    private String limb="";
    private List<String> limbsList;
    private boolean isSelect=false;

    /**
     * Keeps the given list reference without copying it, so later changes to that list show
     * through getLimbsList; isSelect stays false.
     */
    public LimbListBean(String limb, List<String> limbsList) {
        this.limb = limb;
        this.limbsList = limbsList;
    }

    public String getLimb() {
        return limb;
    }

    public List<String> getLimbsList() {
        return limbsList;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setLimb(String limb) {
        this.limb = limb;
    }

    public void setLimbsList(List<String> limbsList) {
        this.limbsList = limbsList;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
