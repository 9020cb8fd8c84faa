// Stand-in for MPAndroidChart 2.x LineRadarDataSet: the entries and the look of one line, and whether
// the area under it is filled.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineRadarDataSet {
    List<Entry> values;
    String label;
    int color = 0xFF8CEAFF;
    int circleColor = 0xFF8CEAFF;
    /**
     * The default width here is 1, while MPAndroidChart's LineRadarDataSet starts at 2.5.
     */
    float lineWidth = 1f;
    float circleRadius = 4f;
    int fillColor = 0xFF8CEAFF;
    int fillAlpha = 85;
    boolean drawFilled;

    public LineRadarDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public List<Entry> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public int getCircleColor() {
        return circleColor;
    }
}
