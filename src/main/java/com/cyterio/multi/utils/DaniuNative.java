package com.cyterio.multi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.telephony.TelephonyManager;

@Keep
public class DaniuNative {

    static {
        System.loadLibrary("dutil");
    }

    public static int getVersionCode(Context context, Class<?> cls) {
        return 20;
    }

    public static String getVersionName(Context context, Class<?> cls) {
        return "1.2.6";
    }

    public static String getMCC(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager != null ? manager.getSimOperator() : null;
        return operator == null || operator.length() < 3 ? null : operator.substring(0, 3);
    }

    public static String getMNC(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager != null ? manager.getSimOperator() : null;
        return operator == null || operator.length() < 5 ? null : operator.substring(3, 5);
    }

    private static String intToIp(int ip) {
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }


    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            return null;
        }
        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        return intToIp(info != null ? info.getIpAddress() : 0);
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo;
        if (wifiManager != null) {
            connectionInfo = wifiManager.getConnectionInfo();
        } else {
            connectionInfo = null;
        }

        return connectionInfo == null ? null : connectionInfo.getMacAddress();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    @SuppressLint("HardwareIds")
    public static String getIMEI(Context context) {
        if (context == null) {
            return null;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "unknown";
        if (telephonyManager != null) {
            imei = "unknown";
            try {
                imei = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                // unknown
            } catch (Throwable e) {
                // unknown
            }
        }
        return imei;
    }

    public static native void l11(Context context);

    public static native String l1I(Context context, String info);

    public static native String l1l(Context context, String info);

    public static native String lI1(Context context);
}
