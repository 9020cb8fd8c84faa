package c.b.j.g;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Scheduler that runs work on the calling thread. Its direct methods block the caller until the
 * task has run.
 */
public final class j extends c.b.e_2 {

    private static final j a = new j();

    j() {
    }

    public static j b() {
        return a;
    }

    @Override
    public c.b.e_2.b_2 a() {
        return new c_2();
    }

    @Override
    public c.b.g.b_2 a(Runnable run) {
        run.run();
        return c.b.j.a.c_2.INSTANCE;
    }

    @Override
    public c.b.g.b_2 a(Runnable run, long delay, TimeUnit unit) {
        try {
            unit.sleep(delay);
            run.run();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            c.b.k.a_2.a(ex);
        }
        return c.b.j.a.c_2.INSTANCE;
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
            long waitTime = c_4 - b.a(TimeUnit.MILLISECONDS);
            // A target time already reached (zero or negative wait) runs at once with no sleep.
            if (waitTime > 0) {
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    c.b.k.a_2.a(e);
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
            int timeCompare = c.b.j.b.b_2.a(b, other.b);
            return timeCompare == 0 ? c.b.j.b.b_2.a(c_4, other.c_4) : timeCompare;
        }
    }

    static final class c_2 extends c.b.e_2.b_2 implements c.b.g.b_2 {
        volatile boolean d;

        final PriorityBlockingQueue<j.b_2> a = new PriorityBlockingQueue<>();

        private final AtomicInteger b = new AtomicInteger();

        final AtomicInteger c_4 = new AtomicInteger();

        @Override
        public c.b.g.b_2 a(Runnable run) {
            return a(run, a(TimeUnit.MILLISECONDS));
        }

        @Override
        public c.b.g.b_2 a(Runnable run, long delay, TimeUnit unit) {
            // Example: with a(TimeUnit.MILLISECONDS) at 1000 and a delay of 2 SECONDS, execTime is
            // 3000.
            long execTime = a(TimeUnit.MILLISECONDS) + unit.toMillis(delay);
            return a(new a_2(run, this, execTime), execTime);
        }

        c.b.g.b_2 a(Runnable run, long execTime) {
            // Once disposed, new work is dropped and the constant handle is returned.
            if (d) {
                return c.b.j.a.c_2.INSTANCE;
            }

            final j.b_2 task = new j.b_2(run, execTime, c_4.incrementAndGet());

            a.add(task);

            // The first caller drains the queue on its own thread; nested calls only enqueue.
            if (b.getAndIncrement() == 0) {
                int missed = 1;
                for (; ; ) {
                    if (d) {
                        a.clear();
                        return c.b.j.a.c_2.INSTANCE;
                    }
                    j.b_2 polled = a.poll();
                    if (polled == null) {
                        missed = b.addAndGet(-missed);
                        if (missed == 0) {
                            return c.b.j.a.c_2.INSTANCE;
                        }
                    } else if (!polled.d) {
                        polled.a.run();
                    }
                }
            } else {
                // Only nested submissions get a cancel handle. It marks the entry so the drain
                // loop skips it, and removes it from the queue.
                return c.b.g.c_2.a(new Runnable() {
                    @Override
                    public void run() {
                        task.d = true;

                        c_2.this.a.remove(task);
                    }
                });
            }
        }

        @Override
        public void a() {
            // Entries already queued are not removed here; the drain loop clears them. Wrapped
            // tasks check this flag themselves before running.
            d = true;
        }
    }
}
