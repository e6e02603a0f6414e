/*
 * Thin wrappers over SharedPreferences opened in private mode, one for reading a single string and
 * one for writing a map of strings.
 */
package com.alipay.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public final class PrefsHelper {
  public static String getString(Context ctx, String fileName, String key, String defValue) {
    return ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
  }

  public static void putStrings(Context ctx, String fileName, Map<String, String> map) {
    SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    if (null != editor) {
      Iterator<String> iter = map.keySet().iterator();
      while (iter.hasNext()) {
        String key = iter.next();
        String value = map.get(key);
        // A null value removes the key rather than storing null.
        editor.putString(key, value);
      }
      // commit writes every map entry in one synchronous batch.
      editor.commit();
    }
  }
}
