/*
 * Sets up the default RxJava schedulers once, when this class is first initialized, and hands out
 * the computation scheduler. The static block passes a factory for each of the single,
 * computation, io and new-thread schedulers through the matching RxJavaPlugins init hook. Any init
 * handler installed before this class loads can therefore replace a default. Only the computation
 * result is kept, in COMPUTATION.
 */
package c.b.l;

import c.b.j.g.TrampolineScheduler;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

public final class Schedulers {
    static final Scheduler COMPUTATION;

    static {
        RxJavaPlugins.initSingleScheduler(new Callable<Scheduler>() {
            @Override
            public Scheduler call() {
                return SingleHolder.DEFAULT;
            }
        });
        COMPUTATION = RxJavaPlugins.initComputationScheduler(new Callable<Scheduler>() {
            @Override
            public Scheduler call() {
                return ComputationHolder.DEFAULT;
            }
        });

        RxJavaPlugins.initIoScheduler(new Callable<Scheduler>() {
            @Override
            public Scheduler call() {
                return IoHolder.DEFAULT;
            }
        });

        // Touches TrampolineScheduler only to force its class initialization, which creates its
        // singleton.
        TrampolineScheduler.instance();

        RxJavaPlugins.initNewThreadScheduler(new Callable<Scheduler>() {
            @Override
            public Scheduler call() {
                return NewThreadHolder.DEFAULT;
            }
        });
    }

    /**
     * Each holder builds its scheduler only when the holder class is first initialized, which
     * happens the first time its factory's call() runs. If an init handler never calls the
     * factory, that default is never created.
     */
    static final class NewThreadHolder {
        static final Scheduler DEFAULT = new NewThreadScheduler();
    }

    static final class IoHolder {
        static final Scheduler DEFAULT = new IoScheduler();
    }

    static final class ComputationHolder {
        static final Scheduler DEFAULT = new ComputationScheduler();
    }

    static final class SingleHolder {
        static final Scheduler DEFAULT = new SingleScheduler();
    }

    /**
     * The stored scheduler is passed through RxJavaPlugins.onComputationScheduler on every call,
     * not returned directly.
     */
    public static Scheduler computation() {
        return RxJavaPlugins.onComputationScheduler(COMPUTATION);
    }
}
