/*
 * Stand-in for VirtualApp's install result (com.lody.virtual, not served by any registry).
 */
package com.lody.virtual.remote;

public class InstallResult {
    public boolean isSuccess;
    public String packageName;
    public String error;
}
