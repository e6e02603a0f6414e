package com.cyterio.multi.utils;

import android.os.Looper;

import com.cyterio.multi.database.AsyncExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    /**
     * Callbacks append here in the order they are delivered, so a second, unwanted callback shows
     * in the string.
     */
    private final List<Object> delivered = new ArrayList<>();

    private void run(Callable<String> work) throws InterruptedException {
        TaskExecutor.newTask(work).setSuccessCallback(new TaskExecutor.SuccessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                delivered.add("success " + result);
            }
        }).setErrorCallback(new TaskExecutor.ErrorCallback() {
            @Override
            public void onError(Throwable e) {
                // The callback gets a wrapper; the exception thrown by call is its cause.
                delivered.add("error " + e.getCause().getMessage());
            }
        }).start();
        // Callbacks arrive only when the main looper is idled, so it is idled every 10 ms for up
        // to 2 seconds until something is delivered.
        for (int i = 0; i < 200 && delivered.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more wait and idle, so that a second callback after the first would also be
        // recorded.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultGoesToTheSuccessCallbackOnly() throws Exception {
        run(new Callable<String>() {
            @Override
            public String call() {
                return "ok";
            }
        });
        assertEquals("[success ok]", delivered.toString());
    }

    @Test
    public void failureGoesToTheErrorCallbackOnly() throws Exception {
        run(new Callable<String>() {
            @Override
            public String call() {
                throw new IllegalStateException("broken");
            }
        });
        assertEquals("[error broken]", delivered.toString());
    }

    @Test
    public void theDatabaseExecutorsFailureGoesToTheErrorCallbackOnly() throws Exception {
        AsyncExecutor.newTask(new Callable<String>() {
            @Override
            public String call() {
                throw new IllegalStateException("broken");
            }
        }).setResultCallback(new AsyncExecutor.ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                delivered.add("result " + result);
            }
        }).setErrorCallback(new AsyncExecutor.ErrorCallback() {
            @Override
            public void onError(Throwable e) {
                delivered.add("error " + e.getCause().getMessage());
            }
        }).start();
        // A fixed 200 ms with no early exit, so that a result callback following the error would
        // also be caught.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[error broken]", delivered.toString());
    }

    @Test
    public void cancellingGoesToTheErrorCallbackAndNoSuccessCallbackIsNeeded() throws Exception {
        TaskExecutor.TaskFuture<String> slow = TaskExecutor.newTask(new Callable<String>() {
            @Override
            public String call() throws InterruptedException {
                // Long enough that cancel lands while the call is still running.
                Thread.sleep(10000);
                return "late";
            }
        });
        slow.setErrorCallback(new TaskExecutor.ErrorCallback() {
            @Override
            public void onError(Throwable e) {
                delivered.add(e.getClass().getSimpleName());
            }
        }).start();
        slow.cancel(true);
        // No idle before this check: cancelling delivers the error callback before cancel returns.
        assertEquals("[CancellationException]", delivered.toString());

        // No success callback is set here; finishing without one must not throw, on the worker or
        // on the main looper.
        TaskExecutor.TaskFuture<String> quiet = TaskExecutor.newTask(new Callable<String>() {
            @Override
            public String call() {
                return "ok";
            }
        });
        quiet.start();
        quiet.get();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
