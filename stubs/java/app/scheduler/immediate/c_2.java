// Stand-in for RxJava 2's NewThreadScheduler under an obfuscated name; hands on to the served
// Schedulers.newThread().
package app.scheduler.immediate;

import io.reactivex.schedulers.Schedulers;

public final class c_2 extends c.b.e_2 {
    public c_2() {
        super(Schedulers.newThread());
    }
}
