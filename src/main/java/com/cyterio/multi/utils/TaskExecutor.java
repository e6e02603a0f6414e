/*
 * Runs background work on a shared thread pool and delivers outcomes on the Android main thread.
 * execute submits a plain Runnable, while newTask wraps a Callable in a TaskFuture. When that task
 * finishes, its done hook reads the result and passes it to a success or error callback through
 * runOnMainThread. Set the callbacks before calling start, because done reads them once when the
 * task finishes.
 */
package com.cyterio.multi.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {


    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * With an unbounded LinkedBlockingQueue the pool never grows past its core size of one thread,
     * because extra threads are created only when the queue refuses a task. Work therefore runs
     * one task at a time, in submission order.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(
            1, Runtime.getRuntime().availableProcessors(),
            30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Fire-and-forget: there is no result or callback, and an exception thrown by the runnable
     * surfaces on the pool thread.
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Only builds the task; nothing runs until start is called on it.
     */
    public static <V> TaskFuture<V> newTask(Callable<V> callable) {
        return new TaskFuture<>(callable);
    }

    public static class TaskFuture<V> extends FutureTask<V> {

        private SuccessCallback<V> successCallback;
        private ErrorCallback errorCallback;

        TaskFuture(@NonNull Callable<V> callable) {
            super(callable);
        }

        @Override
        protected void done() {
            V result;
            try {
                result = get();
            } catch (InterruptedException | ExecutionException | CancellationException e) {
                e.printStackTrace();
                if (errorCallback != null) {
                    final Throwable error = e;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            errorCallback.onError(error);
                        }
                    });
                }
                return;
            }
            final V finalResult = result;
            // Without a success callback the result is dropped silently.
            if (successCallback == null) {
                return;
            }
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    successCallback.onSuccess(finalResult);
                }
            });
        }

        public void start() {
            // submit wraps this object in another future, but done still fires because this task's
            // own run executes inside it. FutureTask runs its callable at most once, even if start
            // is called again.
            executor.submit(this);
        }

        /**
         * Returns the raw TaskFuture type, so chained calls lose the generic parameter.
         */
        public TaskFuture setSuccessCallback(SuccessCallback<V> successCallback) {
            this.successCallback = successCallback;
            return this;
        }

        public TaskFuture setErrorCallback(ErrorCallback errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

    }

    private static void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread, for example when cancel is called from the
        // UI; otherwise it posts to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public interface SuccessCallback<V> {
        void onSuccess(V result);
    }

    public interface ErrorCallback {
        void onError(Throwable e);
    }
}
