package com.cyterio.multi.model.app;

/**
 * An app the virtual engine has installed.
 */
public class PackageAppData {
    public final String packageName;

    public PackageAppData(String packageName) {
        this.packageName = packageName;
    }
}
