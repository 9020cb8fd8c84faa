package c.b.l;

import c.b.j.g.j;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

public final class a_2 {
    static final Scheduler a;

    static {
        // Each scheduler sits in its own holder class, so the JVM creates it only when that holder
        // is first initialized.
        RxJavaPlugins.initSingleScheduler(new Callable<Scheduler>() {
            @Override
            public Scheduler call() {
                return h.a;
            }
        });
        a = RxJavaPlugins.initComputationScheduler(new Callable<Scheduler>() {
            @Override
            public Scheduler call() {
                return e_2.a;
            }
        });

        RxJavaPlugins.initIoScheduler(new Callable<Scheduler>() {
            @Override
            public Scheduler call() {
                return f_2.a;
            }
        });

        // Touches j only to force its class initialization, which creates its singleton.
        j.b();

        RxJavaPlugins.initNewThreadScheduler(new Callable<Scheduler>() {
            @Override
            public Scheduler call() {
                return g.a;
            }
        });
    }

    static final class g {
        static final Scheduler a = new NewThreadScheduler();
    }

    static final class f_2 {
        static final Scheduler a = new IoScheduler();
    }

    static final class e_2 {
        static final Scheduler a = new ComputationScheduler();
    }

    static final class h {
        static final Scheduler a = new SingleScheduler();
    }

    /**
     * The stored scheduler is passed through RxJavaPlugins.onComputationScheduler on every call, not
     * returned directly.
     */
    public static Scheduler a() {
        return RxJavaPlugins.onComputationScheduler(a);
    }
}
