// Stand-in for RxJava 2's ComputationScheduler under its obfuscated name; hands on to the served
// Schedulers.computation().
package c.b.j.g;

import io.reactivex.schedulers.Schedulers;

public final class a_2 extends c.b.e_2 {
    public a_2() {
        super(Schedulers.computation());
    }
}
