/*
 * Process-wide singleton that turns rotation vector events into an azimuth in degrees.
 * onSensorChanged converts the vector to a rotation matrix, takes the first orientation angle and
 * stores it scaled to degrees under the object's lock. getAzimuth reads it under the same lock but
 * returns NaN while valid is false.
 */
package app.geo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

final class OrientationSensor implements SensorEventListener {
  private static volatile OrientationSensor instance;
  double azimuth;
  final boolean available;
  boolean valid;
  final SensorManager sensorManager;
  
  public static synchronized OrientationSensor getInstance(Context context) {
    // Synchronized, so two threads racing here share one instance.
    if (instance == null) {
      instance = new OrientationSensor(context);
    }
    return instance;
  }
  
  private OrientationSensor(Context context) {
    sensorManager = (SensorManager) context.getSystemService("sensor");
    // false when the system returns no sensor service.
    available = sensorManager != null;
  }
  
  public final double getAzimuth() { 
    if (this.valid){
      synchronized (this) {
        return this.azimuth;
      }
    }
    return Double.NaN;
  }

  @Override
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    
  }

  @Override
  public final void onSensorChanged(SensorEvent event) {
    try {
      if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
        float[] rotationMatrix = new float[16];
        float[] anglesArray = new float[3];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, anglesArray);
        double direction = anglesArray[0];
        synchronized (this) {
          // Converts radians to degrees using an approximate pi; 1.5707963 rad becomes about 90.0.
          this.azimuth = direction * 180.0D / 3.1415926;
        }
      }
    } catch (Throwable e) {
    }
  }
}
