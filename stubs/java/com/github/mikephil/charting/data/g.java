// Stand-in for MPAndroidChart 2.x ChartData under its obfuscated name (data.g): x labels and data sets.
// a(ValueFormatter) = setValueFormatter, a(set) = addDataSet, b() = getDataSetCount,
// a(int) = getDataSetByIndex, a(List) = set x labels, c() = getDataSets, b(int) = setValueTextColor,
// a(float) = setValueTextSize.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class g {
    List<String> xVals;
    final List<ILineDataSet> dataSets = new ArrayList<>();
    ValueFormatter valueFormatter;
    int valueTextColor;
    float valueTextSize;

    public g(List<String> xVals) {
        this.xVals = xVals;
    }

    public void a(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void a(ILineDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public int b() {
        return dataSets.size();
    }

    public ILineDataSet a(int index) {
        return dataSets.get(index);
    }

    public void a(List<String> xVals) {
        this.xVals = xVals;
    }

    public List<ILineDataSet> c() {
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
