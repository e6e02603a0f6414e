/*
 * Contract for sending a data report request and for uploading a log message, returning whether
 * the upload succeeded.
 */
package com.alipay.report;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

public interface ReportService {
  DataReportResult reportData(DataReportRequest request) throws InterruptedException;

  boolean uploadLog(String message) throws JSONException;
}
