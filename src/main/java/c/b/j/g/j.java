package c.b.j.g;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Scheduler that runs work on the calling thread. Its direct methods block the caller until the
 * task has run.
 */
public final class j extends Scheduler {

    private static final j a = new j();

    j() {
    }

    public static j b() {
        return a;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new c_2();
    }

    @Override
    public Disposable scheduleDirect(Runnable run) {
        run.run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        try {
            unit.sleep(delay);
            run.run();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(ex);
        }
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Wraps a worker task with its target time in ms. It sleeps off the remaining time, then runs
     * the task unless the worker was disposed.
     */
    static final class a_2 implements Runnable {

        private final Runnable a;
        private final c_2 b;
        private final long c_4;

        a_2(Runnable run, c_2 worker, long execTime) {
            this.a = run;
            this.b = worker;
            this.c_4 = execTime;
        }

        @Override
        public void run() {
            // The disposal flag is checked before and after the sleep, because the worker can be
            // disposed while this thread sleeps.
            if (b.d) {
                return;
            }
            long waitTime = c_4 - b.now(TimeUnit.MILLISECONDS);
            // A target time already reached (zero or negative wait) runs at once with no sleep.
            if (waitTime > 0) {
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    RxJavaPlugins.onError(e);
                    return;
                }
            }
            if (!b.d) {
                a.run();
            }
        }
    }

    /**
     * Queue entry ordered by b, with ties broken by the sequence c_4. Equal times therefore run in
     * submission order.
     */
    static final class b_2 implements Comparable<j.b_2> {
        volatile boolean d;

        final Runnable a;
        final long b;
        final int c_4;

        b_2(Runnable runnable, Long execTime, int sequence) {
            this.a = runnable;
            this.b = execTime;
            this.c_4 = sequence;
        }

        @Override
        public int compareTo(j.b_2 other) {
            int timeCompare = ObjectHelper.compare(b, other.b);
            return timeCompare == 0 ? ObjectHelper.compare(c_4, other.c_4) : timeCompare;
        }
    }

    static final class c_2 extends Scheduler.Worker implements Disposable {
        volatile boolean d;

        final PriorityBlockingQueue<j.b_2> a = new PriorityBlockingQueue<>();

        private final AtomicInteger b = new AtomicInteger();

        final AtomicInteger c_4 = new AtomicInteger();

        @Override
        public Disposable schedule(Runnable run) {
            return a(run, now(TimeUnit.MILLISECONDS));
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            // Example: with now(TimeUnit.MILLISECONDS) at 1000 and a delay of 2 SECONDS, execTime is
            // 3000.
            long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);
            return a(new a_2(run, this, execTime), execTime);
        }

        Disposable a(Runnable run, long execTime) {
            // Once disposed, new work is dropped and the constant handle is returned.
            if (d) {
                return EmptyDisposable.INSTANCE;
            }

            final j.b_2 task = new j.b_2(run, execTime, c_4.incrementAndGet());

            a.add(task);

            // The first caller drains the queue on its own thread; nested calls only enqueue.
            if (b.getAndIncrement() == 0) {
                int missed = 1;
                for (; ; ) {
                    if (d) {
                        a.clear();
                        return EmptyDisposable.INSTANCE;
                    }
                    j.b_2 polled = a.poll();
                    if (polled == null) {
                        missed = b.addAndGet(-missed);
                        if (missed == 0) {
                            return EmptyDisposable.INSTANCE;
                        }
                    } else if (!polled.d) {
                        polled.a.run();
                    }
                }
            } else {
                // Only nested submissions get a cancel handle. It marks the entry so the drain
                // loop skips it, and removes it from the queue.
                return Disposables.fromRunnable(new Runnable() {
                    @Override
                    public void run() {
                        task.d = true;

                        c_2.this.a.remove(task);
                    }
                });
            }
        }

        @Override
        public void dispose() {
            // Entries already queued are not removed here; the drain loop clears them. Wrapped
            // tasks check this flag themselves before running.
            d = true;
        }

        @Override
        public boolean isDisposed() {
            return d;
        }
    }
}
