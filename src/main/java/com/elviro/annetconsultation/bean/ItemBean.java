/*
 * Pairs a list row's view type with an untyped payload; callers must cast getData to whatever
 * class that row type carries.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 分组列表的一行：type 是行类型（列表的 view type），data 是这一行的数据（索引字母、科室名、好友、药品……）
 */
public class ItemBean implements Serializable {

    public int type;
    private Object data;

    public ItemBean(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
