/*
 * Plain holder for a response's charset name, raw bytes and headers.
 */
package com.amap.api.overlay;

import java.util.List;
import java.util.Map;

public class DexResponse {
  public String charset;
  public byte[] data;
  public Map<String, List<String>> headers;
}
