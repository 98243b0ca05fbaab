package com.brivelin.sixfoot;

import com.brivelin.sixfoot.server.SixfootServer;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The Application of the tests (robolectric.properties): the app's own SixfootApp, started after the
 * server replacement, so that every base URL points at it from the first request of the run on.
 * Robolectric creates an Application per test in one JVM, where a device creates one per process: the
 * JVM-wide crash handler that the last one installed is dropped first, or CrashHandler would chain to
 * itself and spawn a thread on every level of that chain. Likewise the click that a screen of the last
 * test let through re-enables clicks by a task on that test's main looper, which never runs: clicks are
 * enabled again here. The VM is named Dalvik before anything loads Retrofit, which hands Call callbacks to the
 * main thread only on Android (it looks for the Dalvik VM); on the JVM they would run on OkHttp's threads, where
 * LiveData, Glide and the fragment pager refuse to work.
 */
public class TestSixfootApp extends SixfootApp {
    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        SixfootServer.startForApp();
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
