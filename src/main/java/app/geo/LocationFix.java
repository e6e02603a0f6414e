/*
 * Plain holder for one position fix. -1 marks latitude, longitude, speed, accuracy and time as
 * unset, and the offsets start at 0. reset clears all of these except the coordinates, and it
 * leaves bearing and altitude as they are.
 */
package app.geo;

public final class LocationFix {
  float bearing;
  double altitude;
  double latitude;
  double longitude;
  double speed;
  float accuracy;
  long time;
  double offsetLatitude;
  double offsetLongitude;

  public LocationFix() {
    this.latitude = -1.0D;
    this.longitude = -1.0D;
    this.speed = -1.0D;
    this.accuracy = -1.0F;
    this.time = -1L;
    this.offsetLatitude = 0.0D;
    this.offsetLongitude = 0.0D;
  }
  
  public final void reset() {
    this.speed = -1.0D;
    this.accuracy = -1.0F;
    this.time = -1L;
    this.offsetLatitude = 0.0D;
    this.offsetLongitude = 0.0D;
  }
}
