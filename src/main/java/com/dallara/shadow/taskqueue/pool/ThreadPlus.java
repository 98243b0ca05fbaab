/*
 * Runs work on one static cached thread pool whose factory has normalize true, so its threads
 * inherit the submitting thread's daemon status and priority. Work enters either through the
 * static execute or by wrapping a Runnable and calling start.
 */
package com.dallara.shadow.taskqueue.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPlus implements Runnable {
    public static final ExecutorService cachedPool =
            Executors.newCachedThreadPool(new NamedThreadFactory("ThreadPlus-cached", true));
    public static final AtomicInteger threadCounter = new AtomicInteger();
    public final boolean flag;
    public Runnable runnable;

    public ThreadPlus() {
        this(false);
    }

    public ThreadPlus(String name) {
        this(false);
    }

    public ThreadPlus(boolean flag) {
        this.flag = flag;
    }

    public ThreadPlus(Runnable runnable, String name, boolean flag) {
        this.runnable = runnable;
        this.flag = flag;
    }

    /**
     * Null runnables are dropped here rather than handed to the pool, whose execute rejects null.
     */
    public static void execute(Runnable runnable) {
        if (runnable != null) {
            cachedPool.execute(runnable);
        }
    }

    /**
     * Stops the shared pool for every caller. Under the pool's default rejection policy, any later
     * execute or start throws RejectedExecutionException.
     */
    public static void shutdown() {
        cachedPool.shutdown();
    }

    public void start() {
        cachedPool.execute(this);
    }

    @Override
    public void run() {
        Runnable r = runnable;
        if (r != null) {
            r.run();
        }
    }
}
