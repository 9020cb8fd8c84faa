// Stand-in for RxJava 2's Scheduler under its obfuscated name (c.b = io.reactivex); the schedulers
// built on a served io.reactivex.Scheduler hand their work on to it.
package c.b;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class e_2 {
    private final Scheduler scheduler;

    protected e_2() {
        this(null);
    }

    protected e_2(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /** createWorker */
    public b_2 a() {
        final Scheduler.Worker worker = scheduler.createWorker();
        return new b_2() {
            @Override
            public c.b.g.b_2 a(Runnable run, long delay, TimeUnit unit) {
                return worker.schedule(run, delay, unit)::dispose;
            }

            @Override
            public long a(TimeUnit unit) {
                return worker.now(unit);
            }
        };
    }

    /** scheduleDirect */
    public c.b.g.b_2 a(Runnable run) {
        return a(run, 0L, TimeUnit.NANOSECONDS);
    }

    /** scheduleDirect */
    public c.b.g.b_2 a(Runnable run, long delay, TimeUnit unit) {
        Disposable disposable = scheduler.scheduleDirect(run, delay, unit);
        return disposable::dispose;
    }

    /** Scheduler.Worker */
    public abstract static class b_2 {
        /** schedule */
        public abstract c.b.g.b_2 a(Runnable run, long delay, TimeUnit unit);

        /** schedule */
        public c.b.g.b_2 a(Runnable run) {
            return a(run, 0L, TimeUnit.NANOSECONDS);
        }

        /** now */
        public long a(TimeUnit unit) {
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }
    }
}
