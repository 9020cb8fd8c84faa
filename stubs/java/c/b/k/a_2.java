// Stand-in for RxJava 2's RxJavaPlugins under its obfuscated name (c.b = io.reactivex): no hooks
// are installed, so schedulers pass through; errors go to the served RxJavaPlugins.onError.
package c.b.k;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

public final class a_2 {
    /** onError */
    public static void a(Throwable error) {
        RxJavaPlugins.onError(error);
    }

    /** onComputationScheduler */
    public static c.b.e_2 a(c.b.e_2 scheduler) {
        return scheduler;
    }

    /** initComputationScheduler */
    public static c.b.e_2 b(Callable<c.b.e_2> scheduler) {
        return call(scheduler);
    }

    /** initIoScheduler */
    public static c.b.e_2 c(Callable<c.b.e_2> scheduler) {
        return call(scheduler);
    }

    /** initNewThreadScheduler */
    public static c.b.e_2 d(Callable<c.b.e_2> scheduler) {
        return call(scheduler);
    }

    /** initSingleScheduler */
    public static c.b.e_2 e(Callable<c.b.e_2> scheduler) {
        return call(scheduler);
    }

    private static c.b.e_2 call(Callable<c.b.e_2> scheduler) {
        try {
            return scheduler.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
