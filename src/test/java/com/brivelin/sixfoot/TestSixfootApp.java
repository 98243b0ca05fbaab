package com.brivelin.sixfoot;

import com.brivelin.sixfoot.server.SixfootServer;

/**
 * The Application of the tests (robolectric.properties): the app's own SixfootApp, started after the
 * server replacement, so that every base URL points at it from the first request of the run on.
 * Robolectric creates an Application per test in one JVM, where a device creates one per process: the
 * JVM-wide crash handler that the last one installed is dropped first, or CrashHandler would chain to
 * itself and spawn a thread on every level of that chain.
 */
public class TestSixfootApp extends SixfootApp {
    @Override
    public void onCreate() {
        SixfootServer.startForApp();
        Thread.setDefaultUncaughtExceptionHandler(null);
        super.onCreate();
    }
}
