/*
 * Reads and writes encrypted string entries in private preferences files. getConfig decrypts what
 * saveConfig stored with the same CryptoUtils key, and both methods lock this class, not
 * ConfigSaver.
 */
package com.alipay.storage;

import android.content.Context;

import com.alipay.security.mobile.module.util.StringUtils;
import com.alipay.security.mobile.module.util.crypto.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

public class ConfigStore {
  public synchronized static String getConfig(Context ctx, String fileName, String elementKey) {
    // Stays null for a null context, empty names, a missing or empty entry, or any decryption
    // failure.
    String result = null;

    if (ctx != null && !StringUtils.isEmpty(fileName) && !StringUtils.isEmpty(elementKey)) {
      try {
        String str = PrefsHelper.getString(ctx, fileName, elementKey, "");
        if (!StringUtils.isEmpty(str)) {
          char[] keys = CryptoUtils.getKey();
          result = CryptoUtils.decrypt(keys, str);
        }
      } catch (Throwable e) {
      }
    }

    return result;
  }

  public synchronized static void saveConfig(Context ctx, String fileName, String elementKey, String value) {
    // Same write path as ConfigSaver: empty names or a null context store nothing, and errors are
    // swallowed.
    if (!StringUtils.isEmpty(fileName) && !StringUtils.isEmpty(elementKey)) {
      if (ctx == null) {
        return;
      }

      try {
        char[] keys = CryptoUtils.getKey();
        String encValue = CryptoUtils.encrypt(keys, value);

        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put(elementKey, encValue);
        PrefsHelper.putStrings(ctx, fileName, keyValues);
      } catch (Throwable e) {
      }
    }
  }
}
