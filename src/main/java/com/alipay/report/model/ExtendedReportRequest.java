/*
 * Adds public text fields to the base request; status starts empty while the rest start null.
 */
package com.alipay.report.model;

public final class ExtendedReportRequest extends BaseReportRequest {
  public String category;
  public String type;
  public String source;
  public String subject;
  public String status = "";
  public String level;
  public String message;
  public String title;
  public String content;
}
