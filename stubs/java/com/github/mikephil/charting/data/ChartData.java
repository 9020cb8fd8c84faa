// Stand-in for MPAndroidChart 2.x ChartData: x labels and data sets, with the value formatter, text colour
// and text size of the values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartData {
    List<String> xVals;
    final List<ILineDataSet> dataSets = new ArrayList<>();
    ValueFormatter valueFormatter;
    int valueTextColor;
    float valueTextSize;

    public ChartData(List<String> xVals) {
        this.xVals = xVals;
    }

    /**
     * Only keeps the formatter on the chart data; MPAndroidChart hands it to each data set and
     * ignores null.
     */
    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void addDataSet(ILineDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public void setXVals(List<String> xVals) {
        this.xVals = xVals;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
