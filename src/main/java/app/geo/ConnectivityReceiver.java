/*
 * Turns connectivity broadcasts into an Integer posted to TelephonyState. It posts -1 when the
 * intent's noConnectivity extra is true, 1 when NetworkUtil.isConnected reports a connection, and
 * 0 otherwise.
 */
package app.geo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ConnectivityReceiver extends BroadcastReceiver {
  final TelephonyState host;
  boolean wasConnected;
  
  public ConnectivityReceiver(TelephonyState host) {
    this.host = host;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent != null) {
      try {
        if (intent.getBooleanExtra("noConnectivity", false)) {
          host.post(Integer.valueOf(-1));
        } else if (NetworkUtil.isConnected(context)) {
          host.post(Integer.valueOf(1));
        } else {
          host.post(Integer.valueOf(0));
        }
      } catch (Exception e) {
      }
    }
  }
}
