/*
 * Stand-in for VirtualApp's log switch (com.lody.virtual, not served by any registry).
 */
package com.lody.virtual.helper.utils;

public class VLog {
    public static boolean OPEN_LOG = true;
}
