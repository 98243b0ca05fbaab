/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.mediation.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the config polls one at a time on its own thread. */
public class PollingWorker {
    private static final PollingWorker instance = new PollingWorker();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    public String ext;

    public static PollingWorker getInstance() {
        return instance;
    }

    public void execute(Task task) {
        executor.execute(task);
    }

    /** Extra text the app sends with each poll (none is set). */
    public String getExt() {
        return ext;
    }

    public interface Task extends Runnable {
    }
}
