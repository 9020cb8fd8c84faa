// Stand-in for MPAndroidChart 2.x LimitLine: a line at a fixed value on an axis, with its width, dash,
// label position, text size and colour.
package com.github.mikephil.charting.components;

public class LimitLine {
    final float limit;
    final String label;
    float lineWidth = 2f;
    float[] dash;
    LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;
    float textSize = 10f;
    int textColor = 0xFF000000;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        this.dash = new float[]{lineLength, spaceLength, phase};
    }

    public void setLabelPosition(LimitLabelPosition position) {
        this.labelPosition = position;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public float getLimit() {
        return limit;
    }

    public enum LimitLabelPosition {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }
}
