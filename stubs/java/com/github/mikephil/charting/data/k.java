// Stand-in for MPAndroidChart 2.x LineDataSet under its obfuscated name (data.k): a(AxisDependency),
// j(int) = setColor, n(int) = setCircleColor, b(float) = setLineWidth, d(float) = setCircleRadius,
// c(float) = setCircleHoleRadius, o(int) = setFillColor, l(int) = setFillAlpha, m(int) = setCircleColorHole,
// k(int) = setHighLightColor, a(List) = set values, i() = getAxisDependency.
package com.github.mikephil.charting.data;

import java.util.List;

import b.i.a.a.c.g;
import b.i.a.a.f.b.f_2;

public class k extends l implements f_2 {
    private g.a_2 axisDependency = g.a_2.LEFT;
    private float circleHoleRadius;
    private int circleHoleColor;
    private int highlightColor;

    public k(List<Entry> values, String label) {
        super(values, label);
    }

    public void a(g.a_2 axisDependency) {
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
    public g.a_2 i() {
        return axisDependency;
    }
}
