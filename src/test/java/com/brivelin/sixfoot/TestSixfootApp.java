package com.brivelin.sixfoot;

import com.brivelin.sixfoot.server.SixfootServer;

/**
 * The Application of the tests (robolectric.properties): the app's own SixfootApp, started after the
 * server replacement, so that every base URL points at it from the first request of the run on.
 */
public class TestSixfootApp extends SixfootApp {
    @Override
    public void onCreate() {
        SixfootServer.startForApp();
        super.onCreate();
    }
}
