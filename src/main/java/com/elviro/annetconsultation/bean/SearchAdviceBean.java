/*
 * Holds a search text for advice, together with a flag marking whether the search targets
 * temporary advice.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class SearchAdviceBean implements Serializable{
    private boolean isTempAdvice = false;
    private String searchStr = "";

    /**
     * Both field defaults are replaced at once, so a null searchStr passed in is stored as null.
     */
    public SearchAdviceBean(boolean isTempAdvice, String searchStr) {
        this.isTempAdvice = isTempAdvice;
        this.searchStr = searchStr;
    }

    public String getSearchStr() {
        return searchStr;
    }

    public boolean isTempAdvice() {
        return isTempAdvice;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    public void setTempAdvice(boolean tempAdvice) {
        isTempAdvice = tempAdvice;
    }

    @Override
    public String toString() {
        return "SearchAdviceBean{" +
                "isTempAdvice=" + isTempAdvice +
                ", searchStr='" + searchStr + '\'' +
                '}';
    }
}
