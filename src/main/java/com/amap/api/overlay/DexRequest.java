/*
 * Base for a request whose subclasses supply the URL, headers and parameters, and may override
 * getBody, which returns null by default. Proxy and timeouts are set through final setters.
 * getRequestBody and getRequestUrl place the parameters in the body or in the URL query, never
 * both.
 */
package com.amap.api.overlay;

import android.text.TextUtils;

import java.net.Proxy;
import java.util.Map;

public abstract class DexRequest {
  Proxy proxy = null;
  /**
   * Both timeouts start at 20000 and are not range-checked by their setters.
   */
  int connectTimeout = 20000;
  int readTimeout = 20000;

  public byte[] getBody()
  {
      return null;
  }
  
  public abstract Map<String, String> getHeaders();
  public abstract Map<String, String> getParams();
  public abstract String getURL();

  public final void setConnectionTimeout(int paramInt)
  {
    this.connectTimeout = paramInt;
  }

  public final void setProxy(Proxy proxy) {
    this.proxy = proxy;
  }

  public final void setReadTimeout(int timeout){
      this.readTimeout = timeout;
  }

  // Without an explicit body, the encoded parameters become the body.
  byte[] getRequestBody() {
    byte[] body = getBody();
    String paramString;
    // The query string is built only for an empty body; if it is also empty, the null or empty
    // body is returned unchanged.
    if((body == null || body.length == 0) && !TextUtils.isEmpty( paramString = ParamUtils.toQueryString(getParams())) )
        body = ByteConverter.toBytes(paramString);

    return body;
  }

  // With an explicit body, the parameters are appended to the URL instead.
  String getRequestUrl()
  {
      byte[] body = getBody(); String paramString;
      if(body == null || body.length == 0)
        paramString = getURL();
      else {
          Map<String, String> params = getParams();
          // Non-null params are appended after '?' without checking whether the query string is
          // empty.
          if (params == null)
            paramString = getURL();
          else{
              String url = ParamUtils.toQueryString(params);
              StringBuffer buffer = new StringBuffer();
              buffer.append(getURL()).append("?").append(url);
              paramString = buffer.toString();
          }
      }
    return paramString;
  }
}
