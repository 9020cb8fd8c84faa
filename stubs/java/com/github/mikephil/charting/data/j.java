// Stand-in for MPAndroidChart 2.x LineData under its obfuscated name (data.j).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class j extends g {
    public j(List<String> xVals) {
        super(xVals);
    }

    public j(List<String> xVals, List<ILineDataSet> dataSets) {
        super(xVals);
        this.dataSets.addAll(dataSets);
    }
}
