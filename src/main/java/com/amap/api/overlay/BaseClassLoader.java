/*
 * Abstract class loader that uses the application's class loader as its parent and holds per-SDK
 * state: a cache of classes by name, the SdkInfo, and an optional DexFile. A non-null DexFile is
 * what marks the loader as loaded. releaseDexFile2 empties the cache under its lock and then
 * closes the dex file.
 */
package com.amap.api.overlay;

import android.content.Context;

import dalvik.system.DexFile;

import java.util.HashMap;
import java.util.Map;

abstract class BaseClassLoader extends ClassLoader {
    /* 已加载类的缓存 */
    protected final Map<String, Class<?>> classCache = new HashMap<String, Class<?>>();
    protected final Context context;
    protected SdkInfo sdkInfo;
    protected DexFile dexFile = null;// dex(resource file)
    protected String dexPath;
    volatile boolean ready=true;

    public BaseClassLoader(final Context context, final SdkInfo dexInfo, final boolean needCheck) {
        super(context.getClassLoader()); // 以应用的类加载器为父加载器
        this.context = context;
        this.sdkInfo = dexInfo;
    }

    public boolean isLoaded() {
        return dexFile != null;
    }

    protected void releaseDexFile2() {
        try {
            // The map is cleared while holding its own monitor; any failure, including one from
            // close, is logged and swallowed.
            synchronized (classCache) {
                classCache.clear();
            }
            if (dexFile != null ) {
                dexFile.close();
            }
        } catch (final Throwable t) {
            LogUtil.logError(t, "BaseClassLoader", "releaseDexFile()");
        }
    }

}
