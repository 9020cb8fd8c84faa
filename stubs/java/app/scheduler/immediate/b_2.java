// Stand-in for RxJava 2's IoScheduler under an obfuscated name; hands on to the served
// Schedulers.io().
package app.scheduler.immediate;

import io.reactivex.schedulers.Schedulers;

public final class b_2 extends c.b.e_2 {
    public b_2() {
        super(Schedulers.io());
    }
}
