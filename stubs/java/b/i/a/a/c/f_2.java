// Stand-in for MPAndroidChart 2.x XAxis under its obfuscated name (c.f_2): b(int) = setLabelsToSkip,
// a(f_2.a_2) = setPosition.
package b.i.a.a.c;

public class f_2 extends b.i.a.a.c.a_2 {
    int labelsToSkip;
    a_2 position = a_2.TOP;

    public void b(int skip) {
        this.labelsToSkip = skip;
    }

    public void a(a_2 position) {
        this.position = position;
    }

    // XAxisPosition
    public enum a_2 {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }
}
