/*
 * Wraps a Runnable with an xUtils Priority, replacing null with Priority.DEFAULT; run simply
 * delegates, and callers set submitTime themselves.
 */
package app.task;

import org.xutils.common.task.Priority;

public class PriorityRunnable implements Runnable {
    public final Priority priority;
    public final Runnable runnable;
    public long submitTime;

    public PriorityRunnable(Priority priority, Runnable runnable) {
        this.priority = priority == null ? Priority.DEFAULT : priority;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        runnable.run();
    }
}
