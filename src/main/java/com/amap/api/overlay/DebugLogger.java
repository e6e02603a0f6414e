package com.amap.api.overlay;

/**
 * 调试日志打印
 * 
 */
public class DebugLogger {
	/**
	 * 调试日志打印函数，当前不输出任何内容
	 * 
	 * @param tag
	 *            日志标签
	 * @param message
	 *            日志内容
	 * @param logLevel
	 *            日志级别
	 */
	public static void logEvent(String tag, String message, int logLevel) {
	}
}
