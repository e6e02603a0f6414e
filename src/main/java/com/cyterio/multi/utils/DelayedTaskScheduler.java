package com.cyterio.multi.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DelayedTaskScheduler {

    private static ScheduledFuture<?> scheduledTask;

    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(
            Math.max(1, Runtime.getRuntime().availableProcessors() / 2)
    );

    public static void schedule(Runnable task, long delayMillis) {
        scheduledTask = executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void cancelScheduled() {
        scheduledTask.cancel(true);
    }

}
