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
    private static String operatorName = null;
    private static String appVersionName = null;
    private StatAppMonitor monitor = null;

    public MonitorEvent(Context paramContext, int paramInt, StatAppMonitor paramStatAppMonitor, StatSpecifyReportedInfo paramStatSpecifyReportedInfo) {
        super(paramContext, paramInt, paramStatSpecifyReportedInfo);
        // Copies the monitor; a null monitor throws in the constructor.
        this.monitor = paramStatAppMonitor.clone();
    }

    @Override
    public EventType getType() {
        return EventType.MONITOR_STAT;
    }

    @Override
    public boolean buildJson(JSONObject paramJSONObject)
            throws JSONException {
        if (this.monitor == null) {
            return false;
        }
        paramJSONObject.put("na", this.monitor.getInterfaceName());
        paramJSONObject.put("rq", this.monitor.getReqSize());
        paramJSONObject.put("rp", this.monitor.getRespSize());
        paramJSONObject.put("rt", this.monitor.getResultType());
        paramJSONObject.put("tm", this.monitor.getMillisecondsConsume());
        paramJSONObject.put("rc", this.monitor.getReturnCode());
        paramJSONObject.put("sp", this.monitor.getSampling());
        // Version name and operator are cached statically on first use and never refreshed.
        if (appVersionName == null) {
            appVersionName = CommonUtil.getAppVersionName(this.context);
        }
        JsonUtil.safePut(paramJSONObject, "av", appVersionName);
        if (operatorName == null) {
            operatorName = CommonUtil.getOperatorName(this.context);
        }
        JsonUtil.safePut(paramJSONObject, "op", operatorName);
        // Network name is read fresh for each event.
        paramJSONObject.put("cn", NetworkManager.getInstance(this.context).getCurNetwrokName());
        return true;
    }
}
