/*
 * Plain stand-in for LeanCloud's push (com.avos.avoscloud, not served by any registry): no push
 * server is reached, so a push goes to no device; sending only writes it to the log.
 */
package com.avos.avoscloud;

import android.util.Log;

import java.util.Map;

public class AVPush {
    private boolean toAndroid;
    private boolean toIOS;
    private AVQuery<AVInstallation> query;
    private Map<String, Object> data;

    public void setPushToAndroid(boolean toAndroid) {
        this.toAndroid = toAndroid;
    }

    public void setPushToIOS(boolean toIOS) {
        this.toIOS = toIOS;
    }

    public void setQuery(AVQuery<AVInstallation> query) {
        this.query = query;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public void sendInBackground() {
        Log.i("AVPush", "not sent (no push server): android=" + toAndroid + " ios=" + toIOS
                + " to " + (query == null ? "all" : query.conditions) + ": " + data);
    }
}
