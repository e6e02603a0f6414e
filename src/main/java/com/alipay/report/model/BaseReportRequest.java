/*
 * Plain holder with a tag that starts empty and a flag that starts false.
 */
package com.alipay.report.model;

public class BaseReportRequest {
  public String tag = "";
  public boolean enabled = false;
}
