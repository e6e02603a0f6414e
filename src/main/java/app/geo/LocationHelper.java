/*
 * Holds a shared empty Location whose provider is EMPTY, which GpsLocator returns when no network
 * fix is known. It also builds the location service URL, choosing https when the SdkConfig flag is
 * set and appending mars and obs after c=1.
 */
package app.geo;

import android.location.Location;
import android.os.Bundle;

public final class LocationHelper {
  public static final Location EMPTY_LOCATION;
  static {
    new Bundle();
    EMPTY_LOCATION = new Location("EMPTY");
  }
  
  public static String buildLocationUrl(int mars, int obs) {
      StringBuilder url = new StringBuilder();
      url.append(new StringBuilder("http").append(SdkConfig.getInstance().getBoolean("https") ? "s" : "")
       .append("://geo.service.example/loc").toString());
      url.append("?");
      url.append("c=1");
      url.append("&mars=").append(mars);
      url.append("&obs=").append(obs);
      return url.toString();
  }
}
