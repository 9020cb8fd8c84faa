/*
 * Carries a push message's type, count and index as strings, together with an optional
 * HospitalBean, and offers plain accessors and a toString for logging.
 */
package com.elviro.annetconsultation.bean;

public class AnnetPushBean {
    private String type = "";
    private String count = "";
    private String index = "";
    /**
     * Unlike the string fields, this one starts as null until setHospitalBean is called, so
     * readers must check for it.
     */
    private HospitalBean hospitalBean;


    public String getCount() {
        return count;
    }

    public HospitalBean getHospitalBean() {
        return hospitalBean;
    }

    public String getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setHospitalBean(HospitalBean hospitalBean) {
        this.hospitalBean = hospitalBean;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // hospitalBean is appended through its own toString, or as null when unset.
        return "AnnetPushBean{" +
                "type='" + type + '\'' +
                ", count='" + count + '\'' +
                ", index='" + index + '\'' +
                ", hospitalBean=" + hospitalBean +
                '}';
    }
}
