// Stand-in for MPAndroidChart 2.x LineDataSet under its obfuscated name (data.k): a(AxisDependency),
// j(int) = setColor, n(int) = setCircleColor, b(float) = setLineWidth, d(float) = setCircleRadius,
// c(float) = setCircleHoleRadius, o(int) = setFillColor, l(int) = setFillAlpha, m(int) = setCircleColorHole,
// k(int) = setHighLightColor, a(List) = set values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class k extends l implements ILineDataSet {
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private float circleHoleRadius;
    private int circleHoleColor;
    private int highlightColor;

    public k(List<Entry> values, String label) {
        super(values, label);
    }

    public void a(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public void j(int color) {
        this.color = color;
    }

    public void n(int color) {
        this.circleColor = color;
    }

    public void b(float width) {
        this.lineWidth = width;
    }

    public void d(float radius) {
        this.circleRadius = radius;
    }

    public void c(float radius) {
        this.circleHoleRadius = radius;
    }

    public void o(int color) {
        this.fillColor = color;
    }

    public void l(int alpha) {
        this.fillAlpha = alpha;
    }

    public void m(int color) {
        this.circleHoleColor = color;
    }

    public void k(int color) {
        this.highlightColor = color;
    }

    public void a(List<Entry> values) {
        this.values = values;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }
}
