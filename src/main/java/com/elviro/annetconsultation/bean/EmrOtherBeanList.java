/*
 * Pairs a category name with a list of EmrOtherBean. The two-argument constructor stores the given
 * list reference as it is. The no-argument constructor leaves both fields null, so
 * getEmrOtherBeans returns null until a list is set.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

/**
 * 其他病历中存取病历名称List列表
 */

public class EmrOtherBeanList {
    private String typeName;//其他类别
    private List<EmrOtherBean> emrOtherBeans;

    public EmrOtherBeanList(String typeName, List<EmrOtherBean> emrOtherBeans) {
        this.typeName = typeName;
        this.emrOtherBeans = emrOtherBeans;
    }

    public List<EmrOtherBean> getEmrOtherBeans() {
        return emrOtherBeans;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setEmrOtherBeans(List<EmrOtherBean> emrOtherBeans) {
        this.emrOtherBeans = emrOtherBeans;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public EmrOtherBeanList() {
    }
}
