/*
 * Plain stand-in for LeanCloud's push service (com.avos.avoscloud, not served by any registry):
 * no push server is reached; the default notification channel is only kept.
 */
package com.avos.avoscloud;

import android.content.Context;

public class PushService {
    private static String defaultChannelId;

    public static void setDefaultChannelId(Context context, String channelId) {
        defaultChannelId = channelId;
    }
}
