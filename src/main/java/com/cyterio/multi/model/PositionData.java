package com.cyterio.multi.model;

/**
 * The location stored for one cloned app (a row of location_mock): the point in GCJ-02, its
 * address and the map ("user_map": 1 Baidu, 2 AMap, 3 Tencent) it was picked on.
 */
public class PositionData {
    public String address;
    public double latitude;
    public double longitude;
    public int mapType;
}
