/*
 * Builds threads named from a fixed prefix and a counter kept per factory, and, depending on the
 * normalize flag, resets their daemon status and priority.
 */
package com.dallara.shadow.taskqueue.pool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    public AtomicInteger counter = new AtomicInteger();
    public String name;
    public boolean normalize;

    public NamedThreadFactory(String name) {
        this(name, false);
    }

    public NamedThreadFactory(String name, boolean normalize) {
        this.name = name;
        this.normalize = normalize;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The counter is incremented before use, so a factory named "io" yields "io-1", then
        // "io-2", and so on.
        Thread newThread = new Thread(r, this.name + "-" + this.counter.incrementAndGet());
        // Only when normalize is false are threads forced to non-daemon and priority 5
        // (Thread.NORM_PRIORITY). When it is true they keep whatever they inherit from the
        // creating thread.
        if (!this.normalize) {
            if (newThread.isDaemon()) {
                newThread.setDaemon(false);
            }
            if (newThread.getPriority() != 5) {
                newThread.setPriority(5);
            }
        }
        return newThread;
    }
}
