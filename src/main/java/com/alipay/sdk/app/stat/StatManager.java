/*
 * Collects payment statistics in one shared StatBuilder and uploads them. init creates the
 * builder, and the log methods add events and errors to it only while it exists. flush turns it
 * into one bracketed record, with trade identifiers taken from the order string, uploads that
 * record on a new thread through StatUploadTask, and then discards the builder, so later logging
 * is ignored until init runs again. The log methods and flush are synchronized on the class; init
 * is not.
 */
package com.alipay.sdk.app.stat;

import android.content.Context;
import android.text.TextUtils;

public final class StatManager {

  private static StatBuilder statBuilder = null;

  /**
   * 初始化
   */
  public static void init(Context context) {
    // A second init keeps the existing builder and any events it already holds.
    if (statBuilder == null) {
      statBuilder = new StatBuilder(context);
    }
  }

  /**
   * 将日志发送到服务器
   * 
   * @param context
   *          上下文
   * @param tradeStr
   *          字符串形式订单数据
   */
  public static synchronized void flush(Context context, String tradeStr) {
    String tradeNo = null;
    String partner = null;
    // With no builder, flush does nothing and starts no upload.
    if (statBuilder != null) {
      StatBuilder builder = statBuilder;
      String log;
      // With no error recorded the log is empty, so StatUploadTask only retries a cached record.
      if (TextUtils.isEmpty(builder.errorLog)) {
        log = "";
      } else {
        // tradeStr is split only when an error was logged, so it must be non-null in that case.
        String[] pairs = tradeStr.split("&");
        String outTradeNo;
        if (pairs != null) {
          outTradeNo = null;
          for (String pair : pairs) {
            String[] keyValue = pair.split("=");
            // Only pieces with exactly one '=' count, so a value that contains '=' is skipped; a
            // later duplicate key overwrites an earlier one.
            if (keyValue != null && keyValue.length == 2) {
              if (keyValue[0].equalsIgnoreCase("partner")) {
                partner = keyValue[1].replace("\"", "");
              } else if (keyValue[0].equalsIgnoreCase("out_trade_no")) {
                outTradeNo = keyValue[1].replace("\"", "");
              } else if (keyValue[0].equalsIgnoreCase("trade_no")) {
                tradeNo = keyValue[1].replace("\"", "");
              }
            }
          }
        } else {
          outTradeNo = null;
        }
        String formattedTradeNo = StatBuilder.formatValue(tradeNo);
        String formattedOutTradeNo = StatBuilder.formatValue(outTradeNo);
        // For partner="P" and out_trade_no="O", tradeInfo is the formatted trade number, then the
        // formatted O, a dash, the formatted P and three dashes.
        builder.tradeInfo = String.format("%s,%s,-,%s,-,-,-", formattedTradeNo, formattedOutTradeNo,
            StatBuilder.formatValue(partner));
        log = String.format("[(%s),(%s),(%s),(%s),(%s),(%s),(%s),(%s),(%s),(%s)]", builder.header,
            builder.tradeInfo, builder.appInfo, builder.sdkInfo, builder.deviceInfo, builder.networkInfo,
            builder.userInfo, builder.eventLog, builder.errorLog, builder.extraInfo);
      }
      new Thread(new StatUploadTask(context, log)).start();
      // The builder is cleared even though the upload runs asynchronously.
      statBuilder = null;
    }
  }

  /**
   * 从Throwable 中解析日志
   * 
   * @param key
   *          错误类型
   * @param t
   *          被上报Throwable
   */
  public static synchronized void logException(String key, Throwable t) {
    if (statBuilder != null) {
      if (t.getClass() != null) {
        statBuilder.addError(key, t.getClass().getSimpleName(), t);
      }
    }

  }

  /**
   * 记录错误信息
   * 
   * @param key
   *          错误类型
   * @param subKey
   *          错误子类型
   * @param t
   *          被上报Throwable
   */
  public static synchronized void logError(String key, String subKey, Throwable t) {
    if (statBuilder != null) {
      statBuilder.addError(key, subKey, t);
    }
  }

  /**
   * 记录事件
   * 
   * @param key
   *          事件类型
   * @param subKey
   *          子类型
   * @param value
   *          值
   */
  public static synchronized void logEvent(String key, String subKey, String value) {
    if (statBuilder != null) {
      statBuilder.addEvent(key, subKey, value);
    }
  }

}
