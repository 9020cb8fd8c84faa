// Stand-in for MPAndroidChart 2.x XAxis: the labels to skip and the position of the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    int labelsToSkip;
    XAxisPosition position = XAxisPosition.TOP;

    public void setLabelsToSkip(int skip) {
        this.labelsToSkip = skip;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }
}
