/*
 * Plain stand-in for Tencent's analytics SDK (com.tencent.stat, not served by any registry): no
 * analytics server is reached; each event is written to the log.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatService {

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.i("StatService", eventId + " " + properties);
    }
}
