/*
 * Command kinds keyed by a URL-like prefix. fromPrefix returns the first constant, in declaration
 * order, whose prefix starts the string, and returns None for empty input or when nothing matches.
 */
package com.alipay.sdk.jsbridge;

import android.text.TextUtils;

/**
 * JsBridge 指令类型
 * 
 */
public enum JsCommandType {
  None("none"), 
  WapPay("js://wappay"), 
  Update("js://update");

  private String prefix;

  JsCommandType(String pPrefix) {
    prefix = pPrefix;
  }

  public static JsCommandType fromPrefix(String commandParam) {
    if (!TextUtils.isEmpty(commandParam)) {
      JsCommandType ret = JsCommandType.None;
      JsCommandType[] types = JsCommandType.values();
      
      for (JsCommandType type : types) {
        if (commandParam.startsWith(type.prefix)) {
          ret = type;
          break;
        }
      }
      return ret;
    } else {      
      return JsCommandType.None;
    }
  }

}
