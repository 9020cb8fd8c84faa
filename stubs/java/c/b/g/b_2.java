// Stand-in for RxJava 2's Disposable under its obfuscated name (c.b = io.reactivex): a() = dispose.
package c.b.g;

public interface b_2 {
    void a();
}
