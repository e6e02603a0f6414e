/*
 * A host name and port pair whose key form "host:port" is used for storage and display, with a
 * failure count that starts at -1.
 */
package app.geo;

import android.text.TextUtils;

public final  class HostPort {
	public String host;
	public int    port;
	public int failCount = -1;
	public HostPort() {
		host = "";
		port = -1;
	}
	public HostPort(final String host, final int port) {
		this.host = host;
		this.port = port;
	}
	public final String toKey() {
		return host + ":" + port;
	}
	public final boolean sameAs(final HostPort on) {
		// failCount is ignored, and a null argument never matches.
		return on != null && host.equals(on.host) && port == on.port;
	}
	public final boolean parse(final String key) {
		boolean succ = false;
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		String[] array = key.split(":");
		// Only input with exactly one ':' parses. For example, "a.com:8080" succeeds, while
		// "a.com:70000" fails the range check after host and port were already overwritten.
		if (array.length == 2) {
			host = array[0];
			succ = SdkUtil.isValidHost(host);
			if (succ) {
				try {
					port = Integer.parseInt(array[1]);
					succ = (port >= 0 && 65535 >= port);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					succ = false;
				}
			}
		}
		return succ;
	}
	public final boolean isPortUnset() {
		return port == -1;
	}
	public final String toString() {
		return toKey();
	}
}
