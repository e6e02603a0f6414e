package com.cyterio.multi.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.model.wifi.WifiNetwork;

import common.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiScanner {

    /**
     * 获取 WIFI 扫描结果
     *
     * @return 扫描到的WIFI列表如果未授权则返回 null
     */
    @Nullable
    public static List<WifiNetwork> getScanResults() {
        WifiManager wifiManager = (WifiManager) MyApplication.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }

        List<ScanResult> scanResults;
        try {
            scanResults = wifiManager.getScanResults();
        } catch (SecurityException e) {
            ToastUtils.showMessage("权限未授予", ToastUtils.ToastType.NORMAL);
            return null;
        }

        List<WifiNetwork> list;
        if (scanResults != null && !scanResults.isEmpty()) {
            list = new ArrayList<>(scanResults.size());
            for (ScanResult scanResult : scanResults) {
                WifiNetwork instance = new WifiNetwork();
                instance.ssid = TextUtils.isEmpty(scanResult.SSID) ? "隐藏网络" : scanResult.SSID;
                instance.bssid = scanResult.BSSID;
                instance.level = scanResult.level;
                instance.frequency = scanResult.frequency;
                instance.capabilities = scanResult.capabilities;
                list.add(instance);
            }
        } else {
            list = new ArrayList<>(0);
        }

        return list;
    }

}
