/*
 * Holds one execution entry as three strings: whether it was executed, its state and its time. The
 * three-argument constructor fills all of them at once, while the no-argument constructor leaves
 * each at its empty-string default. No value is parsed or checked.
 */
package com.elviro.annetconsultation.bean;

/**
 * 麻醉-执行信息
 */

public class AnesthesiaTimeBean {
    private String isExecute= "";//是否执行
    private String executeState= "";//执行状态
    private String executeTime= "";//执行时间

    /**
     * Arguments are stored as given, so passing null overrides the empty-string defaults and the
     * getters then return null.
     */
    public AnesthesiaTimeBean(String isExecute, String executeState, String executeTime) {
        this.isExecute = isExecute;
        this.executeState = executeState;
        this.executeTime = executeTime;
    }

    public String getExecuteState() {
        return executeState;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public String getIsExecute() {
        return isExecute;
    }

    public void setExecuteState(String executeState) {
        this.executeState = executeState;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    public void setIsExecute(String isExecute) {
        this.isExecute = isExecute;
    }

    @Override
    public String toString() {
        return "AnesthesiaTimeBean{" +
                "isExecute='" + isExecute + '\'' +
                ", executeState='" + executeState + '\'' +
                ", executeTime='" + executeTime + '\'' +
                '}';
    }

    public AnesthesiaTimeBean() {
    }
}
