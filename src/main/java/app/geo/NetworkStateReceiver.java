/*
 * Re-reads the network state whenever a registered broadcast arrives; ConnectivityUpdateTask
 * registers it for connectivity changes.
 */
package app.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final  class NetworkStateReceiver extends BroadcastReceiver {
	public final void onReceive(final Context context, final Intent intent) {
		NetworkState.refreshNetworkState();
	}
}
