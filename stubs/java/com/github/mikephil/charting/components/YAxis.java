// Stand-in for MPAndroidChart 2.x YAxis: the zero line, limit lines and label formatter of a y axis;
// AxisDependency names the axis a data set is plotted against.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {
    boolean drawZeroLine;
    final List<LimitLine> limitLines = new ArrayList<>();
    YAxisValueFormatter valueFormatter;

    public void setDrawZeroLine(boolean draw) {
        this.drawZeroLine = draw;
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public String getFormattedLabel(float value) {
        return valueFormatter == null ? String.valueOf(value) : valueFormatter.getFormattedValue(value, this);
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
