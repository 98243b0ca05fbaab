/* Stand-in for the ad SDK core module lib.task.api.base (not served): the task its executors run. */
package lib.task.api.base;

import com.dallara.shadow.interfaces.Priority;

public interface Task extends Runnable {
    String getName();

    Priority getPriority();
}
