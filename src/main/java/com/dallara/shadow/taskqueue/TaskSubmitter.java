package com.dallara.shadow.taskqueue;

import com.dallara.shadow.taskqueue.pool.ThreadPlus;
import lib.task.api.base.Task;
import lib.task.api.base.TaskExecutor;

/**
 * 这个类主要为了将一些任务在线程池中提交。
 */
public class TaskSubmitter implements TaskExecutor {
    @Override
    public void submit(Task mTask) {
        // Each task is wrapped with its own name and priority, then run on the ThreadPlus pool.
        ThreadPlus.execute(new SubmitTask(TaskSubmitter.this, mTask.getName(), mTask.getPriority(), mTask));
    }
}
