/*
 * Sends report requests and log uploads through RPC proxies built once from a URL. reportData runs
 * the request on a ReportTask thread and polls the static lastResult until it is filled; uploadLog
 * calls the log service directly and parses its JSON reply.
 */
package com.alipay.report;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.security.mobile.module.util.StringUtils;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportServiceImpl
  implements ReportService {
  private static ReportServiceImpl instance = null;
  DataReportService reportService = null;
  private w rpcFactory = null;
  private BugTrackMessageService bugTrackService = null;
  static volatile DataReportResult lastResult;

  private ReportServiceImpl(Context ctx, String url) {
    aa rpcEnv = new aa();
    rpcEnv.a(url);

    rpcFactory = new h(ctx);
    bugTrackService = rpcFactory.a(BugTrackMessageService.class, rpcEnv);
    reportService = rpcFactory.a(DataReportService.class, rpcEnv);
  }

  /**
   * The first call fixes the context and URL; later calls return that instance and ignore both
   * arguments.
   */
  public synchronized static ReportServiceImpl getInstance(Context ctx, String url) {
    if (instance == null) {
      instance = new ReportServiceImpl(ctx, url);
    }

    return instance;
  }

  @Override
  public final synchronized DataReportResult reportData(DataReportRequest request)
    throws InterruptedException {
    if (reportService != null) {
      // Cleared first so the poll below waits for this request's result rather than a previous
      // one.
      lastResult = null;
      new Thread(new ReportTask(this, request)).start();
      // A 300000 ms budget in 50 ms steps gives up to 6001 sleeps, about 300 seconds, after which
      // null is returned if the task has not finished.
      int i = 100 * 3000;
      while ((lastResult == null) && (i >= 0)) {
        i -= 50;
        Thread.sleep(50L);
      }
    }

    return lastResult;
  }

  @Override
  public final boolean uploadLog(String message)
    throws JSONException {
    boolean success = false;

    if (!StringUtils.isEmpty(message) && (bugTrackService != null)) {
      String result = null;
      try {
        final String encLog = StringUtils.encode(message);
        result = bugTrackService.logCollect(encLog);
      } catch (Throwable e) {
      }

      // An empty reply or a failed RPC leaves success false; a reply that is not JSON throws
      // JSONException to the caller.
      if (!StringUtils.isEmpty(result)) {
        JSONObject jsonObject = new JSONObject(result);
        success = (Boolean) jsonObject.get("success");
      }
    }

    return success;
  }
}
