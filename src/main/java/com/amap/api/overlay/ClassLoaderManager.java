/*
 * Process-wide singleton that hands out one BaseClassLoader per SDK name, creating an
 * ApkClassLoader on the first request for that name and keeping it in a map. getLoader is
 * synchronized, so lookup, creation and insertion happen as one step.
 */
package com.amap.api.overlay;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ClassLoaderManager {

    private static final ClassLoaderManager instance = new ClassLoaderManager();
    /*存放类加载器*/
    private final Map<String, BaseClassLoader> loaders = new HashMap<String, BaseClassLoader>();
    private ClassLoaderManager() {
    }
    public static ClassLoaderManager getInstance() {
        return instance;
    }

    /**
     * 获取类加载器,确保线程安全
     */
    synchronized BaseClassLoader getLoader(final Context context, final SdkInfo tempSdkInfo) throws Exception {
        // A null info, an empty key or name, or a null context each raise a checked exception
        // before the map is touched.
        if (!isSdkInfoValid(tempSdkInfo) || context == null) {
            throw new Exception("sdkInfo or context referance is null");
        }

        final String sdkName = tempSdkInfo.getName();
        BaseClassLoader classLoader = loaders.get(sdkName);
        if (classLoader == null) {
            ApkClassLoader tempLoader;
            try {
                tempLoader = new ApkClassLoader(context.getApplicationContext(), tempSdkInfo, true);
            } catch (final Throwable t) {
                // If construction fails, classLoader is still null here, so the caller gets null,
                // nothing is cached, and the next call tries again.
                return classLoader;
            }
            try {
                loaders.put(sdkName, tempLoader);
                DexLoadRecorder.record(context, tempSdkInfo);
            } catch (final Throwable t) {
            }
            classLoader = tempLoader;
        }
        return classLoader;
    }


    private boolean isSdkInfoValid(SdkInfo sdkInfo) {
        return sdkInfo != null && !TextUtils.isEmpty(sdkInfo.getKey()) && !TextUtils.isEmpty(sdkInfo.getName());
    }




}
