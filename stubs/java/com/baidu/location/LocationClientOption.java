/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): the client's
 * options; the stand-in uses GPS (else the network provider), the coordinate type and the scan span.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;
    int scanSpan;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    /**
     * Ignored here, unlike the real option.
     */
    public void setLocationMode(LocationMode mode) {
    }
}
