/*
 * Adapts a Task into a PriorityRunnable that carries the task's own name and priority, so the
 * thread pool can run it; run just calls the task on the pool thread.
 */
package com.dallara.shadow.taskqueue;

import com.dallara.shadow.interfaces.Priority;

import lib.task.api.base.Task;

public class SubmitTask extends PriorityRunnable {
    public final TaskSubmitter submitter;
    public final Task task;

    public SubmitTask(TaskSubmitter submitter, String name, Priority priority, Task task) {
        super(name, priority);
        this.submitter = submitter;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
