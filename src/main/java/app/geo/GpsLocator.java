/*
 * Tracks the GPS provider for TelephonyState. Platform listener callbacks only store data and post
 * event codes 1101 to 1104 to GpsHandler, which does the work on its looper. Fixes that pass the
 * plausibility and mock checks get coordinates and a satellite-based confidence attached as extras
 * and are posted to the host as GpsLocationEvent. Satellite status updates refresh the counts and
 * the SNR list, feed StableDetector, and post a 12999 message with arg1 12004 when the good/lost
 * state changes. Provider on/off is reported through notifyState as arg1 12002. The three
 * Runnables register the listeners with LocationManager, and nothing is processed until handler is
 * set.
 */
package app.geo;

import android.annotation.SuppressLint;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Iterator;

final class GpsLocator implements GpsStatus.Listener, LocationListener {
  private StableDetector fixFilter;
  private LocationManager locationManager;
  volatile boolean started;
  /**
   * Bit set: 1 on GPS started, 2 on first fix or accepted fix, 0 on stop or provider disabled,
   * exactly 4 on provider enabled. The initial 1024 makes notifyState report -1.
   */
  volatile int fixFlags = 1024;
  /**
   * Wall-clock ms of the last accepted fix; hasRecentFix treats it as fresh for 20 000 ms, and 0
   * means none.
   */
  volatile long lastFixTime = 0L;
  /**
   * Latched true by a status update with any satellite used in a fix; cleared only by the
   * provider-disabled case.
   */
  boolean hasFirstFix = false;
  /**
   * Latched true once any satellite is seen; only the 1102 case sets it.
   */
  boolean hasActiveFix = false;
  int satelliteCount = 0;
  int usedSatelliteCount = 0;
  int maxSatellites = 0;
  /**
   * Reused across updates: after the first call, getGpsStatus fills the existing object in place.
   */
  private volatile GpsStatus gpsStatus;
  /**
   * One SNR per satellite from the latest status walk; this is the input to fixFilter.
   */
  ArrayList<Float> snrList = new ArrayList<Float>();
  /**
   * Interval for GPS updates, read when requestGpsRunnable runs, so it must be set before that
   * runnable is posted.
   */
  long minTime;
  private GpsLocator listener;
  GpsHandler handler;
  /**
   * -1 before any state report, 0 after a lost-signal report, otherwise the time of the last good
   * status update.
   */
  long lastReportTime = -1L;
  boolean convertCoords;
  private volatile Location lastLocation;
  /**
   * Scratch output of NetworkUtil.convertCoordinates, latitude then longitude, overwritten on each
   * conversion.
   */
  final double[] convertedCoords = new double[2];
  final TelephonyState host;
  
  Runnable startGpsRunnable;
  Runnable requestGpsRunnable;
  Runnable requestPassiveRunnable;
  
  public GpsLocator(TelephonyState host) {
    this.host = host;
    this.fixFilter = StableDetector.getInstance();
    this.listener = this;
    this.locationManager = host.locationManager;
    
    this.startGpsRunnable = new Runnable() {
      @Override
      public final void run() {
        try {
          // Both injection commands are sent with an empty bundle before the status listener is
          // registered.
          Bundle extras = new Bundle();
          locationManager.sendExtraCommand("gps",
            "force_xtra_injection", extras);
          locationManager.sendExtraCommand("gps",
            "force_time_injection", extras);
          locationManager.addGpsStatusListener(listener);
        } catch (Throwable e) {
          e.toString();
        }
      }
    };
    
    this.requestGpsRunnable = new Runnable() {
      @Override
      public final void run() {
        try {
          locationManager.requestLocationUpdates("gps",
            minTime, 0.0f, listener);
        } catch (Throwable e) {
          // A registration failure is recorded in CellUtils.cellLocationUnreliable rather than
          // just ignored.
          CellUtils.cellLocationUnreliable = true;
        }
      }
    };
    
    this.requestPassiveRunnable = new Runnable() {
      @Override
      public final void run() {
        try {
          // Passive updates every 1000 ms with no distance filter; onLocationChanged still keeps
          // only fixes whose provider is gps.
          locationManager.requestLocationUpdates("passive",
            1000L, 0.0f, listener);
        } catch (Throwable e) {
          e.toString();
        }
      }
    };
  }
  
  /**
   * Uses the network provider's last known fix, not GPS, and writes confidence 0 into its extras.
   * With no fix known it returns the shared EMPTY_LOCATION without extras.
   */
  public final Location getLastLocation() {
    Location location = null;
    try {
      location = host.locationManager.getLastKnownLocation("network");
    } catch (Throwable throwable) {
    }
    if (location == null) {
      location = LocationHelper.EMPTY_LOCATION;
    } else if (this.convertCoords && ChinaBounds
        .isInChina(location.getLatitude(), location.getLongitude())) {
      NetworkUtil.convertCoordinates(location, this.convertedCoords);
      attachExtras(location, this.convertedCoords[0], this.convertedCoords[1], 0);
    } else {
      attachExtras(location, location.getLatitude(), location.getLongitude(), 0);
    }
    return location;
  }
  
  public final boolean hasRecentFix() {
    // Example: a fix accepted 19 999 ms ago counts and one 20 000 ms ago does not; once 1104 sets
    // lastFixTime to 0 the result is false.
    return System.currentTimeMillis() - this.lastFixTime < 20000L;
  }
  
  public final boolean isGpsEnabled() {
    boolean enabled = false;
    LocationManager manager = host.locationManager;
    try {
      enabled = manager.isProviderEnabled("gps");
    } catch (Throwable throwable) {
      
    }
    return enabled;
  }
  
  private static boolean isWholeNumber(double value) {
    // Double.MIN_VALUE is the smallest positive double, so this holds only when truncation changes
    // nothing: 31.0 passes, while 31.5 and -31.5 do not.
    return Math.abs(Double.valueOf(value).longValue() - value) < Double.MIN_VALUE;
  }
  
  private static boolean isPlausible(Location loc) {
    try {
      // Rejects accuracy above 10 000 m, both coordinates being whole numbers, either coordinate
      // within 1e-8 of 0 or of 1, and values outside ±90 or ±180. Example: (0.0, 116.4) fails and
      // (39.9, 116.4) passes. If a check throws, the fix is accepted.
      float maxAccuracy = 10000.0f;
      if (loc.getAccuracy() > maxAccuracy) {
        return false;
      }
      if ((isWholeNumber(loc.getLatitude())) && (isWholeNumber(loc.getLongitude()))) {
        return false;
      }
      if ((Math.abs(loc.getLatitude()) < 1.0E-008D) || (Math.abs(loc.getLongitude()) < 1.0E-008D)) {
        return false;
      }
      if ((Math.abs(loc.getLatitude() - 1.0E+000D) < 1.0E-008D) || (Math.abs(loc.getLongitude() - 1.0E+000D) < 1.0E-008D)) {
        return false;
      }
      if ((loc.getLatitude() < -90.0D) || (loc.getLatitude() > 90.0D)) {
        return false;
      }
      if ((loc.getLongitude() < -180.0D) || (loc.getLongitude() > 180.0D)) {
        return false;
      }
    } catch (Throwable e) {
      e.toString();
    }
    return true;
  }
  
  @Override
  public final void onLocationChanged(Location location) {
    if ((location != null) && ("gps".equals(location.getProvider()))) {
      // Only the newest fix is kept; if several arrive before the handler runs, each queued 1101
      // processes that same latest one.
      this.lastLocation = location;
      sendEvent(1101);
    }
  }
  
  @Override
  public final void onProviderDisabled(String provider) {
    if ("gps".equals(provider)) {
      sendEvent(1104);
    }
  }
  
  @Override
  public final void onProviderEnabled(String provider) {
    if ("gps".equals(provider)) {
      sendEvent(1103);
    }
  }
  
  @Override
  public final void onGpsStatusChanged(int event) {
    switch (event) {
      case GpsStatus.GPS_EVENT_STARTED: {
        // OR keeps the other bits, while STOPPED clears them all.
        this.fixFlags |= 1;
        break;
      }
      case GpsStatus.GPS_EVENT_STOPPED: {
        this.fixFlags = 0;
        break;
      }
      case GpsStatus.GPS_EVENT_FIRST_FIX: {
        this.fixFlags |= 2;
        break;
      }
      case GpsStatus.GPS_EVENT_SATELLITE_STATUS: {
        LocationManager locationService = this.host.locationManager;
        try {
          // The first call lets the manager allocate the status; later calls refresh it in place.
          if (this.gpsStatus == null) {
            this.gpsStatus = locationService.getGpsStatus(null);
          } else {
            locationService.getGpsStatus(this.gpsStatus);
          }
        } catch (Throwable throwable) {
        }
        sendEvent(1102);
      }
    }
  }
  
  @Override
  public final void onStatusChanged(String provider, int status, Bundle extras) {
  }
  
  private void sendEvent(int type) {
    // Events are dropped until handler is assigned.
    if (this.handler != null) {
      this.handler.obtainMessage(type).sendToTarget();
    }
  }
  
  final class GpsHandler extends Handler {
    private GpsLocator owner;
    
    public GpsHandler(Looper looper) {
      super(looper);
      this.owner = GpsLocator.this;
    }
    
    /**
     * Packs a code and a state into arg1 and arg2 of a 12999 message for the host.
     */
    private void forward(int what, int state) {
      Message msg = new Message();
      msg.what = 12999;
      msg.arg1 = what;
      msg.arg2 = state;
      this.owner.host.post(msg);
    }
    
    @Override
    public final void handleMessage(Message msg) {
      // Stays true in 1102 when no SNR data is available, so such an update counts as a good
      // state.
      boolean reported = true;
      if (msg != null){
        try {
          switch (msg.what) {
            case 1101: {
              Location loc = owner.lastLocation;
              if (loc != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("onLocationChanged: ").append(DateFormat.format("yyyy-MM-dd kk:mm:ss", loc.getTime()))
                 .append(",").append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? loc.getElapsedRealtimeNanos() : 0L)
                 .append(",").append(loc.getLatitude())
                 .append(",").append(loc.getLongitude())
                 .append(",").append(loc.toString());
                // Only plausible, non-mock fixes go on; others are dropped without any message.
                if ((isPlausible(loc)) && (!this.owner.isMockLocation(loc))) {
                  int geosConfidence;
                  // Confidence comes from the satellites used at the previous status update: 0 to
                  // 3 gives 1, 4 to 6 gives 2, and 7 or more gives 3.
                  if ((this.owner.usedSatelliteCount >= 4)
                      && (this.owner.usedSatelliteCount <= 6)) {
                    geosConfidence = 2;
                  } else if (this.owner.usedSatelliteCount >= 7) {
                    geosConfidence = 3;
                  } else {
                    geosConfidence = 1;
                  }
                  if ((this.owner.convertCoords) && 
                      (ChinaBounds.isInChina(loc.getLatitude(), loc.getLongitude()))) {
                    NetworkUtil.convertCoordinates(loc, this.owner.convertedCoords);
                    attachExtras(loc, this.owner.convertedCoords[0], this.owner.convertedCoords[1], geosConfidence);
                   } else {
                     attachExtras(loc, loc.getLatitude(), loc.getLongitude(), geosConfidence);
                   }
                   // Built before lastFixTime is updated below, so it carries the previous
                   // accepted fix's time.
                   GpsLocationEvent fixEvent = new GpsLocationEvent(loc, owner.lastFixTime, owner.satelliteCount,
                       owner.usedSatelliteCount, owner.fixFlags);
                   owner.host.post(fixEvent);
                  // Counts and the SNR list are rebuilt from the current status right after
                  // posting, by the same walk as in 1102.
                  this.owner.usedSatelliteCount = 0;
                  this.owner.satelliteCount = 0;
                  this.owner.maxSatellites = 0;
                  try {
                    GpsStatus gpsStatus = owner.gpsStatus;
                    if (gpsStatus != null) {
                      this.owner.snrList.clear();
                      this.owner.maxSatellites = gpsStatus.getMaxSatellites();
                      Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
                      if (iterator != null) {
                        while(iterator.hasNext() && owner.satelliteCount <= owner.maxSatellites) {
                          GpsSatellite sate = iterator.next();
                          this.owner.satelliteCount += 1;
                          this.owner.snrList.add(sate.getSnr());
                          if (sate.usedInFix()) {
                            this.owner.usedSatelliteCount += 1;
                          }
                        }
                      }
                    }
                  } catch (Exception e) {
                    e.toString();
                  }
                  this.owner.lastFixTime = System.currentTimeMillis();
                  this.owner.fixFlags |= 2;
                  // State 3 is sent only on a transition, when nothing good has been reported
                  // since start or since a loss report.
                  if ((this.owner.lastReportTime == -1L)
                      || (this.owner.lastReportTime == 0L)) {
                    forward(12004, 3);
                    this.owner.lastReportTime = System.currentTimeMillis();
                  }
                }
              }
              break;
            }
            case 1102: {
              owner.usedSatelliteCount = 0;
              owner.satelliteCount = 0;
              owner.maxSatellites = 0;
              try {
                GpsStatus gpsStatus = owner.gpsStatus;
                if (gpsStatus != null) {
                  owner.snrList.clear();
                  owner.maxSatellites = gpsStatus.getMaxSatellites();
                  Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
                  if (iterator != null) {
                    while(iterator.hasNext() && owner.satelliteCount <= owner.maxSatellites) {
                      GpsSatellite sate = iterator.next();
                      owner.satelliteCount += 1;
                      owner.snrList.add(sate.getSnr());
                      if (sate.usedInFix()) {
                        owner.usedSatelliteCount += 1;
                      }
                    }
                  }
                }
              } catch (Exception e) {
                e.toString();
              }
              int usedCount = owner.satelliteCount;
              int fixCount = owner.usedSatelliteCount;
              // hasActiveFix and hasFirstFix latch here; this case never clears them.
              if (usedCount > 0){
                owner.hasActiveFix = true;
              }
              if (fixCount > 0){
                owner.hasFirstFix = true;
              }
              boolean validFix = true;
              if ((owner.hasActiveFix) && (usedCount <= 2)){
                validFix = false;
              } else {
                if (owner.hasFirstFix){
                  if (fixCount >= 3){
                    validFix = true;
                  } else {
                    if (fixCount != 0){
                      validFix = false;
                    } else {
                      validFix = true;
                    }
                  }
                } else {
                  if (fixCount != 0){
                    validFix = false;
                  } else {
                    validFix = true;
                  } 
                }
              }
              // fixFilter runs only with status data and at least one SNR, and its result decides
              // whether this update counts as good.
              if((owner.gpsStatus != null) && (owner.snrList != null) && (owner.snrList.size() > 0)){
                try {
                  reported = owner.fixFilter.update(owner.snrList);
                } catch (Throwable e) {}
              }
              // Good: state 3 is sent only when leaving -1 or 0, and each good update then
              // refreshes lastReportTime. Bad: state 4 is sent if nothing was reported yet or the
              // last good update is over 40 000 ms old, and lastReportTime becomes 0 so the loss
              // is sent once. Example: good at 100 000 and bad updates until 140 001 send 4; the
              // next good update sends 3.
              if(reported){
                if((owner.lastReportTime == -1L) || (owner.lastReportTime == 0L)){
                  forward(12004, reported ? 3 : 4);
                }
                owner.lastReportTime = System.currentTimeMillis();
              } else {
                if(owner.lastReportTime == -1L ||
                    ((System.currentTimeMillis() - owner.lastReportTime > 40000L) && (owner.lastReportTime != 0L))){
                  forward(12004, reported ? 3 : 4);
                  owner.lastReportTime = 0L;
                }
              }
              break;
            }
            case 1103: {
              // 4 is the only value notifyState maps to 1.
              owner.fixFlags = 4;
              owner.notifyState();
              break;
            }
            case 1104: {
              // Clears fix state, so hasRecentFix turns false and notifyState reports 0.
              owner.usedSatelliteCount = 0;
              owner.satelliteCount = 0;
              owner.fixFlags = 0;
              owner.hasFirstFix = false;
              owner.lastFixTime = 0L;
              owner.notifyState();
              break;
            }
          }
        } catch (Throwable e) {}
      }
    }
  }
  
  /**
   * Reuses any existing extras; the rssi key receives the confidence level 0 to 3, not a signal
   * strength.
   */
  private static void attachExtras(Location loc, double lat, double lng, int geosConfidence) {
    Bundle extras = loc.getExtras();
    if (extras == null) {
      extras = new Bundle();
    }
    extras.putDouble("lat", lat);
    extras.putDouble("lng", lng);
    extras.putInt("rssi", geosConfidence);
    loc.setExtras(extras);
  }
  
  final void notifyState() {
    // Only 4 and 0 map to 1 and 0; any other flags, such as the initial 1024 or 3 after start and
    // first fix, give -1.
    int state = -1;
    if (this.fixFlags == 4) {
      state = 1;
    } else if (this.fixFlags == 0) {
      state = 0;
    }
    Message msg = new Message();
    msg.what = 12999;
    msg.arg1 = 12002;
    msg.arg2 = state;
    this.host.post(msg);
  }
  
  @SuppressLint("NewApi")
  private boolean isMockLocation(Location loc) {
    boolean result = false;
    // With the check off, every fix passes. With it on, a disabled GPS provider marks the fix as
    // mock, as does isFromMockProvider on API 18 and up; a thrown exception counts as not mock.
    if (SdkSettings.checkMockLocation) {
      try {
        if (!this.host.locationManager.isProviderEnabled("gps")) {
          return true;
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && (loc.isFromMockProvider())) {
          return true;
        }
      } catch (Throwable e) {
      }
    }
    return result;
  }
}
