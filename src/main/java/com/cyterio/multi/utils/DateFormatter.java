/*
 * Formats epoch milliseconds as localized date and time text through Android's DateUtils, using
 * the application context held in MyApplication.
 */
package com.cyterio.multi.utils;

import android.text.format.DateUtils;

import com.cyterio.multi.application.MyApplication;

public class DateFormatter {
    public static String formatDateTime(long millis) {
        // Combines weekday, date with year, and time, so the output wording and order follow the
        // device locale.
        return DateUtils.formatDateTime(MyApplication.appContext, millis, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * The flags go straight to DateUtils, so the caller picks the DateUtils.FORMAT_* combination.
     */
    public static String formatDateTimeWithFlags(long millis, int flags) {
        return DateUtils.formatDateTime(MyApplication.appContext, millis, flags);
    }
}
