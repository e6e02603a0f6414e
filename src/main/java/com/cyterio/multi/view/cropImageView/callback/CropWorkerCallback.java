package com.cyterio.multi.view.cropImageView.callback;

import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;

/**
 * Splits completion into a worker-thread step and a main-thread step.
 */
public interface CropWorkerCallback extends CropCallback {
    /**
     * Called on a worker thread.
     */
    @WorkerThread
    void onWorkerDone();

    /**
     * Called on the main thread.
     */
    @MainThread
    void onMainDone();
}
