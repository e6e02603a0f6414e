/*
 * Exposes device facts as static getters, mostly straight Build fields, plus three probes: a
 * reflective system-property read, an emulator heuristic and a root check that looks for a su
 * binary. Nothing is cached, so each call reads the system again, and the singleton instance holds
 * no state.
 */
package com.alipay.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alipay.security.mobile.module.util.StringUtils;

import java.io.File;
import java.lang.reflect.Method;

public final class DeviceInfo {
  private static DeviceInfo deviceInfo = new DeviceInfo();

  private DeviceInfo() {
  }

  public static DeviceInfo getInstance() {
    return deviceInfo;
  }

  /**
   * Calls the hidden SystemProperties.get through reflection and returns defaultValue when the
   * class, the method or the call fails.
   */
  private static String getSystemProperty(String key, String defaultValue) {
    String value = defaultValue;
    try {
      Class systemClass = Class.forName("android.os.SystemProperties");
      Method getMethod = systemClass.getMethod("get", String.class, String.class);
      value = (String) getMethod.invoke(null, key, defaultValue);
    } catch (Exception e) {
    }

    return value;
  }

  public static boolean isEmulator(Context ctx) {
    // Set true only at the Build check or when the Android ID is empty, so any exception below
    // returns false.
    Boolean isEmulator = false;
    try {
      // Build string matches decide first; only a device that passes them reaches the telephony
      // and Android ID checks.
      if (Build.HARDWARE.contains("goldfish") || Build.PRODUCT.contains("sdk") || Build.FINGERPRINT.contains("generic")) {
        isEmulator = true;
      } else {
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the device id check is skipped and the Android ID alone
        // decides.
        if (null != telephonyManager) {
          String deviceId = telephonyManager.getDeviceId();
          // A missing device id, or one made only of zeros and whitespace, points to an emulator
          boolean imeiNull = true;
          if (deviceId != null) {
            for (int i = 0; i < deviceId.length(); i++) {
              if (!Character.isWhitespace(deviceId.charAt(i)) && deviceId.charAt(i) != '0') {
                imeiNull = false;
                break;
              }
            }
          }
          if (imeiNull) {
            return true;
          }
        }
        String androidID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        isEmulator = StringUtils.isEmpty(androidID);
      }
    } catch (Exception e) {
      return isEmulator;
    }

    return isEmulator;
  }

  public static String getOsName() {
    return "android";
  }

  public static String getBoard() {
    return Build.BOARD;
  }

  public static String getBuildIncremental() {
    return Build.VERSION.INCREMENTAL;
  }

  public static String getTags() {
    return Build.TAGS;
  }

  public static String getDisplay() {
    return Build.DISPLAY;
  }

  public static String getQemuProperty() {
    // Yields "0" when the property is unset or the reflective read fails.
    return getSystemProperty("ro.kernel.qemu", "0");
  }

  public static String getOsRelease() {
    return Build.VERSION.RELEASE;
  }

  public static boolean isRooted() {
    // The first existing su file stops the loop; for example, /system/xbin/su ends it on the
    // second entry.
    String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
    Boolean asRooted = false;
    try {
      int i = 0;
      for (; i < paths.length; ++i) {
        File file = new File(paths[i] + "su");
        if (file.exists()) {
          asRooted = true;
          break;
        }
      }
    } catch (Exception e) {
    }
    return asRooted;
  }

  public static String getBrand() {
    return Build.BRAND;
  }

  public static String getManufacturer() {
    return Build.MANUFACTURER;
  }

  public static String getSdkVersion() {
    return Build.VERSION.SDK;
  }

  public static String getDevice() {
    return Build.DEVICE;
  }

  public static String getModel() {
    return Build.MODEL;
  }

  public static String getProduct() {
    return Build.PRODUCT;
  }
}
