// Stand-in for MPAndroidChart 2.x LimitLine under its obfuscated name (c.d_2): b(float) = setLineWidth,
// a(float,float,float) = enableDashedLine, a(d_2.a_2) = setLabelPosition, a(float) = setTextSize,
// b(int) = setTextColor.
package b.i.a.a.c;

public class d_2 {
    final float limit;
    final String label;
    float lineWidth = 2f;
    float[] dash;
    a_2 labelPosition = a_2.RIGHT_TOP;
    float textSize = 10f;
    int textColor = 0xFF000000;

    public d_2(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void b(float width) {
        this.lineWidth = width;
    }

    public void a(float lineLength, float spaceLength, float phase) {
        this.dash = new float[]{lineLength, spaceLength, phase};
    }

    public void a(a_2 position) {
        this.labelPosition = position;
    }

    public void a(float size) {
        this.textSize = size;
    }

    public void b(int color) {
        this.textColor = color;
    }

    public float getLimit() {
        return limit;
    }

    // LimitLabelPosition
    public enum a_2 {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }
}
