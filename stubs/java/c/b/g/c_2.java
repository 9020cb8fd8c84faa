// Stand-in for RxJava 2's Disposables under its obfuscated name; hands on to the served one.
package c.b.g;

import io.reactivex.disposables.Disposables;

public final class c_2 {
    /** fromRunnable */
    public static b_2 a(Runnable run) {
        return Disposables.fromRunnable(run)::dispose;
    }
}
