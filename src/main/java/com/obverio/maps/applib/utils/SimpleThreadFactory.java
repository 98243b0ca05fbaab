/*
 * Thread factory giving every thread it creates the same fixed name; other thread settings come
 * from the Thread constructor's defaults.
 */
package com.obverio.maps.applib.utils;

import java.util.concurrent.ThreadFactory;

public class SimpleThreadFactory implements ThreadFactory {

    public final String threadName;

    public SimpleThreadFactory(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, threadName);
    }

}
