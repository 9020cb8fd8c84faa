/*
 * One item of the form: record date, item name and item value, each a mutable string defaulting to
 * empty. Dates and values stay as plain text, and nothing here parses or checks them.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 三单表格的一项：记录日期、项目名称和值
 */
public class ThreeSingleFormItem implements Serializable {

    private String recordDate = "";
    private String itemName = "";
    private String itemValue = "";

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }
}
