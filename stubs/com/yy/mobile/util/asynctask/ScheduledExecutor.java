/* Stand-in for the host's background executor: one worker thread, delayed tasks. */
package com.yy.mobile.util.asynctask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ScheduledExecutor {
    private static final ScheduledExecutor INSTANCE = new ScheduledExecutor();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static ScheduledExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
