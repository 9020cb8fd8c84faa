/*
 * Pairs a value with a Boolean selection flag; the flag may be null, and the activity counts a
 * null flag as selected.
 */
package com.elviro.annetconsultation.activity.prescriptiongroupfile;

/**
 * 带选中状态的列表项
 */

public class SelectableItem<T>{
    private T value;
    private Boolean selected;

    public SelectableItem() {
    }

    public T getValue() {
        return value;
    }

    public Boolean getSelected() {
        return selected;
    }

    public SelectableItem(T value, Boolean selected) {
        this.value = value;
        this.selected = selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
