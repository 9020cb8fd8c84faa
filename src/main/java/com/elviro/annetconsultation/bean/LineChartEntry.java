/*
 * A line chart point that keeps its source LisDataBean and that bean's true value string alongside
 * the plotted float.
 */
package com.elviro.annetconsultation.bean;

import com.github.mikephil.charting.data.Entry;

/**
 * 线性走势图点
 */

public class LineChartEntry extends Entry {

    private LisDataBean mLisDataBean;

    private String trueValue ="";

    public LineChartEntry(float val, int xIndex, LisDataBean lisDataBean) {
        super(val, xIndex);
        mLisDataBean =lisDataBean;
        // Read once here, so later changes to the bean's value are not reflected; a null bean
        // throws NullPointerException at this line.
        trueValue=mLisDataBean.getTrueValue();
    }

    public String getTrueValue() {
        return trueValue;
    }

    public LisDataBean getmLisDataBean() {
        return mLisDataBean;
    }
}
