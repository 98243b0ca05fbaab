/*
 * Hands out one process-wide executor with three fixed worker threads through a lazily created,
 * synchronized singleton; callers submit work through getFixedThreadPool, and nothing here ever
 * shuts the pool down.
 */
package com.brivelin.sixfoot.lib.showutil.observer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {

    private static ThreadPool mInstance;
    private ExecutorService mFixedThreadPoolExecutorService;
    private final int MAX_VALUE = 3;

    private ThreadPool() {
        mFixedThreadPoolExecutorService = Executors.newFixedThreadPool(MAX_VALUE);
    }

    public static synchronized ThreadPool getInstance() {
        if (mInstance == null) {
            mInstance = new ThreadPool();
        }
        return mInstance;
    }

    public ExecutorService getFixedThreadPool() {
        return mFixedThreadPoolExecutorService;
    }

}
