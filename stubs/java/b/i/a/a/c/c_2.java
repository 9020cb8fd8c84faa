// Stand-in for MPAndroidChart 2.x Legend under its obfuscated name (c.c_2): a(c_3) = setForm,
// a(float) = setTextSize, a(int) = setTextColor, a(f_2) = setPosition.
package b.i.a.a.c;

public class c_2 {
    c_3 form = c_3.SQUARE;
    float textSize = 10f;
    int textColor = 0xFF000000;
    f_2 position = f_2.BELOW_CHART_LEFT;

    public void a(c_3 form) {
        this.form = form;
    }

    public void a(float size) {
        this.textSize = size;
    }

    public void a(int color) {
        this.textColor = color;
    }

    public void a(f_2 position) {
        this.position = position;
    }

    // LegendForm
    public enum c_3 {
        SQUARE, CIRCLE, LINE
    }

    // LegendPosition
    public enum f_2 {
        RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, RIGHT_OF_CHART_INSIDE, LEFT_OF_CHART, LEFT_OF_CHART_CENTER,
        LEFT_OF_CHART_INSIDE, BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER, ABOVE_CHART_LEFT,
        ABOVE_CHART_RIGHT, ABOVE_CHART_CENTER, PIECHART_CENTER
    }
}
