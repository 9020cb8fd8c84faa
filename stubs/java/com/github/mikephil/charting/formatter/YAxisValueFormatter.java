// Stand-in for MPAndroidChart 2.x YAxisValueFormatter: the text of a y-axis label.
package com.github.mikephil.charting.formatter;

import b.i.a.a.c.g;

public interface YAxisValueFormatter {
    String getFormattedValue(float value, g yAxis);
}
