/*
 * Runs background work on one shared worker thread and hands outcomes back to the Android main
 * thread. Plain Runnables go straight to the pool through execute. newTask wraps a Callable in a
 * CallbackTask, the chained setters attach callbacks, and start queues it; on completion, done()
 * routes the value or failure through runOnMainThread. The pool has one thread, so both paths run
 * one item at a time in submission order.
 */
package com.cyterio.multi.database;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Core and maximum size are both 1 and the queue is unbounded, so no submission is rejected
     * for capacity and none run in parallel.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static void execute(Runnable r) {
        executor.execute(r);
    }

    public static <V> CallbackTask<V> newTask(Callable<V> callable) {
        return new CallbackTask<>(callable);
    }

    /**
     * Runs inline when already on the main looper, so a main-thread completion is not delayed by a
     * post; otherwise it is queued on mainHandler.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public interface ResultCallback<V> {
        void onResult(V result);
    }

    public interface ErrorCallback {
        void onError(Throwable e);
    }

    /**
     * FutureTask that sends its outcome to the main thread: a result to the result callback, a
     * failure to the error callback when one is set.
     */
    public static class CallbackTask<V> extends FutureTask<V> {

        private ResultCallback<V> resultCallback;
        private ErrorCallback errorCallback;

        CallbackTask(@NonNull Callable<V> callable) {
            super(callable);
        }

        /**
         * Called on the worker thread after the task finishes, fails or is cancelled. The result
         * callback is not called after a failure, and resultCallback must be set before start or
         * this throws.
         */
        @Override
        protected void done() {
            // A cancelled task makes get() throw CancellationException, which the catch below does
            // not cover, so neither callback runs.
            V result = null;
            try {
                // get() does not block because done() follows completion; a callable's exception
                // arrives wrapped in ExecutionException, and the error callback receives that
                // wrapper, with the original at getCause().
                result = get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                if (errorCallback != null) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            errorCallback.onError(e);
                        }
                    });
                }
                return;
            }
            // result is assigned inside the try, so it is not effectively final; this copy lets
            // the anonymous Runnable capture it.
            final V finalResult = result;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onResult(finalResult);
                }
            });
        }

        public void start() {
            // submit wraps this task in another Future that is discarded; the outcome is still
            // delivered through this object's done().
            executor.submit(this);
        }

        public CallbackTask<V> setResultCallback(ResultCallback<V> callback) {
            this.resultCallback = callback;
            return this;
        }

        public CallbackTask<V> setErrorCallback(ErrorCallback callback) {
            this.errorCallback = callback;
            return this;
        }

    }
}
