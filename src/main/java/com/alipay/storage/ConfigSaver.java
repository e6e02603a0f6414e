/*
 * Encrypts a value with the key from CryptoUtils and writes it under elementKey in the named
 * private preferences file.
 */
package com.alipay.storage;

import android.content.Context;

import com.alipay.security.mobile.module.util.StringUtils;
import com.alipay.security.mobile.module.util.crypto.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

public final class ConfigSaver {
  public synchronized static void saveConfig(Context ctx, String fileName, String elementKey, String value) {
    // An empty file name or key, or a null context, writes nothing; failures while encrypting or
    // saving are swallowed.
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
