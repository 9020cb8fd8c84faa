/*
 * Runs Rx work on whichever thread submits it instead of on threads of its own. Direct calls run
 * the task at once, or after blocking the caller for the delay. A worker puts each task into a
 * priority queue ordered by due time and then by submission number. The caller that moves the
 * in-progress counter off zero drains the queue on its own thread. Tasks submitted during that
 * drain, including from inside a running task, are only queued and are run later by the same loop.
 * Delayed worker tasks are wrapped so they sleep until due and skip running once the worker is
 * disposed.
 */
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

public final class TrampolineScheduler extends Scheduler {

    /**
     * Shared singleton returned by instance(); it holds no per-task state, because each worker
     * keeps its own queue and counters.
     */
    private static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    TrampolineScheduler() {
    }

    public static TrampolineScheduler instance() {
        return INSTANCE;
    }

    @Override
    public Scheduler.Worker createWorker() {
        // Each worker has a separate queue, so tasks given to different workers are not ordered
        // against each other.
        return new TrampolineWorker();
    }

    @Override
    public Disposable scheduleDirect(Runnable run) {
        // The task has finished by the time this returns, so there is nothing left for the
        // returned disposable to cancel.
        run.run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        try {
            // Blocks the calling thread for the whole delay; TimeUnit.sleep returns at once for a
            // zero or negative delay.
            unit.sleep(delay);
            run.run();
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so callers can still see it; the task is not run in this
            // case.
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(ex);
        }
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Wraps a delayed worker task so that it waits, on the draining thread, until its due time and
     * checks the worker's disposed flag before and after waiting.
     */
    static final class SleepingRunnable implements Runnable {

        private final Runnable run;
        private final TrampolineWorker worker;
        private final long execTime;

        SleepingRunnable(Runnable run, TrampolineWorker worker, long execTime) {
            this.run = run;
            this.worker = worker;
            this.execTime = execTime;
        }

        @Override
        public void run() {
            if (worker.disposed) {
                return;
            }
            // Example: with execTime 3000 and now 1200, this sleeps 1800 ms; if now is already
            // past 3000, waitTime is zero or negative and the task runs without sleeping.
            long waitTime = execTime - worker.now(TimeUnit.MILLISECONDS);
            if (waitTime > 0) {
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    RxJavaPlugins.onError(e);
                    // An interrupted wait drops the task instead of running it early.
                    return;
                }
            }
            // Checked again because the worker may have been disposed while this thread slept.
            if (!worker.disposed) {
                run.run();
            }
        }
    }

    /**
     * Queue entry ordered by execTime, with ties broken by the sequence. Equal times therefore run
     * in submission order.
     */
    static final class TimedRunnable implements Comparable<TimedRunnable> {
        /**
         * Set by the disposable returned from a nested enqueue; the drain loop skips entries with
         * this flag set.
         */
        volatile boolean disposed;

        final Runnable run;
        final long execTime;
        final int sequence;

        /**
         * The sequence comes from the worker's counter, so later submissions get larger numbers.
         */
        TimedRunnable(Runnable runnable, Long execTime, int sequence) {
            this.run = runnable;
            this.execTime = execTime;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(TimedRunnable other) {
            int timeCompare = ObjectHelper.compare(execTime, other.execTime);
            return timeCompare == 0 ? ObjectHelper.compare(sequence, other.sequence) : timeCompare;
        }
    }

    static final class TrampolineWorker extends Scheduler.Worker implements Disposable {
        volatile boolean disposed;

        /**
         * Shared between submitting threads and the draining thread; PriorityBlockingQueue makes
         * add, poll and remove thread-safe.
         */
        final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<>();

        /**
         * Counts submissions the drain loop has not yet accounted for; a nonzero value means some
         * thread is draining.
         */
        private final AtomicInteger wip = new AtomicInteger();

        /**
         * incrementAndGet hands out 1, 2, 3 and so on; past Integer.MAX_VALUE it wraps to negative
         * numbers, which sort before earlier entries with the same time.
         */
        final AtomicInteger counter = new AtomicInteger();

        @Override
        public Disposable schedule(Runnable run) {
            // Immediate tasks are keyed by the current time, so an earlier-due delayed task still
            // runs first; e.g. one due at 900 is polled before one submitted at 1000, and may
            // sleep before it runs.
            return enqueue(run, now(TimeUnit.MILLISECONDS));
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            // Example: with now(TimeUnit.MILLISECONDS) at 1000 and a delay of 2 SECONDS, execTime
            // is 3000.
            long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);
            // The queue key and the wrapper's wake-up time are the same value, so queue order
            // matches wake-up order.
            return enqueue(new SleepingRunnable(run, this, execTime), execTime);
        }

        Disposable enqueue(Runnable run, long execTime) {
            // After dispose, new tasks are dropped without being queued.
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            final TimedRunnable task = new TimedRunnable(run, execTime, counter.incrementAndGet());

            queue.add(task);

            // The first caller drains the queue on its own thread; nested calls only enqueue.
            if (wip.getAndIncrement() == 0) {
                // Starts at 1 to account for this call's own increment of wip.
                int missed = 1;
                for (; ; ) {
                    if (disposed) {
                        // Entries left over when the worker is disposed mid-drain are discarded
                        // here.
                        queue.clear();
                        return EmptyDisposable.INSTANCE;
                    }
                    TimedRunnable polled = queue.poll();
                    if (polled == null) {
                        // Subtracts what this loop has seen; if another submission arrived
                        // meanwhile the result stays nonzero and polling resumes. Example: wip is
                        // 2 after one nested enqueue, the queue empties, addAndGet(-1) gives 1,
                        // and the loop polls again before a later empty poll reaches 0.
                        missed = wip.addAndGet(-missed);
                        if (missed == 0) {
                            return EmptyDisposable.INSTANCE;
                        }
                    } else if (!polled.disposed) {
                        polled.run.run();
                    }
                }
            } else {
                // Only a submitter that did not start the drain gets a cancellable handle, since
                // its task may still be waiting in the queue.
                return Disposables.fromRunnable(new Runnable() {
                    @Override
                    public void run() {
                        task.disposed = true;

                        // TimedRunnable does not override equals, so remove deletes this exact
                        // entry and no other.
                        TrampolineWorker.this.queue.remove(task);
                    }
                });
            }
        }

        @Override
        public void dispose() {
            // Entries already queued are not removed here; the drain loop clears them. Wrapped
            // tasks check this flag themselves before running.
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
