package com.cyterio.multi.module.virtual.taskdesc;

import com.lody.virtual.client.core.SettingHandler;

/**
 * Per-package engine settings: every cloned app keeps native library loading and its own data
 * directory inside the virtual space.
 */
public class VirtualSettingHandler implements SettingHandler {

    @Override
    public boolean isDisableDlOpen(String packageName) {
        // This is false for every package, so dlopen stays enabled.
        return false;
    }

    @Override
    public boolean isUseRealDataDir(String packageName) {
        // This is false for every package, so no clone uses its real data directory.
        return false;
    }
}
