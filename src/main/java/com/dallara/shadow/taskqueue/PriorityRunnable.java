/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.taskqueue;

import com.dallara.shadow.interfaces.Priority;

/** A pooled task with its name and priority. */
public abstract class PriorityRunnable implements Runnable {
    public final String name;
    public final Priority priority;

    public PriorityRunnable(String name, Priority priority) {
        this.name = name;
        this.priority = priority;
    }
}
