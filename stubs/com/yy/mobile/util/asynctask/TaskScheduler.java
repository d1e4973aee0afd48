/* Stand-in for the host's task scheduler: delayed tasks on a background thread. */
package com.yy.mobile.util.asynctask;

public final class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void executeDelayed(Runnable task, long delayMillis) {
        ScheduledExecutor.getInstance().execute(task, delayMillis);
    }
}
