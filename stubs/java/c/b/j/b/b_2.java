// Stand-in for RxJava 2's ObjectHelper (compare) under its obfuscated name (c.b = io.reactivex).
package c.b.j.b;

public final class b_2 {
    public static int a(long v1, long v2) {
        return Long.compare(v1, v2);
    }

    public static int a(int v1, int v2) {
        return Integer.compare(v1, v2);
    }
}
