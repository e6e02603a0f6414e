package com.cyterio.multi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.cyterio.multi.application.MyApplication;

public class NetworkUtils {

    /**
     * 网络是否已连接？WIFI与数据流量均可。
     *
     * @return 网络是否存在
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        return false;
    }

    /**
     * WIFI是否已开启？
     *
     * @return WIFI是否开启
     */
    public static boolean isWifiEnabled() {
        WifiManager mWifiManager = (WifiManager) MyApplication.instance.getSystemService(Context.WIFI_SERVICE);
        return mWifiManager != null && mWifiManager.isWifiEnabled();
    }

}
