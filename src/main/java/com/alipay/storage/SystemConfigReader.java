/*
 * Looks up a JVM system property and, when it is absent or empty, reads FileStore's entry at
 * .SystemConfig/key instead; for example, key foo reads .SystemConfig/foo.
 */
package com.alipay.storage;

import com.alipay.security.mobile.module.util.StringUtils;

import java.io.File;

public final class SystemConfigReader {
  public static String getSystemConfig(String key) {
    String value = "";
    try {
      value = System.getProperty(key);
    } catch (Throwable e) {
    }
    if (StringUtils.isEmpty(value)) {
      final String fileName = ".SystemConfig";
      String path = fileName + File.separator + key;
      value = FileStore.read(path);
    }
    return value;
  }
}
