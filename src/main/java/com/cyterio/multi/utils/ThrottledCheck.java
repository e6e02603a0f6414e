package com.cyterio.multi.utils;

import com.cyterio.multi.callback.ResultCallback;
import com.cyterio.multi.service.MultiService;

/**
 * Caches the result of the remote check for three hours.
 */
public class ThrottledCheck {

    public interface ThrottleCallback {

        void onResult(boolean success);

    }


    private static long lastCheckTime;
    private static boolean cachedResult;

    public static void checkWithThrottle(final ThrottleCallback callback) {
        long now = System.currentTimeMillis();
        long delta = now - lastCheckTime;
        long threeHoursInMillis = 3 * 60 * 60 * 1000;

        if (delta < threeHoursInMillis) {
            callback.onResult(cachedResult);
            return;
        }

        MultiService.checkStatus(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                lastCheckTime = now;
                cachedResult = result;
                callback.onResult(result);
            }

            @Override
            public void onFailure() {
                callback.onResult(true);
            }
        });
    }


}
