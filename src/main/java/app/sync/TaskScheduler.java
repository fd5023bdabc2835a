package app.sync;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A pool of daemon threads that runs tasks now, after a delay, or repeatedly. Workers, Scheduler
 * and Services name the program's one pool.
 */
public class TaskScheduler implements Executor {
    private static final Logger log = LoggerFactory.getLogger(TaskScheduler.class);
    private final ScheduledThreadPoolExecutor executor;

    TaskScheduler(final String name, int threads) {
        final AtomicInteger count = new AtomicInteger();
        executor = new ScheduledThreadPoolExecutor(threads, new ThreadFactory() {
            public Thread newThread(Runnable task) {
                Thread thread = new Thread(task, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void execute(Runnable task) {
        executor.execute(logged(task));
    }

    /** Runs task once, delay milliseconds from now. */
    public void schedule(long delay, Runnable task) {
        executor.schedule(logged(task), delay, TimeUnit.MILLISECONDS);
    }

    /** Runs task delay milliseconds from now, then period milliseconds after each run ends. */
    public void schedule(long delay, long period, Runnable task) {
        executor.scheduleWithFixedDelay(logged(task), delay, period, TimeUnit.MILLISECONDS);
    }

    /** task, logging what it throws: the pool would keep a failure to itself. */
    private static Runnable logged(final Runnable task) {
        return new Runnable() {
            public void run() {
                try {
                    task.run();
                }
                catch (RuntimeException | Error e) {
                    log.error("Error in a background task", e);
                    throw e;
                }
            }
        };
    }

    /** Drops the tasks not yet run and interrupts the running one. */
    public void shutdown() {
        executor.shutdownNow();
    }
}
