// Stand-in for MPAndroidChart 2.x ChartData under its obfuscated name (data.g): x labels and data sets.
// a(ValueFormatter) = setValueFormatter, a(set) = addDataSet, b() = getDataSetCount,
// a(int) = getDataSetByIndex, a(List) = set x labels, c() = getDataSets, b(int) = setValueTextColor,
// a(float) = setValueTextSize.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

import b.i.a.a.f.b.f_2;

public class g {
    List<String> xVals;
    final List<f_2> dataSets = new ArrayList<>();
    ValueFormatter valueFormatter;
    int valueTextColor;
    float valueTextSize;

    public g(List<String> xVals) {
        this.xVals = xVals;
    }

    public void a(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void a(f_2 dataSet) {
        dataSets.add(dataSet);
    }

    public int b() {
        return dataSets.size();
    }

    public f_2 a(int index) {
        return dataSets.get(index);
    }

    public void a(List<String> xVals) {
        this.xVals = xVals;
    }

    public List<f_2> c() {
        return dataSets;
    }

    public void b(int color) {
        this.valueTextColor = color;
    }

    public void a(float size) {
        this.valueTextSize = size;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
