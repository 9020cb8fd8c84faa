// Stand-in for RxJava 2's SingleScheduler under an obfuscated name; hands on to the served
// Schedulers.single().
package app.scheduler.immediate;

import io.reactivex.schedulers.Schedulers;

public final class i extends c.b.e_2 {
    public i() {
        super(Schedulers.single());
    }
}
