/*
 * Reads the network state once, then registers the receiver so later connectivity changes refresh
 * it; failures are ignored.
 */
package app.geo;

import android.content.IntentFilter;

final class ConnectivityUpdateTask implements Runnable {
	public final void run() {
		try {
			NetworkState.refreshNetworkState();
			final IntentFilter fi = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			SdkBase.getAppContext().registerReceiver(NetworkState.receiver, fi);
		} catch (Throwable ignored) {}
	}
}
