/*
 * Pairs a callback with a RequestException; both fields start null.
 */
package com.amap.api.overlay;

class DexEntry {
  DexCallback callback;
  RequestException request;
}
