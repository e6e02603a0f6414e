/*
 * Reports a request's outcome: headers plus raw body bytes, or a RequestException.
 */
package com.amap.api.overlay;

import java.util.List;
import java.util.Map;

public interface DexCallback
{
  public abstract void onStart();

  public abstract void onSuccess(Map<String, List<String>> headers, byte[] body);

  public abstract void onFailure(RequestException error);
}
