// Stand-in for MPAndroidChart 2.x AxisBase: what the x and y axes share (enabled, text size and colour,
// axis line, grid lines, fixed minimum and maximum).
package com.github.mikephil.charting.components;

public class AxisBase {
    boolean enabled = true;
    float textSize = 10f;
    int textColor = 0xFF000000;
    boolean drawAxisLine = true;
    boolean drawGridLines = true;
    Float axisMaxValue;
    Float axisMinValue;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setDrawAxisLine(boolean draw) {
        this.drawAxisLine = draw;
    }

    public void setDrawGridLines(boolean draw) {
        this.drawGridLines = draw;
    }

    public void setAxisMaxValue(float max) {
        this.axisMaxValue = max;
    }

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Float getAxisMinValue() {
        return axisMinValue;
    }

    public Float getAxisMaxValue() {
        return axisMaxValue;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }
}
