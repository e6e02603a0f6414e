/*
 * Creates the network monitor event. It captures the current network name at construction and an
 * operator value shared by the whole process. It then writes these with an optional caller-set
 * string into the event JSON.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.NetworkManager;
import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.EnvUtil;
import com.tencent.stat.common.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络监控事件
 */
public class NetworkMonitorEvent extends BaseEvent {

    /**
     * Read from the first event's context and then reused by every later event, even if the
     * operator changes.
     */
    private static String operator         = null;

    private String        curNetworkName   = null;

    private String        specialParam     = null;

    public NetworkMonitorEvent(Context context, int statIndex, StatSpecifyReportedInfo specifyInfo) {
        super(context, statIndex, specifyInfo);

        // Taken once per event, so the reported network is the one at creation time, not at
        // serialization.
        curNetworkName = NetworkManager.getInstance(context).getCurNetwrokName();

        if (null == operator) {
            operator = Util.getOperator(context);
        }
    }

    /**
     * 设置特有的字符串
     */
    public void setSpecialParam(String specialParam) {
        this.specialParam = specialParam;
    }

    @Override
    public EventType getType() {
        return EventType.NETWORK_MONITOR;
    }

    /**
     * 在Event类中，设置自定义的消息字段
     */
    @Override
    public boolean buildJson(JSONObject json) throws JSONException {

        EnvUtil.safePut(json, "op", operator);
        EnvUtil.safePut(json, "cn", curNetworkName);
        // Android's JSONObject removes the name when put receives null, so "sp" is absent unless
        // setSpecialParam was called with a value.
        json.put("sp", specialParam);

        return true;
    }
}
