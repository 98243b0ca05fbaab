/* Stand-in for the ad SDK core module lib.task.api.base (not served): where the SDK submits its tasks. */
package lib.task.api.base;

public interface TaskExecutor {
    void submit(Task task);
}
