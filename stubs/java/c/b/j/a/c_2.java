// Stand-in for RxJava 2's EmptyDisposable under its obfuscated name (c.b = io.reactivex).
package c.b.j.a;

public enum c_2 implements c.b.g.b_2 {
    INSTANCE;

    @Override
    public void a() {
    }
}
