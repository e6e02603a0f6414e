/*
 * Returns the RPC report service singleton for the given context and URL, or null when the context
 * is null.
 */
package com.alipay.report;

import android.content.Context;

import com.alipay.security.mobile.module.report.rpc.RpcReportService;
import com.alipay.security.mobile.module.report.rpc.RpcReportServiceImpl;

public final class ReportServiceProvider {
  public static RpcReportService getService(Context ctx, String url) {
    if (ctx == null) {
      return null;
    }
    return RpcReportServiceImpl.getInstance(ctx, url);
  }
}
