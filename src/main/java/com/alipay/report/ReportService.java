package com.alipay.report;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

/**
 * reportData may block about five minutes and return null. uploadLog reports only the server's
 * success flag.
 */
public abstract interface ReportService {
  public abstract DataReportResult reportData(DataReportRequest paramDataReportRequest) throws InterruptedException;

  public abstract boolean uploadLog(String paramString) throws JSONException;
}
