/*
 * Defines the network detector event, which always reports with its own shared specifyInfo and,
 * when serialized, adds only the app key read from StatConfig.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.EnvUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络探测事件
 */
public class NetworkDetectorEvent extends BaseEvent {

    public static final StatSpecifyReportedInfo specifyInfo = new StatSpecifyReportedInfo();

    static {
        // Runs once at class load, so every instance shares the same app key in this public static
        // object.
        specifyInfo.setAppKey("APP_KEY_PLACEHOLDER");
    }

    public NetworkDetectorEvent(Context context) {
        // The stat index is always 0 for this event type.
        super(context, 0, specifyInfo);
    }

    @Override
    public EventType getType() {
        return EventType.NETWORK_DETECTOR;
    }

    @Override
    public boolean buildJson(JSONObject json) throws JSONException {
        // Returns true without calling the parent's buildJson, so this is the only field added
        // here.
        EnvUtil.safePut(json, "actky", StatConfig.getAppKey(context));
        return true;
    }
}
