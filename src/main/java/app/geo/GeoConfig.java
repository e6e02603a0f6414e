package app.geo;

import android.text.TextUtils;

public final class GeoConfig {
	public int sdkLevel;
	public String phoneModel;//设备型号
	public String osVersion;//操作系统版本
	public String carrier;//运营商
	public String cellId;//cellid	
	public long timestamp;//采集的时间戳
	public String wifiMac;//当前连接的wifi mac	
	public String sdkVersion;//SDK 版本号
	private String version;//QQ Geo版本
	private String buildNumber;//QQ Geo 编译号
	String deviceId;//采集到的deviceid
	String mac;//采集到的MAC地址	
	String imsi;//采集到的IMSI
	private String locationKey;
	int screenDensity;
	int networkType;//当前网络类型
	
	// 最后一次收集位置的时间戳
	public volatile long lastLocationTime = 0;
	// 最后一次收集cell的时间戳
	public volatile long lastCellTime = 0;
	// 最后一次wifi信息的时间戳
	public volatile long lastWifiTime = 0;	
	// 最后一次连接的Wifi SSID
	public volatile String lastSsid = "";
	
	/**
	 * Version and build number are fixed here, so the "None" fallbacks apply only if a field is
	 * later nulled.
	 */
	GeoConfig() {
		version = "6.2.5.3";
		buildNumber = "171103";
		sdkVersion = "6.2.5.3";
	}
	
	public final String getDeviceId() {
		return TextUtils.isEmpty(deviceId) ? "0123456789ABCDEF" : deviceId;
	}
	
	public final String getImsi() {
		return TextUtils.isEmpty(imsi) ? "0123456789ABCDEF" : imsi;
	}

	// 包含"0000"的MAC视为无效
	public final String getMac() {
		// A MAC that is empty or contains "0000" gets the same placeholder as a missing ID.
		return (TextUtils.isEmpty(mac) || mac.contains("0000")) ? "0123456789ABCDEF" : mac;
	}
	
	public final String getVersion() {
		return version == null ? "None" : version;
	}
	
	public final String getBuildNumber() {
		return buildNumber == null ? "None" : buildNumber;
	}
	
	/**
	 * Computed once and cached, so deviceId, imsi or mac set after the first call do not change
	 * the key.
	 */
	public final String getLocationKey() {
		if(locationKey == null) {
			StringBuilder builder = new StringBuilder(100);
			// Fallback getters keep each part non-empty, so a missing ID still yields a key like
			// "X_Y_Z_QQGeoLocation".
			builder.append(getDeviceId()).append("_");
			builder.append(getImsi()).append("_");
			builder.append(getMac()).append("_");
			builder.append("QQGeoLocation");
			
			locationKey = NetworkUtil.hash(builder.toString());
		}
		return locationKey;
	}
}
