/*
 * Runnable started by ReportServiceImpl.reportData that performs the RPC and stores its outcome in
 * ReportServiceImpl.lastResult, which the caller is polling.
 */
package com.alipay.report;

import com.alipay.security.mobile.module.util.StringUtils;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

final class ReportTask implements Runnable {
  final DataReportRequest request;
  final ReportServiceImpl owner;

  ReportTask(ReportServiceImpl reportServiceImpl, DataReportRequest request) {
    owner = reportServiceImpl;
    this.request = request;
  }

  @Override
  public final void run() {
    try {
      // lastResult is static; reportData calls take turns, so each reads its own result.
      ReportServiceImpl.lastResult = owner.reportService.reportData(request);
    } catch (Throwable e) {
      // Any failure still stores a non-null result, with success false and the stack trace in
      // resultCode, so the polling loop ends at once instead of waiting out its timeout.
      ReportServiceImpl.lastResult = new DataReportResult();
      ReportServiceImpl.lastResult.success = false;
      ReportServiceImpl.lastResult.resultCode =
              "static data rpc upload error, "
                      + StringUtils.getStackTraceString(e);

      StringUtils.getStackTraceString(e);
    }
  }
}
