/*
 * Describes one pushed critical value with four mutable strings and an ordered map of its
 * sub-items. The strings default to empty.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * 推送危急值：类型、标记、标题、时间及其子项
 */
public class CriticalValueBean implements Serializable {

    private String type = "";       // 危急值类型
    private String flag = "";       // 危急值标记
    private String title = "";      // 标题
    private String time = "";       // 检验时间
    /**
     * Unlike the string fields, this map starts as null and stays null until setHashMap is called,
     * so callers must handle null before iterating; LinkedHashMap keeps sub-items in the order
     * they were put.
     */
    private LinkedHashMap<String, String> hashMap; // 子项名称和值，按加入顺序

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public LinkedHashMap<String, String> getHashMap() {
        return hashMap;
    }

    public void setHashMap(LinkedHashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }
}
