/*
 * Holds one same-screen command: its level in a parent-child hierarchy, activity number, action
 * code, and string params whose first entry is the patient serial. Equality uses level, serial,
 * activity number and a selective comparison of params. Tasks flagged through setLoseAdd report a
 * fixed pause. Accessors read and write each field directly, and getParams returns the stored
 * array itself.
 */
package com.elviro.annetconsultation.samescreen;

import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 同屏任务模型
 */

public class ScreenTask implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 任务ID
     */
    private int taskId;
    /**
     * 任务级别
     */
    private int taskLevel = 0;
    /**
     * 参数
     */
    private String[] params;
    /**
     * Activity ID
     */
    private int taskActivityID;
    /**
     * 要发送的Action
     */
    private int mnAction;
    /**
     * 任务状态
     */
    private boolean taskfinsh = false;
    /**
     * 停顿的时间
     */
    private int sleepTime = 10;
    /**
     * 病人序列，取自参数第一项
     */
    private String patientSno = "";
    /**
     * 是否是补全的任务
     */
    private boolean isLoseAdd = false;

    /**
     * Leaves params null and patientSno empty. equals on such a task returns false even against
     * another blank task, unless both are the same object.
     */
    public ScreenTask() {

    }

    /**
     * params must be non-null and non-empty, because patientSno is read from params[0]. The array
     * is stored as given.
     */
    public ScreenTask(int taskId, int taskLevel, String[] params, int taskActivityID, int mnAction) {
        this.taskLevel = taskLevel;
        this.params = params;
        this.taskActivityID = taskActivityID;
        this.mnAction = mnAction;
        this.patientSno = params[0];
        this.taskId = taskId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof ScreenTask) {
            ScreenTask other = (ScreenTask) o;
            if (this == other) {
                return true;
            }
            if (other != null) {
                String[] sOtherParam = other.getParams();
                String sOtherSN = other.getPatientSno();
                int iOtherLevel = other.getTaskLevel();
                int iOtherTaskNum = other.getTaskActivityID();
                // Level, patient serial and activity ID must match, and both params arrays must
                // exist with equal length.
                if ((iOtherLevel == taskLevel) && (sOtherSN.equals(patientSno)) && (iOtherTaskNum == taskActivityID)) {
                    if (params != null && sOtherParam != null && (params.length == sOtherParam.length)) {
                        for (int i = 0; i < params.length; i++) {
                            // Index 5 is skipped, and the service writes "1" there as a mark, so
                            // marking never changes equality. Two tasks differing only at index 5
                            // or beyond 11 are equal. Indices 3 to 4 are compared as integers and
                            // 6 to 11 as doubles, both through StringUtils; the rest are compared
                            // as exact strings.
                            if (i > 11 || 5 == i) {
                                //第5位及第11位之后的参数不参与比较
                                continue;
                            } else if ((i >= 3) && (i <= 4)) {
                                if (0 != StringUtils.parseIntOrZero(params[i]) - StringUtils.parseIntOrZero(sOtherParam[i])) {
                                    return false;
                                }
                            } else if ((i >= 6) && (i <= 11)) {
                                if ((StringUtils.parseDoubleOrZero(params[i]) - StringUtils.parseDoubleOrZero(sOtherParam[i]) != 0)) {
                                    return false;
                                }
                            } else if (!(params[i].equals(sOtherParam[i]))) {
                                return false;
                            }
                        }

                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals requires to match, so equal tasks share a hash code.
        int result = taskLevel;
        result = 31 * result + (patientSno != null ? patientSno.hashCode() : 0);
        result = 31 * result + taskActivityID;
        return result;
    }

    /**
     * 获取父任务
     */
    public ScreenTask getFatherTask() {
        ScreenTask fatherTask = new ScreenTask();
        return fatherTask;
    }

    public int getMnAction() {
        return mnAction;
    }

    public String[] getParams() {
        return params;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public int getSleepTime() {
        // Filler tasks report 1000 ms and also store it, overriding any earlier setSleepTime.
        if (isLoseAdd)
            sleepTime = 1000;
        return sleepTime;
    }

    public int getTaskActivityID() {
        return taskActivityID;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getTaskLevel() {
        return taskLevel;
    }

    public boolean isLoseAdd() {
        return isLoseAdd;
    }

    public boolean isTaskfinsh() {
        return taskfinsh;
    }

    public void setLoseAdd(boolean loseAdd) {
        isLoseAdd = loseAdd;
    }

    public void setMnAction(int mnAction) {
        this.mnAction = mnAction;
    }

    public void setParams(String[] params) {
        this.params = params;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setTaskActivityID(int taskActivityID) {
        this.taskActivityID = taskActivityID;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTaskLevel(int taskLevel) {
        this.taskLevel = taskLevel;
    }

    public void setTaskfinsh(boolean taskfinsh) {
        this.taskfinsh = taskfinsh;
    }

    @Override
    public String toString() {
        return "ScreenTask{" +
                "taskId=" + taskId +
                ", taskLevel=" + taskLevel +
                ", params=" + Arrays.toString(params) +
                ", taskActivityID=" + taskActivityID +
                ", mnAction=" + mnAction +
                ", taskfinsh=" + taskfinsh +
                ", sleepTime=" + sleepTime +
                ", patientSno='" + patientSno + '\'' +
                ", isLoseAdd=" + isLoseAdd +
                '}';
    }
}
