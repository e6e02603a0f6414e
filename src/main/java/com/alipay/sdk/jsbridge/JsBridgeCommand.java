package com.alipay.sdk.jsbridge;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class JsBridgeCommand {

  /**
   * 指令括号中的参数
   */
  public String[] args  = null;
  private String  name  = null;

  public JsCommandType type = null;

  private JsBridgeCommand(String name, JsCommandType type) {
    this.name = name;
    this.type = type;
  }

  /**
   * 解析返回数据中的指令内容
   */
  public static List<JsBridgeCommand> parseCommands(JSONObject returnData) {
    List<JsBridgeCommand> cmds = new ArrayList<JsBridgeCommand>();
    if (returnData != null) {
      // A missing or empty name gives an empty list, never null.
      String name = returnData.optString("name", "");
      String[] cmdStrs = null;
      if (!TextUtils.isEmpty(name)) {        
        cmdStrs = name.split(";");
      }

      if (cmdStrs != null) {
        for (int i = 0; i < cmdStrs.length; i++) {
          JsCommandType type = JsCommandType.fromPrefix(cmdStrs[i]);
          if (type != JsCommandType.None) {
            JsBridgeCommand cmd = new JsBridgeCommand(cmdStrs[i], type);
            cmd.args = parseArgs(cmdStrs[i]);
            cmds.add(cmd);
          }
        }
      }

    }
    return cmds;
  }

  /**
   * 取出command括号中的参数，如： <br/>
   * js://wappay(orderNo, 12312313, get)
   * <br/>
   * 按从左到右的顺序取参数，没有括号时返回null
   */
  private static String[] parseArgs(String command) {
    List<String> args = new ArrayList<String>();
    String[] ret = null;
    int lPos = command.indexOf('(');
    int rPos = command.lastIndexOf(')');
    // There must be a '(' before the last ')'; otherwise args is null rather than an empty array.
    if (lPos != -1 && rPos != -1 && rPos > lPos) {
      command = command.substring(lPos + 1, rPos);
      String[] params = command.split(",");
      if (params != null) {
        for (int i = 0; i < params.length; i++) {
          // Only empty pieces are skipped, so a piece of just spaces still adds an empty string
          // after trimming.
          if (!TextUtils.isEmpty(params[i])) {
            String arg = params[i].trim();
            // Every single and double quote is removed, including quotes inside a value.
            arg = arg.replaceAll("'", "").replaceAll("\"", "");
            args.add(arg);
          }
        }
      }
      ret = args.toArray(new String[0]);
    }
    return ret;
  }

}
