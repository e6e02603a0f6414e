/*
 * Base class for every reported event. The constructor takes a snapshot of time, keys, channel,
 * version and user data through init. Later, buildCommonJson writes those common fields plus
 * device and config data into one JSONObject, then calls the subclass's buildJson for
 * type-specific fields. Because buildJson runs last, a subclass key replaces a common key with the
 * same name. Boot time and jailbreak status are computed once and shared by all events; the local
 * mid is re-read until it is valid. toJsonString wraps the whole build and serializes the result.
 */
package com.tencent.stat.event;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.tencent.mid.util.MidUtil;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.StatStore;
import com.tencent.stat.common.CommonUtil;
import com.tencent.stat.common.DeviceExtras;
import com.tencent.stat.common.JsonUtil;
import com.tencent.stat.common.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent {
    /**
     * -1 means not yet queried; init fills it on the first event, and every later event reuses
     * that value.
     */
    protected static int jailbroken = -1;
    /**
     * Shared by all events; init re-reads it only while MidUtil reports it invalid, falling back
     * to "0".
     */
    protected static String localMid = null;
    /**
     * Approximate boot moment in wall-clock milliseconds, fixed when the class loads. If
     * currentTimeMillis is 5,000,000 and elapsedRealtime is 1,200,000, the value is 3,800,000.
     * Sent as "osst".
     */
    private static final long systemStartTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    protected int statIndex;
    protected long timestampSec;
    protected int eventIndex;
    protected Context context;
    protected long localTimestamp;
    protected int fromH5 = 0;
    protected boolean enableUserAgent = false;
    protected String appKey = null;
    protected UserInfo userInfo = null;
    protected String customUserId = null;
    protected String installChannel = null;
    protected String appVersion = null;
    protected boolean important = false;
    /**
     * Per-event extras from putExtra, merged into the JSON by addExtras; a later put with the same
     * key replaces the earlier value.
     */
    protected Map<String, Object> customContent = new HashMap<>();
    private boolean firstTime = false;
    protected StatSpecifyReportedInfo reportedInfo = null;

    BaseEvent() {
    }

    /**
     * With a null context, init is skipped, so times, keys and indexes stay at their defaults.
     * init calls the overridden getType() before the subclass constructor has run, so getType must
     * not depend on subclass fields.
     */
    BaseEvent(Context context, int statIndex, StatSpecifyReportedInfo specifyInfo) {
        if (context != null) {
            init(context, statIndex, specifyInfo);
        }
    }

    public void putExtra(String key, Object value) {
        this.customContent.put(key, value);
    }

    /**
     * Copies customContent first, then the global custom report map from StatConfig. A report-map
     * key equal to an extra's key wins because it is written second. A value that JSONObject
     * rejects only prints a stack trace, and the loop continues.
     */
    public void addExtras(JSONObject json) {
        if ((this.customContent != null) && (this.customContent.size() > 0)) {
            for (Map.Entry<String, Object> entry : this.customContent.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Map<String, Object> reportMap = StatConfig.getCustomReportMap();
        if ((reportMap != null) && (reportMap.size() > 0)) {
            for (Map.Entry<String, Object> entry : reportMap.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getAppKey() {
        return this.appKey;
    }

    public long getTimestampSec() {
        return this.timestampSec;
    }

    public StatSpecifyReportedInfo getReportedInfo() {
        return this.reportedInfo;
    }

    public void init(Context context, int statIndex, StatSpecifyReportedInfo specifyInfo) {
        this.context = context;
        this.localTimestamp = System.currentTimeMillis();
        // Both times come from one clock read: 12,345,678 ms gives timestampSec 12,345.
        this.timestampSec = (this.localTimestamp / 1000L);
        this.statIndex = statIndex;
        this.appVersion = CommonUtil.getAppVersion(context);
        // With specifyInfo, appKey and installChannel come only from it. If its strings are
        // invalid, these stay null and do not fall back to StatConfig. appVersion keeps the value
        // from the context unless specifyInfo has a valid one.
        if (specifyInfo != null) {
            this.reportedInfo = specifyInfo;
            if (CommonUtil.isStringValid(specifyInfo.getAppKey())) {
                this.appKey = specifyInfo.getAppKey();
            }
            if (CommonUtil.isStringValid(specifyInfo.getInstallChannel())) {
                this.installChannel = specifyInfo.getInstallChannel();
            }
            if (CommonUtil.isStringValid(specifyInfo.getVersion())) {
                this.appVersion = specifyInfo.getVersion();
            }
            this.important = specifyInfo.isImportant();
        } else {
            this.appKey = StatConfig.getAppKey(context);
            this.installChannel = StatConfig.getInstallChannel(context);
        }
        this.customUserId = StatConfig.getCustomUserId(context);
        this.userInfo = StatStore.getInstance(context).getUserInfo(context);
        // Network-detector events skip the shared counter and use the negated type value as their
        // index.
        if (getType() != EventType.NETWORK_DETECTOR) {
            this.eventIndex = CommonUtil.getEventIndex(context);
        } else {
            this.eventIndex = (-EventType.NETWORK_DETECTOR.getValue());
        }

        if (!MidUtil.isMidValid(localMid)) {
            localMid = StatConfig.getLocalMidOnly(context);
            if (!CommonUtil.isStringValid(localMid)) {
                localMid = "0";
            }
        }
        if (jailbroken == -1) {
            jailbroken = CommonUtil.getJailbreakStatus(context);
        }


        if (specifyInfo != null) {
            fromH5 = specifyInfo.getFromH5();
        }
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isImportant() {
        return this.important;
    }

    /**
     * Fields are written in a fixed order, and buildJson is called last. Any Throwable along the
     * way makes the method return false, with the JSON only partly filled. Otherwise the result is
     * whatever buildJson returns.
     */
    public boolean buildCommonJson(JSONObject json) {
        try {
            JsonUtil.safePut(json, "ky", this.appKey);
            json.put("et", getType().getValue());
            if (this.userInfo != null) {
                json.put("ui", this.userInfo.getUid());
                JsonUtil.safePut(json, "mc", this.userInfo.getMac());
                int userType = this.userInfo.getUserType();
                json.put("ut", userType);
                // "ia" is sent only for user type 0, and only when CommonUtil reports flag 1.
                if ((userType == 0) && (CommonUtil.getIaFlag(this.context) == 1)) {
                    json.put("ia", 1);
                }
            }
            JsonUtil.safePut(json, "cui", this.customUserId);
            // If StatConfig has a valid global version, it goes into "av" and the event's own
            // version moves to "appv". Otherwise "av" gets the event's version.
            String version = StatConfig.getAppVersion();
            if (!CommonUtil.isStringValid(version)) {
                JsonUtil.safePut(json, "av", this.appVersion);
            } else {
                JsonUtil.safePut(json, "av", version);
                JsonUtil.safePut(json, "appv", this.appVersion);
            }
            JsonUtil.safePut(json, "osn", Build.VERSION.RELEASE);
            json.put("midver", String.valueOf(3.73F));

            JsonUtil.safePut(json, "ch", this.installChannel);
            if (this.important) {
                json.put("impt", 1);
            }
            if (this.firstTime) {
                json.put("ft", 1);
            }
            JsonUtil.safePut(json, "cch", "");
            JsonUtil.safePut(json, "mid", localMid);

            json.put("idx", this.eventIndex);
            json.put("si", this.statIndex);
            json.put("ts", this.timestampSec);
            json.put("lts", this.localTimestamp);
            json.put("dts", CommonUtil.getDtsValue(this.context, false));
            json.put("os", 1);
            json.put("osst", systemStartTime);
            JsonUtil.safePut(json, "pcn", CommonUtil.getProcessName(this.context));
            JsonUtil.safePut(json, "new_mid", CommonUtil.getNewMid(this.context));
            JsonUtil.safePut(json, "ov", Integer.toString(Build.VERSION.SDK_INT));
            JsonUtil.safePut(json, "md", Build.MODEL);
            json.put("jb", jailbroken);
            JsonUtil.safePut(json, "mf", Build.MANUFACTURER);
            JSONObject globalContent = StatConfig.getCustomGlobalReportContent();
            if ((globalContent != null) && (globalContent.length() > 0)) {
                json.put("cc", globalContent.toString());
            }

            if (StatServiceImpl.isEnableAutoMonitorActivityCycle()) {
                json.put("ifg", StatServiceImpl.isForeground() ? 1 : 0);
            }
            JsonUtil.safePut(json, "sv", "3.3.0");
            json.put("ot", CommonUtil.getOtValue(getContext()));
            // The order is extras and report map, then "h5", then the user agent, then the report
            // map again. The last writer of a key decides its value.
            addExtras(json);

            json.put("h5", this.fromH5);

            addUserAgent(json);

            addCustomReportMap(json);
            return buildJson(json);
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * Same merge as the second half of addExtras, but put failures are silently ignored. It runs
     * after addUserAgent, so report-map keys also override "ua" and the device extras.
     */
    private void addCustomReportMap(JSONObject json) {
        Map<String, Object> reportMap = StatConfig.getCustomReportMap();
        if ((reportMap != null) && (reportMap.size() > 0)) {
            for (Map.Entry<String, Object> entry : reportMap.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Only events that set enableUserAgent, such as InstallEvent, send "ua" and the DeviceExtras
     * fields.
     */
    private void addUserAgent(JSONObject json) {
        if (this.enableUserAgent) {
            JsonUtil.safePut(json, "ua", CommonUtil.getUserAgent(this.context));

            DeviceExtras.addTo(getContext(), json);
        }
    }

    /**
     * The boolean from buildCommonJson is ignored, so a partly filled object is still serialized.
     * An empty string comes back only if creating or serializing the object throws.
     */
    public String toJsonString() {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            buildCommonJson(json);
            result = json.toString();
        } catch (Throwable t) {
        }
        return result;
    }

    public abstract EventType getType();

    public abstract boolean buildJson(JSONObject json)
            throws JSONException;
}
