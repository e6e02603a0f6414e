/*
 * Stand-in for VirtualApp's per-package setting hook (com.lody.virtual, not served by any registry).
 */
package com.lody.virtual.client.core;

public interface SettingHandler {
    boolean isDisableDlOpen(String packageName);

    boolean isUseRealDataDir(String packageName);
}
