/*
 * Keeps one shared map from package name to AppVersionInfo for apps installed in VirtualCore.
 * getAppInfo fills it lazily, preload fills it eagerly, and evict empties it per package. Every
 * map access holds the map's own lock.
 */
package com.cyterio.multi.data.cache;

import com.cyterio.multi.data.model.AppVersionInfo;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用信息缓存管理器
 */
public class AppInfoCache {
    private static final AppInfoCache instance = new AppInfoCache();
    private final Map<String, AppVersionInfo> cache = new HashMap<>();

    public static AppInfoCache getInstance() {
        return instance;
    }

    /**
     * 获取应用信息（优先从缓存获取）
     */
    public AppVersionInfo getAppInfo(String packageName) {
        synchronized (cache) {
            AppVersionInfo info = cache.get(packageName);
            // A package VirtualCore does not know gives null, which is never cached, so each such
            // lookup queries VirtualCore again.
            if (info == null) {
                info = loadAppInfo(packageName);
            }
            return info;
        }
    }

    /**
     * 预加载应用信息到缓存
     */
    public void preload(String packageName) {
        // Queries VirtualCore even when an entry exists, replacing it with fresh data.
        loadAppInfo(packageName);
    }

    /**
     * 从缓存中移除应用信息
     */
    public void evict(String packageName) {
        synchronized (cache) {
            cache.remove(packageName);
        }
    }

    private AppVersionInfo loadAppInfo(String packageName) {
        InstalledAppInfo installedAppInfo = VirtualCore.get().getInstalledAppInfo(packageName, 0);
        if (installedAppInfo != null) {
            AppVersionInfo info = new AppVersionInfo(installedAppInfo);
            synchronized (cache) {
                cache.put(packageName, info);
            }
            return info;
        }
        return null;
    }
}
