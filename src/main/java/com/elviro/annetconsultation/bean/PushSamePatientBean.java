/*
 * Wraps a list of PushBaseBean messages that belong to one patient. It does no grouping itself, so
 * the caller decides which messages go together.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推送中属于同一个患者的实体类
 */
@SuppressWarnings("all")
public class PushSamePatientBean implements Serializable {

    /**
     * Null after the no-argument constructor; a supplied list is stored by reference, not copied.
     */
    private List<PushBaseBean> pushBaseBeanList;            //推送消息中 属于同一个患者的列表

    public PushSamePatientBean() {
        super();
    }

    public List<PushBaseBean> getPushBaseBeanList() {
        return pushBaseBeanList;
    }

    public void setPushBaseBeanList(List<PushBaseBean> pushBaseBeanList) {
        this.pushBaseBeanList = pushBaseBeanList;
    }

    @Override
    public String toString() {
        return "PushSamePatientBean{" +
                "pushBaseBeanList=" + pushBaseBeanList +
                '}';
    }

    public PushSamePatientBean(List<PushBaseBean> pushBaseBeanList) {
        this.pushBaseBeanList = pushBaseBeanList;
    }
}
