package com.cyterio.multi.model.wifi;

/**
 * A wifi network as the user picks or types it on the wifi screen; ModuleFacade.applyWifi hands it
 * to the engine for one cloned app.
 */
public class WifiInfo2 {
    public String ssid;
    public String security;
    public String password;
    public String ip;
    public String gateway;
}
