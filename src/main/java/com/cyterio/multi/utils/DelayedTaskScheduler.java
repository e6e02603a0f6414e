package com.cyterio.multi.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DelayedTaskScheduler {

    // Every task scheduled and not yet done, so that cancelScheduled reaches all of them.
    private static final List<ScheduledFuture<?>> scheduledTasks = new ArrayList<>();

    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(
            Math.max(1, Runtime.getRuntime().availableProcessors() / 2)
    );

    public static synchronized void schedule(Runnable task, long delayMillis) {
        for (Iterator<ScheduledFuture<?>> it = scheduledTasks.iterator(); it.hasNext(); ) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        scheduledTasks.add(executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS));
    }

    public static synchronized void cancelScheduled() {
        for (ScheduledFuture<?> scheduledTask : scheduledTasks) {
            scheduledTask.cancel(true);
        }
        scheduledTasks.clear();
    }

}
