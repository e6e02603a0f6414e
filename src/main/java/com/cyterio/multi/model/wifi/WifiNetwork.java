package com.cyterio.multi.model.wifi;

/**
 * One network from the device's wifi scan (WifiScanner), as the wifi screen's scan list shows it.
 */
public class WifiNetwork {
    public String ssid;
    public String bssid;
    public int level;
    public int frequency;
    public String capabilities;
}
