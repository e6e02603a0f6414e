/*
 * Tracks the current connection in static fields. refreshNetworkState reads ConnectivityManager
 * and classifies the connection as none (0), wifi (1) or mobile class 2, 3 or 4. Alongside that it
 * keeps the APN, the Wi-Fi SSID/BSSID, the subtype and whether a WAP proxy applies. It runs when
 * ConnectivityUpdateTask executes on the SDK work handler and again on each broadcast through
 * NetworkStateReceiver. The getters turn this stored state into keys, names, a proxy and an
 * operator code; only getOperatorType refreshes first.
 */
package app.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NetworkState {
	private static volatile boolean connected = true;
	private static           	String     apnName    = "";
	private static           	String     wifiSsid   = "";
	private static           	String     wifiBssid  = "";
	private static volatile int        networkType = 0;
	private static volatile boolean    wapFlag = false;
	private static volatile int        networkSubtype = -1;
	private static Map<String, PayloadCodec> listeners = new ConcurrentHashMap<>();
	static           BroadcastReceiver receiver = new NetworkStateReceiver();
	private static           String host      = "";
	private static           String cmwapName = "cmwap";
	private static           String gwapName  = "3gwap";
	private static           String uniwapName  = "uniwap";
	private static           String ctwapName  = "ctwap";
	public static synchronized void refreshNetworkState() {
		int last = networkType;
		try {
			final ConnectivityManager connManager = (ConnectivityManager)
					SdkBase.getAppContext().getSystemService("connectivity");
			final NetworkInfo nwi = connManager.getActiveNetworkInfo();
			// No usable network resets every field to the "none" state and marks the device
			// disconnected.
			if (nwi == null || !nwi.isAvailable() || !nwi.isConnected()) {
				apnName = "unknown";
				networkType = 0;
				networkSubtype = -1;
				wapFlag = false;
				connected = false;
				return;
			}
			connected = true;
			final int type = nwi.getType();
			// Wi-Fi leaves apnName unchanged; getApnKey and getNetworkName do not read it for type
			// 1.
			if (type == ConnectivityManager.TYPE_WIFI) {
				networkType = 1;
				networkSubtype = 0;
				wapFlag = false;
				final WifiManager wifiManager = (WifiManager) SdkBase.getAppContext().getSystemService("wifi");
				final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				wifiSsid = wifiInfo.getSSID();
				wifiBssid = wifiInfo.getBSSID();
			} else {
				final String apn = nwi.getExtraInfo();
				if (apn != null) {
					apnName = apn.trim().toLowerCase();
					if (type == ConnectivityManager.TYPE_MOBILE) {
						int subNetworkType = nwi.getSubtype();
						networkSubtype = subNetworkType;
						// Subtypes 1, 2 and 4 count as class 2, subtypes 13 and 19 as class 4, and
						// every other subtype as class 3. For example, subtype 8 gives networkType
						// 3.
						switch (subNetworkType) {
							case 1:
							case 2:
							case 4:
								networkType = 2;
								break;
							case 13:
								networkType = 4;
								break;
							case 3:
							case 5:
							case 6:
							case 7:
							case 8:
								networkType = 3;
								break;
							case 19:
								networkType = 4;
								break;
							case 12:
							default:
								networkType = 3;
								break;
						}
						// Any APN containing "wap" turns the flag on. The proxy host is then
						// chosen by substring, checked in this order, and an unrecognised WAP APN
						// leaves it empty so getProxy returns null.
						wapFlag = apnName.contains("wap");
						if (wapFlag) {
							if (apnName.contains(gwapName)) {
								host = "10.0.0.172";
							} else if (apnName.contains(cmwapName)) {
								host = "10.0.0.172";
							} else if (apnName.contains(uniwapName)) {
								host = "10.0.0.172";
							} else if (apnName.contains(ctwapName)) {
								host = "10.0.0.200";
							} else {
								host = "";
							}
						}
					} else {
						// A connection that has APN info but is not of mobile type, or has no APN
						// info at all, is treated like no network, although connected stays true.
						apnName = "unknown";
						networkType = 0;
						networkSubtype = -1;
						wapFlag = false;
					}
				} else {
					apnName = "unknown";
					networkType = 0;
					networkSubtype = -1;
					wapFlag = false;
				}
			}
		} catch (Throwable e) {
			// A failure part-way through leaves whatever fields were already updated.
			e.printStackTrace();
		} finally {
			if (last != networkType) {
				synchronized (NetworkState.listeners) {
					for (PayloadCodec pc : NetworkState.listeners.values()) {
						if (pc != null) {
							int type = NetworkState.networkType;
							NetworkState.getApnKey();
						}
					}
				}
			}
		}
	}
	public static Integer getOperatorType() {
		refreshNetworkState();
		// Only the mobile classes get an operator code; Wi-Fi and no network give 0.
		boolean flag = networkType == 2 || networkType == 3 || networkType == 4;
		return flag ? getOpCode(SdkBase.getAppContext(), apnName) : 0;
	}
	public static Proxy getProxy() {
		// host is only updated while on a WAP APN, so the flag check keeps a value left over from
		// an earlier WAP connection from being used.
		if (!wapFlag || TextUtils.isEmpty(host)) {
			return null; // no proxy.
		}
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, 80));
	}
	public static void postUpdate() {
		// Needs the work handler created by SdkBase.init; before that, getWorkHandler returns
		// null.
		SdkBase.getWorkHandler().post(new ConnectivityUpdateTask());
	}
	public static synchronized String getApnKey() {
		String ret = "unknown";
		switch (networkType) {
			case 1:
				// The Wi-Fi key joins SSID and BSSID directly, so a network with the same name but
				// another access point gets another key.
				ret = "ssid_" + wifiSsid + wifiBssid;
				break;
			case 2:
			case 3:
			case 4:
				ret = "apn_" + apnName;
				break;
		}
		return ret;
	}
	public static synchronized String getNetworkName() {
		// Returns the literal text "null" when there is no network.
		String ret = "null";
		switch (networkType) {
			case 1:
				ret = "wifi";
				break;
			case 2:
			case 3:
			case 4:
				ret = "" + apnName;
				break;
		}
		return ret;
	}
	public static boolean isConnected() {
		return connected;
	}
	public static int getNetworkType() {
		return networkType;
	}
	public static boolean isDeviceIdle() {
		try {
			PowerManager powMgr = (PowerManager) SdkBase.getAppContext().getSystemService(
							"power");
			// isDeviceIdleMode exists from API 23 and is called by reflection; older versions or
			// any failure give false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && powMgr != null) {
				final Method
								method = PowerManager.class.getDeclaredMethod("isDeviceIdleMode",
								new Class[0]);
				return (boolean) method.invoke(powMgr);
			}
		} catch (final Throwable ignored) {
		}
		return false;
	}
	public static String getNetworkClass() {
		String ret = "";
    	switch (networkType) {
        case 1:
   		    ret = "wifi";
            break;
        case 2:
    	    ret = "2g";
            break;
        case 3:
        	ret = "3g";
            break;	
        case 4:
    	    ret = "4g";
            break;
    	}    	
    	return ret;
    } 
	public static boolean isWap() {
		return wapFlag;
	}
	public static String getNetworkTypeName() {
		String typeStr = "unknown";
		// refreshNetworkState sets subtype 0 only for Wi-Fi, so 0 maps to "wifi"; -1 and values
		// not listed give "unknown".
		if (networkSubtype != -1) {
			switch (networkSubtype) {
				case 0:
					typeStr = "wifi";
					break;
				case 1:
					typeStr = "GPRS";
					break;
				case 2:
					typeStr = "EDGE";
					break;
				case 3:
					typeStr = "UMTS";
					break;
				case 4:
					typeStr = "CDMA";
					break;
				case 5:
					typeStr = "EVDO_0";
					break;
				case 6:
					typeStr = "EVDO_A";
					break;
				case 7:
					typeStr = "1xRTT";
					break;
				case 8:
					typeStr = "HSDPA";
					break;
				case 9:
					typeStr = "HSUPA";
					break;
				case 10:
					typeStr = "HSPA";
					break;
				case 11:
					typeStr = "iDen";
					break;
				case 12:
					typeStr = "EVDO_B";
					break;
				case 13:
					typeStr = "LTE";
					break;
				case 14:
					typeStr = "EHRPD";
					break;
				case 15:
					typeStr = "HSPAP";
					break;
			}
		}
		return typeStr;
	}

	// Operator code from the SIM operator (MCC+MNC), falling back to the APN name:
	// 1 = China Mobile, 2 = China Unicom, 3 = China Telecom, 0 = unknown.
	private static Integer getOpCode(Context context, String apn) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService("phone");
		// The SIM code decides first. The APN is consulted only when the SIM is not ready, reports
		// an empty operator or gives an unlisted code.
		if (telManager != null && telManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			String simOperator = telManager.getSimOperator();
			if (simOperator.length() > 0) {
				if (simOperator.equals("46000") || simOperator.equals("46002")) {
					return 1;
				}
				if (simOperator.equals("46001")) {
					return 2;
				}
				if (simOperator.equals("46003")) {
					return 3;
				}
			}
		}
		if (apn == null) {
			return 0;
		}
		String lower = apn.toLowerCase();
		if (lower.contains("cmnet") || lower.contains("cmwap")) {
			return 1;
		}
		if (lower.contains("uninet") || lower.contains("uniwap") || lower.contains("3gnet")
				|| lower.contains("3gwap")) {
			return 2;
		}
		if (lower.contains("ctnet") || lower.contains("ctwap")) {
			return 3;
		}
		return 0;
	}
}
