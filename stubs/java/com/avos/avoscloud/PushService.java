/*
 * Plain stand-in for LeanCloud's push service (com.avos.avoscloud, not served by any registry):
 * no push server is reached; the default notification channel and the activity a notification
 * opens are only kept.
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {
    private static String defaultChannelId;
    private static Class<? extends Activity> defaultPushCallback;

    public static void setDefaultChannelId(Context context, String channelId) {
        defaultChannelId = channelId;
    }

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activity) {
        defaultPushCallback = activity;
    }
}
