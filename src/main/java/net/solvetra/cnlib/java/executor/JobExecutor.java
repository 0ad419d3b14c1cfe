package net.solvetra.cnlib.java.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs {@link Interactor}s on a shared pool of background threads. Idle threads end after a minute,
 * and they are daemon threads, so they never keep the process alive on their own.
 */
public class JobExecutor {

    private final ExecutorService executor;

    private JobExecutor() {
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "job-executor-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static JobExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static final JobExecutor INSTANCE = new JobExecutor();
    }

    public void execute(Interactor interactor) {
        executor.execute(interactor);
    }
}
