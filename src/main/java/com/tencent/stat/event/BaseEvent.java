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
     * Shared by all events: -1 means not yet read; read once per process.
     */
    protected static int jailbroken = -1;
    protected static String localMid = null;
    /**
     * Wall-clock time of device boot: current time minus milliseconds since boot.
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
    protected Map<String, Object> customContent = new HashMap<>();
    private boolean firstTime = false;
    protected StatSpecifyReportedInfo reportedInfo = null;

    BaseEvent() {
    }

    /**
     * With a null context, init is skipped and all fields keep their defaults.
     */
    BaseEvent(Context paramContext, int paramInt, StatSpecifyReportedInfo paramStatSpecifyReportedInfo) {
        if (paramContext != null) {
            init(paramContext, paramInt, paramStatSpecifyReportedInfo);
        }
    }

    public void putExtra(String paramString, Object paramObject) {
        this.customContent.put(paramString, paramObject);
    }

    public void addExtras(JSONObject paramJSONObject) {
        if ((this.customContent != null) && (this.customContent.size() > 0)) {
            for (Map.Entry<String, Object> localEntry : this.customContent.entrySet()) {
                try {
                    paramJSONObject.put(localEntry.getKey(), localEntry.getValue());
                } catch (JSONException localJSONException1) {
                    localJSONException1.printStackTrace();
                }
            }
        }
        Map<String, Object> localMap = StatConfig.getCustomReportMap();
        if ((localMap != null) && (localMap.size() > 0)) {
            for (Map.Entry<String, Object> localEntry : localMap.entrySet()) {
                try {
                    paramJSONObject.put(localEntry.getKey(), localEntry.getValue());
                } catch (JSONException localJSONException2) {
                    localJSONException2.printStackTrace();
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

    public void init(Context paramContext, int paramInt, StatSpecifyReportedInfo paramStatSpecifyReportedInfo) {
        this.context = paramContext;
        this.localTimestamp = System.currentTimeMillis();
        // Whole seconds, e.g. 1700000000123 ms gives 1700000000.
        this.timestampSec = (this.localTimestamp / 1000L);
        this.statIndex = paramInt;
        this.appVersion = CommonUtil.getAppVersion(paramContext);
        if (paramStatSpecifyReportedInfo != null) {
            this.reportedInfo = paramStatSpecifyReportedInfo;
            // Each override applies only when it is a valid string; otherwise the default stays.
            if (CommonUtil.isStringValid(paramStatSpecifyReportedInfo.getAppKey())) {
                this.appKey = paramStatSpecifyReportedInfo.getAppKey();
            }
            if (CommonUtil.isStringValid(paramStatSpecifyReportedInfo.getInstallChannel())) {
                this.installChannel = paramStatSpecifyReportedInfo.getInstallChannel();
            }
            if (CommonUtil.isStringValid(paramStatSpecifyReportedInfo.getVersion())) {
                this.appVersion = paramStatSpecifyReportedInfo.getVersion();
            }
            this.important = paramStatSpecifyReportedInfo.isImportant();
        } else {
            // Without reported info, the key and channel come from the global config.
            this.appKey = StatConfig.getAppKey(paramContext);
            this.installChannel = StatConfig.getInstallChannel(paramContext);
        }
        this.customUserId = StatConfig.getCustomUserId(paramContext);
        this.userInfo = StatStore.getInstance(paramContext).getUserInfo(paramContext);
        // getType is virtual and runs before subclass fields are set, so it must not depend on
        // them.
        if (getType() != EventType.NETWORK_DETECTOR) {
            this.eventIndex = CommonUtil.getEventIndex(paramContext);
        } else {
            // Detector events take a negative index from their type value instead of the shared
            // counter.
            this.eventIndex = (-EventType.NETWORK_DETECTOR.getValue());
        }

        // Reloaded until valid; falls back to "0" so "mid" is never empty.
        if (!MidUtil.isMidValid(localMid)) {
            localMid = StatConfig.getLocalMidOnly(paramContext);
            if (!CommonUtil.isStringValid(localMid)) {
                localMid = "0";
            }
        }
        if (jailbroken == -1) {
            jailbroken = CommonUtil.getJailbreakStatus(paramContext);
        }


        if (paramStatSpecifyReportedInfo != null) {
            fromH5 = paramStatSpecifyReportedInfo.getFromH5();
        }
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isImportant() {
        return this.important;
    }

    public boolean buildCommonJson(JSONObject paramJSONObject) {
        try {
            JsonUtil.safePut(paramJSONObject, "ky", this.appKey);
            paramJSONObject.put("et", getType().getValue());
            if (this.userInfo != null) {
                paramJSONObject.put("ui", this.userInfo.getUid());
                JsonUtil.safePut(paramJSONObject, "mc", this.userInfo.getMac());
                int i = this.userInfo.getUserType();
                paramJSONObject.put("ut", i);
                // "ia" is sent only for user type 0 with the flag on.
                if ((i == 0) && (CommonUtil.getIaFlag(this.context) == 1)) {
                    paramJSONObject.put("ia", 1);
                }
            }
            JsonUtil.safePut(paramJSONObject, "cui", this.customUserId);
            String version = StatConfig.getAppVersion();
            // With a configured version, it goes in "av" and the package version moves to "appv".
            if (!CommonUtil.isStringValid(version)) {
                JsonUtil.safePut(paramJSONObject, "av", this.appVersion);
            } else {
                JsonUtil.safePut(paramJSONObject, "av", version);
                JsonUtil.safePut(paramJSONObject, "appv", this.appVersion);
            }
            JsonUtil.safePut(paramJSONObject, "osn", Build.VERSION.RELEASE);
            paramJSONObject.put("midver", String.valueOf(3.73F));

            JsonUtil.safePut(paramJSONObject, "ch", this.installChannel);
            if (this.important) {
                paramJSONObject.put("impt", 1);
            }
            if (this.firstTime) {
                paramJSONObject.put("ft", 1);
            }
            JsonUtil.safePut(paramJSONObject, "cch", "");
            JsonUtil.safePut(paramJSONObject, "mid", localMid);

            paramJSONObject.put("idx", this.eventIndex);
            paramJSONObject.put("si", this.statIndex);
            paramJSONObject.put("ts", this.timestampSec);
            paramJSONObject.put("lts", this.localTimestamp);
            paramJSONObject.put("dts", CommonUtil.getDtsValue(this.context, false));
            paramJSONObject.put("os", 1);
            paramJSONObject.put("osst", systemStartTime);
            String str1 = CommonUtil.getProcessName(this.context);
            JsonUtil.safePut(paramJSONObject, "pcn", str1);
            JsonUtil.safePut(paramJSONObject, "new_mid", CommonUtil.getNewMid(this.context));
            JsonUtil.safePut(paramJSONObject, "ov", Integer.toString(Build.VERSION.SDK_INT));
            JsonUtil.safePut(paramJSONObject, "md", Build.MODEL);
            paramJSONObject.put("jb", jailbroken);
            JsonUtil.safePut(paramJSONObject, "mf", Build.MANUFACTURER);
            JSONObject localJSONObject = StatConfig.getCustomGlobalReportContent();
            if ((localJSONObject != null) && (localJSONObject.length() > 0)) {
                paramJSONObject.put("cc", localJSONObject.toString());
            }

            if (StatServiceImpl.isEnableAutoMonitorActivityCycle()) {
                paramJSONObject.put("ifg", StatServiceImpl.isForeground() ? 1 : 0);
            }
            JsonUtil.safePut(paramJSONObject, "sv", "3.3.0");
            paramJSONObject.put("ot", CommonUtil.getOtValue(getContext()));
            // Extras, the user agent and the custom report map go after the standard keys and can
            // overwrite them.
            addExtras(paramJSONObject);

            paramJSONObject.put("h5", this.fromH5);

            addUserAgent(paramJSONObject);

            addCustomReportMap(paramJSONObject);
            // Subclass fields come last; any throwable anywhere yields false.
            return buildJson(paramJSONObject);
        } catch (Throwable localThrowable) {
        }
        return false;
    }

    private void addCustomReportMap(JSONObject paramJSONObject) {
        Map<String, Object> localMap = StatConfig.getCustomReportMap();
        if ((localMap != null) && (localMap.size() > 0)) {
            for (Map.Entry<String, Object> localEntry : localMap.entrySet()) {
                try {
                    paramJSONObject.put(localEntry.getKey(), localEntry.getValue());
                } catch (Exception localException) {
                }
            }
        }
    }

    private void addUserAgent(JSONObject paramJSONObject) {
        if (this.enableUserAgent) {
            String str = CommonUtil.getUserAgent(this.context);
            JsonUtil.safePut(paramJSONObject, "ua", str);

            DeviceExtras.addTo(getContext(), paramJSONObject);
        }
    }

    public String toJsonString() {
        String localObject = "";
        try {
            JSONObject localJSONObject = new JSONObject();
            // The result of building is ignored, so an event whose buildJson returns false still
            // serializes.
            buildCommonJson(localJSONObject);
            localObject = localJSONObject.toString();
        } catch (Throwable localThrowable) {
        }
        // An empty string is returned only if serialization throws.
        return localObject;
    }

    public abstract EventType getType();

    public abstract boolean buildJson(JSONObject paramJSONObject)
            throws JSONException;
}
