/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): the coordinate
 * types the SDK can work in.
 */
package com.baidu.mapapi;

public enum CoordType {
    GCJ02
}
