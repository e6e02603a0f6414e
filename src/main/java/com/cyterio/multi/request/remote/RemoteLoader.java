package com.cyterio.multi.request.remote;

import com.cyterio.multi.callback.ResultCallback;
import com.cyterio.multi.service.MultiService;
import com.cyterio.multi.utils.TaskExecutor;

import java.util.concurrent.Callable;

/**
 * Loads the rights statement, the text file MultiService.fetchStatement reads, off the main thread
 * and answers on the main thread: onSuccess with the text, or onFailure when it could not be read.
 */
public class RemoteLoader {

    public static void load(final ResultCallback<String> callback) {
        TaskExecutor.newTask(new Callable<String>() {
            @Override
            public String call() {
                // This runs off the main thread. A null result means the statement could not be
                // read.
                return MultiService.fetchStatement();
            }
        }).setSuccessCallback(new TaskExecutor.SuccessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Null is mapped to onFailure, so onSuccess never receives null.
                if (result == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(result);
                }
            }
        }).start();
    }
}
