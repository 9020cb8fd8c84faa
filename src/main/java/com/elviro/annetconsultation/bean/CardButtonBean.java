/*
 * Holds the content of one card button: an icon resource id, a headline and an optional subhead,
 * all fixed at construction since there are no setters.
 */
package com.elviro.annetconsultation.bean;

public class CardButtonBean {
    private int    icSrc;
    private String headline;
    private String subhead;

    /**
     * This constructor leaves subhead null, so getSubhead returns null and callers must handle
     * that.
     */
    public CardButtonBean(int icSrc, String headline) {
        this.icSrc = icSrc;
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public int getIcSrc() {
        return icSrc;
    }

    public String getSubhead() {
        return subhead;
    }

    public CardButtonBean(int icSrc, String headline, String subhead) {
        this.icSrc = icSrc;
        this.headline = headline;
        this.subhead = subhead;
    }
}
