/*
 * Wraps one speech recognition result string with a flag telling whether it is the last piece. The
 * only constructor requires both values, and the setters let a holder change them later.
 */
package com.elviro.annetconsultation.bean;

public class SpeechResultBean {

    /**
     * result : ‘语音识别结果’
     * isLast : true/false
     */

    private String result = "";
    private boolean isLast = false;

    public SpeechResultBean(String result, boolean isLast) {
        this.result = result;
        this.isLast = isLast;
    }

    public String getResult() {
        return result;
    }

    public boolean isLast() {
        return isLast;
    }

    /**
     * This bean-style pair for a boolean field is named isLast/setLast, so property-based tools
     * see a property called last.
     */
    public void setLast(boolean last) {
        isLast = last;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "SpeechResultBean{" +
                "result='" + result + '\'' +
                ", isLast=" + isLast +
                '}';
    }
}
