// Stand-in for MPAndroidChart 2.x AxisBase under its obfuscated name (c.a_2): a(boolean) = setEnabled,
// a(float) = setTextSize, a(int) = setTextColor, b(boolean) = setDrawAxisLine, c(boolean) = setDrawGridLines,
// b(float) = setAxisMaxValue, c(float) = setAxisMinValue.
package b.i.a.a.c;

public class a_2 {
    boolean enabled = true;
    float textSize = 10f;
    int textColor = 0xFF000000;
    boolean drawAxisLine = true;
    boolean drawGridLines = true;
    Float axisMaxValue;
    Float axisMinValue;

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(float size) {
        this.textSize = size;
    }

    public void a(int color) {
        this.textColor = color;
    }

    public void b(boolean draw) {
        this.drawAxisLine = draw;
    }

    public void c(boolean draw) {
        this.drawGridLines = draw;
    }

    public void b(float max) {
        this.axisMaxValue = max;
    }

    public void c(float min) {
        this.axisMinValue = min;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Float getAxisMinValue() {
        return axisMinValue;
    }

    public Float getAxisMaxValue() {
        return axisMaxValue;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }
}
