/*
 * Gathers the device, app and network fields attached to each statistics report and writes them
 * into a report's JSON. Constructing a ReportInfo first builds the shared EnvInfo once per process
 * through getEnvInfo. It then records the task id and current network name for that instance.
 * buildJson later merges the cached EnvInfo fields with these per-instance values. With no thread
 * the fields go in as a nested "ev" object, and with a thread they go in as the string "errkv"
 * with a different field set. Extras set through putExtras are static, so every later report
 * carries them under "eva".
 */
package com.tencent.stat.common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.stat.NetworkManager;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收集上报的字段信息
 */
public class ReportInfo {
    
    /**
     * Shared by all instances and filled lazily under the class lock in getEnvInfo. buildJson
     * skips the environment fields while it is still null, for example when building it threw
     * inside the constructor.
     */
    static EnvInfo envInfo = null;   // 上报手机等的基本字段信息

    private static StatLogger logger = Util.getLogger();

    /**
     * Static and never cleared in this class, so keys added by putExtras persist for the process,
     * and a later put with the same key replaces the earlier value.
     */
    private static JSONObject extras = new JSONObject();    // 新增一个eva字段，是开发者自己随意定义的字段。
    Integer taskId = null;
    String curNetworkName = null;

    /**
     * 保存网络类型和基本的环境信息
     */
    public ReportInfo(Context context) {
        // Any failure is logged and swallowed, so the instance may be left with a null taskId or
        // network name; buildJson then omits "tn" and passes a null "cn" to safePut.
        try {
            // 收集环境字段参数
            getEnvInfo(context);

            taskId = Util.getTaskId(context.getApplicationContext());
            
            curNetworkName = NetworkManager.getInstance(context).getCurNetwrokName();
        } catch (Throwable t) {
            logger.errorIfEnabled(t);
        }
    }

    /**
     * 增加上报的开发者自定义字段
     */
    public static void putExtras(Context context, Map<String, String> dic) throws JSONException {
        // A null map is ignored. The entries are copied into a new HashMap before the loop, so
        // iteration runs over that copy rather than the caller's map; context is not used.
        if (dic != null) {
            Map<String, String> newTable = new HashMap<String, String>(dic);
            for (Map.Entry<String, String> entry : newTable.entrySet()) {
                extras.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Builds the EnvInfo from the application context on the first call and returns the same
     * object afterwards; synchronized so that concurrent first calls create only one instance.
     */
    static synchronized EnvInfo getEnvInfo(Context context) {
        if (envInfo == null) {
            envInfo = new EnvInfo(context.getApplicationContext());
        }
        return envInfo;
    }

    /**
     * 将搜集到的基本字段信息封装到jsonObject下
     */
    public void buildJson(JSONObject json, Thread thread) throws JSONException {
        JSONObject evJson = new JSONObject();
        try {
            // Reads the static field directly instead of calling getEnvInfo, so nothing is created
            // here when it is still null.
            if (envInfo != null) {
                envInfo.buildJson(evJson, thread);
            }
            EnvUtil.safePut(evJson, "cn", curNetworkName);
            if (taskId != null) {
            	evJson.put("tn", taskId);
            }

            // A null thread marks a normal report and the fields stay a nested JSON object under
            // "ev"; otherwise the same object is serialized, so "errkv" holds text such as
            // "{\"thn\":\"main\",...}" rather than an object.
            if (thread == null) {
                json.put("ev", evJson);
            } else {
                json.put("errkv", evJson.toString());   // 上报error的时候使用的单独字段
            }

            // Extras are attached at the top level of the report, beside "ev" or "errkv", for both
            // kinds of report.
            if (extras != null && extras.length() > 0) {
                json.put("eva", extras);
            }
        } catch (Throwable t) {
            // Errors are only logged, so the caller's json may be left partly filled.
            logger.errorIfEnabled(t);
        }
    }

    /**
     * 手机相关的字段分装到EnvInfo类中
     */
    static class EnvInfo {
        /**
         * These fields are captured once, when the single cached instance is built, so language,
         * time zone, operator and the rest reflect the moment of first use; the Wi-Fi, process,
         * user and configured values in buildJson are read again on each call.
         */
        String         sdkVersion          = "3.3.0";
        int            sdkInt              = android.os.Build.VERSION.SDK_INT;
        String         model               = android.os.Build.MODEL;
        String         manufacturer        = android.os.Build.MANUFACTURER;
        String         language            = Locale.getDefault().getLanguage();
        int            jailbroken          = 0;
        String         packageName         = null;
        String         launchChannel       = null;
        DisplayMetrics displayMetrics      = null;
        String         appVersion          = null;
        String         installChannel      = null;
        String         operator            = null;
        String         timeZone            = null;
        String         screenDensity       = null;
        String         imei                = null;
        Context        context             = null;

        private String sensor              = null;
        private String cpu                 = null;
        private String ram                 = null;
        private String rom                 = null;
        private String assignedGroup       = null;

        /**
         * Keeps the application context, and because the instance is cached in a static field,
         * this context is held for the life of the process.
         */
        private EnvInfo(Context context) {
            this.context = context.getApplicationContext();

            displayMetrics = Util.getDisplayMetrics(this.context);
            appVersion = Util.getAppVersion(this.context);
            installChannel = StatConfig.getInstallChannel(this.context);
            operator = Util.getOperator(this.context);
            timeZone = TimeZone.getDefault().getID();
            jailbroken = Util.getJailbrokenFlag(this.context);
            screenDensity = Util.getScreenDensity(this.context);
            packageName = this.context.getPackageName();
            if (sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            }
            // toString is called directly on the Util.getCpuInfo result, so a null result throws
            // here and the cached instance is never set.
            cpu = Util.getCpuInfo(this.context).toString();
            ram = Util.getRamInfo(this.context);
            rom = Util.getRomInfo();
            launchChannel = Util.getLaunchChannel(this.context);
            assignedGroup = Util.getAssignedGroup(this.context);
            imei = Util.getImei(this.context);
        }

        void buildJson(JSONObject json, Thread thread) throws JSONException {
            // Normal reports get screen, Wi-Fi and sensor fields, while error reports get thread,
            // user and id fields; the block after the if/else is written for both.
            if (thread == null) {
                if (displayMetrics != null) {
                    // For example, a 1080 by 1920 screen gives "1080*1920", and "dpi" joins the
                    // float densities the same way, such as "480.0*480.0".
                    json.put("sr",
                            displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);
                    json.put("dpi", displayMetrics.xdpi + "*" + displayMetrics.ydpi);
                }

                if (NetworkManager.getInstance(context).isWifi()) {
                    final JSONObject wifiObj = new JSONObject();

                    EnvUtil.safePut(wifiObj, "bs", EnvUtil.getWifiBssid(context));
                    EnvUtil.safePut(wifiObj, "ss", EnvUtil.getWifiSsid(context));
                    // "wf" is only added when at least one of the two Wi-Fi values was stored in
                    // the object, and it holds that object as a string.
                    if (wifiObj.length() > 0) {
                        EnvUtil.safePut(json, "wf", wifiObj.toString());
                    }
                }

                final JSONArray wifiJsonArray = EnvUtil.getWifiList(context, 10);
                // The Wi-Fi list is stored as a JSON string and only when it has at least one
                // entry.
                if (wifiJsonArray != null && wifiJsonArray.length() > 0) {
                    EnvUtil.safePut(json, "wflist", wifiJsonArray.toString());
                }

                EnvUtil.safePut(json, "sen", sensor);
            } else {
                EnvUtil.safePut(json, "thn", thread.getName());
                EnvUtil.safePut(json, "qq", StatConfig.getQQ(context));
                EnvUtil.safePut(json, "cui", StatConfig.getCustomUserId(context));

                // 打印出错信息到errkv上，标明内存的使用
                if (Util.isNotEmpty(ram) && ram.split("/").length == 2) {
                    EnvUtil.safePut(json, "fram", ram.split("/")[0]);
                }
                // Same rule as for ram, applied to the rom value.
                if (Util.isNotEmpty(rom) && rom.split("/").length == 2) {
                    EnvUtil.safePut(json, "from", rom.split("/")[0]);
                }

                // "ui" is added only when the store returns a user.
                if (StatStore.getInstance(context).getUser(context) != null) {
                    json.put("ui", StatStore.getInstance(context).getUser(context).getUid());
                }

                EnvUtil.safePut(json, "mid", StatConfig.getLocalMidOnly(context));
            }

            EnvUtil.safePut(json, "pcn", Util.getProcessName(context));
            EnvUtil.safePut(json, "osn", android.os.Build.VERSION.RELEASE);
            String genAppVersion = StatConfig.getAppVersion();
            // With no configured version, "av" is the detected package version. If, say, "2.0" is
            // configured and "1.9.3" detected, "av" is "2.0" and "appv" keeps "1.9.3".
            if (!Util.isNotEmpty(genAppVersion)) {
                EnvUtil.safePut(json, "av", appVersion);
            } else {
                EnvUtil.safePut(json, "av", genAppVersion);
                EnvUtil.safePut(json, "appv", appVersion);
            }
            EnvUtil.safePut(json, "ch", installChannel);
            EnvUtil.safePut(json, "mf", manufacturer);
            EnvUtil.safePut(json, "sv", sdkVersion);
            EnvUtil.safePut(json, "osd", Build.DISPLAY);
            EnvUtil.safePut(json, "prod", Build.PRODUCT);
            EnvUtil.safePut(json, "tags", Build.TAGS);
            EnvUtil.safePut(json, "id", Build.ID);
            EnvUtil.safePut(json, "fng", Build.FINGERPRINT);
            EnvUtil.safePut(json, "lch", launchChannel);
            EnvUtil.safePut(json, "ov", Integer.toString(sdkInt));
            // Written as the number 1 on every report.
            json.put("os", 1);
            EnvUtil.safePut(json, "op", operator);
            EnvUtil.safePut(json, "lg", language);
            EnvUtil.safePut(json, "md", model);
            EnvUtil.safePut(json, "tz", timeZone);
            // The flag is left out when it is zero, so a missing "jb" means the zero value.
            if (jailbroken != 0) {
                json.put("jb", jailbroken);
            }
            EnvUtil.safePut(json, "sd", screenDensity);
            EnvUtil.safePut(json, "apn", packageName);
            EnvUtil.safePut(json, "cpu", cpu);
            EnvUtil.safePut(json, "abi", Build.CPU_ABI);
            EnvUtil.safePut(json, "abi2", Build.CPU_ABI2);
            EnvUtil.safePut(json, "ram", ram);
            EnvUtil.safePut(json, "rom", rom);
            
            EnvUtil.safePut(json, "im", imei);
            EnvUtil.safePut(json, "asg", assignedGroup);
        }
    }
}
