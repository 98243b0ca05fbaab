package com.brivelin.sixfoot;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.server.SixfootServer;
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncRuntime;

import java.lang.reflect.Field;
import java.util.Map;

import androidx.core.content.FileProvider;
import androidx.work.impl.WorkManagerImpl;
import androidx.lifecycle.ViewModelProvider;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The Application of the tests (robolectric.properties): the app's own SixfootApp, started after the
 * server replacement, so that every base URL points at it from the first request of the run on.
 * Robolectric creates an Application per test in one JVM, where a device creates one per process: the
 * JVM-wide crash handler that the last one installed is dropped first, or CrashHandler would chain to
 * itself and spawn a thread on every level of that chain. Likewise the click that a screen of the last
 * test let through re-enables clicks by a task on that test's main looper, which never runs: clicks are
 * enabled again here. FileProvider keeps the roots it read from the first test's storage folders in a
 * JVM-wide cache: it is emptied, so each test's files are found under its own folders; the track sync runtime and
 * WorkManager are started anew on each test's Application, as on each process start. The shared AndroidViewModelFactory keeps the
 * Application it was first made with (a screen's AndroidViewModels would read and write the first test's preferences
 * and files): it is dropped, so each test's view models get that test's Application. The shared SixfootRetrofit keeps its
 * HTTP cache in the first test's cache folder and answers a request from it when the same request was answered less than
 * a second before, as a list that the last test loaded: it is dropped too, so each test's requests go through a client
 * made on that test's own, empty cache folder, as on a fresh install. For the test the VM is named Dalvik, as on a device: Retrofit hands Call callbacks to the
 * main thread only on Android (it looks for the Dalvik VM); on the JVM they would run on OkHttp's threads, where
 * LiveData, Glide and the fragment pager refuse to work. The name is put back when the test ends, for the tests that
 * run on the plain JVM (OkHttp there would take itself for Android).
 */
public class TestSixfootApp extends SixfootApp {
    private String vmName;

    @Override
    public void onCreate() {
        vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        SixfootServer.startForApp();
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field syncStarted = TrackSyncRuntime.class.getDeclaredField("initialized");
            syncStarted.setAccessible(true);
            syncStarted.setBoolean(null, false);
            for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
                Field workManager = WorkManagerImpl.class.getDeclaredField(name);
                workManager.setAccessible(true);
                workManager.set(null, null);
            }
            Field viewModels = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("_instance");
            viewModels.setAccessible(true);
            viewModels.set(null, null);
            Field retrofit = SixfootFactory.class.getDeclaredField("sixfootRetrofit");
            retrofit.setAccessible(true);
            retrofit.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        System.setProperty("java.vm.name", vmName);
        super.onTerminate();
    }
}
