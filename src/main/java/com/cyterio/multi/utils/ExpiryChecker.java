/*
 * Tells whether a millisecond timestamp lies more than seven days before the current clock time.
 */
package com.cyterio.multi.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 检查到期
 */

public class ExpiryChecker {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd [E] HH:mm", Locale
            .getDefault());

    /**
     * 是否超过1周
     */
    public static boolean isOlderThanWeek(long expireTime) {
        long now = System.currentTimeMillis();
        // 604800000 is 7 × 24 × 3600 × 1000. The comparison is strict, so a timestamp exactly one
        // week old returns false. Future timestamps give a negative difference and also return
        // false.
        return now - expireTime > 604800000L;
    }

}
