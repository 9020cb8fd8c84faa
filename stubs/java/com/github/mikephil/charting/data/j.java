// Stand-in for MPAndroidChart 2.x LineData under its obfuscated name (data.j).
package com.github.mikephil.charting.data;

import java.util.List;

import b.i.a.a.f.b.f_2;

public class j extends g {
    public j(List<String> xVals) {
        super(xVals);
    }

    public j(List<String> xVals, List<f_2> dataSets) {
        super(xVals);
        this.dataSets.addAll(dataSets);
    }
}
