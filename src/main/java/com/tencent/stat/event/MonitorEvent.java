/*
 * Reports one interface call measured by a StatAppMonitor: its name, request and response sizes,
 * result type, elapsed milliseconds, return code and sampling. It also adds the app version name,
 * the operator name and the current network name.
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.NetworkManager;
import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.common.CommonUtil;
import com.tencent.stat.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorEvent extends BaseEvent {
    /**
     * Both caches are static. They are filled on the first build and reused by every later monitor
     * event in the process, so a change while the process runs is not picked up.
     */
    private static String operatorName = null;
    private static String appVersionName = null;
    private StatAppMonitor monitor = null;

    public MonitorEvent(Context context, int statIndex, StatAppMonitor monitor, StatSpecifyReportedInfo specifyInfo) {
        super(context, statIndex, specifyInfo);
        this.monitor = monitor.clone();
    }

    @Override
    public EventType getType() {
        return EventType.MONITOR_STAT;
    }

    @Override
    public boolean buildJson(JSONObject json)
            throws JSONException {
        if (this.monitor == null) {
            return false;
        }
        json.put("na", this.monitor.getInterfaceName());
        json.put("rq", this.monitor.getReqSize());
        json.put("rp", this.monitor.getRespSize());
        json.put("rt", this.monitor.getResultType());
        json.put("tm", this.monitor.getMillisecondsConsume());
        json.put("rc", this.monitor.getReturnCode());
        json.put("sp", this.monitor.getSampling());
        if (appVersionName == null) {
            appVersionName = CommonUtil.getAppVersionName(this.context);
        }
        // Written after the common fields, so it replaces the common "av" whenever safePut writes
        // it.
        JsonUtil.safePut(json, "av", appVersionName);
        if (operatorName == null) {
            operatorName = CommonUtil.getOperatorName(this.context);
        }
        JsonUtil.safePut(json, "op", operatorName);
        // The network name is read fresh on every build, unlike the two cached values.
        json.put("cn", NetworkManager.getInstance(this.context).getCurNetwrokName());
        return true;
    }
}
