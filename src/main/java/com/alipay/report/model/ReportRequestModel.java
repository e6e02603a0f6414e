/*
 * Public fields holding device, app and token identifiers plus a free-form string map; nothing
 * here fills or checks them.
 */
package com.alipay.report.model;

import java.util.Map;

public final class ReportRequestModel {
  public String deviceId;
  public String token;
  public String appId;
  public String appVersion;
  public String osVersion;
  public String sdkVersion;
  public String manufacturer;
  public String brand;
  public String model;
  public Map<String, String> params;
}
