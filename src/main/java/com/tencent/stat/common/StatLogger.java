/*
 * Writes log lines to Android's Log under a per-instance tag and forwards each formatted line to
 * the custom logger, if StatConfig has one. Each level method first compares its level with the
 * logger's minimum level. It then prefixes the message with the calling thread and source position
 * found by callerInfo, and sends it to both outputs. The IfEnabled variants add the on/off switch,
 * so setEnabled(false) silences them while the plain methods still log.
 */
package com.tencent.stat.common;

import android.util.Log;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCustomLogger;

/**
 * 日志打印
 */
public final class StatLogger {
    
    private String tag = "default";
    private boolean enabled = true;

    /**
     * logger当前级别，低于此级别的日志不被输出
     */
    private int level = Log.VERBOSE;

    public StatLogger() {
        
    }
    
    public StatLogger(String tag) {
        this.tag = tag;
    }
    
    /**
     * whether the logger is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * 日志开关
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Walks the current stack and returns the first frame that is not native, not in
     * java.lang.Thread and not in this logger, which is the caller of the log method. It is
     * formatted as "[thread(id): File.java:line]", and null is returned when no such frame exists.
     */
    private String callerInfo() {
        String fileName = null;
        StackTraceElement[] stes = Thread.currentThread().getStackTrace(); 
        if (stes != null) {
            for (StackTraceElement ste : stes) {
                if (ste.isNativeMethod()) {
                    continue;
                }
                if (ste.getClassName().equals(Thread.class.getName())) {
                    continue;
                }
                if (ste.getClassName().equals(this.getClass().getName())) {
                    continue;
                }
                return "[" + Thread.currentThread().getName() + "(" + Thread.currentThread().getId() + "): " + ste.getFileName() + ":" + ste.getLineNumber() + "]";
            }
        }
        return fileName;
    }

    /************** info *******************/
    
    public void info(Object info) {
        if (info == null) {
            return;
        }
        
        if (this.level > Log.INFO) {
            return;
        }

        // Without caller info the message is logged alone; otherwise it becomes, for example,
        // "[main(1): Foo.java:42] - message".
        String traceInfo = callerInfo();
        String log = (traceInfo == null) ? info.toString() : traceInfo + " - " + info;
        Log.i(this.tag, log);
        // The custom logger is looked up on every call, so one set or cleared later applies from
        // the next message.
        StatCustomLogger statLogger = StatConfig.getCustomLogger();
        if (statLogger != null) {
            statLogger.info(log);
        }
    }
    
    public void infoIfEnabled(Object info) {
        if (this.isEnabled()) {
            this.info(info);
        }
    }
    
    
    /**************** warning *********/
    
    public void warn(Object warn) {
        if (this.level > Log.WARN) {
            return;
        }
        
        String traceInfo = callerInfo();
        String log = (traceInfo == null) ? warn.toString() : traceInfo + " - " + warn;
        Log.w(this.tag, log);
        StatCustomLogger statLogger = StatConfig.getCustomLogger();
        if (statLogger != null) {
            statLogger.warn(log);
        }
    }
    
    public void warnIfEnabled(Object info) {
        if (this.isEnabled()) {
            this.warn(info);
        }
    }
    
    
    /********* error *****************/
    
    public void error(Object error) {
        if (this.level > Log.ERROR) {
            return;
        }
        
        String traceInfo = callerInfo();
        String log = (traceInfo == null) ? error.toString() : traceInfo + " - " + error;
        Log.e(this.tag, log);
        StatCustomLogger statLogger = StatConfig.getCustomLogger();
        if (statLogger != null) {
            statLogger.error(log);
        }
    }
    
    /**
     * Throwables skip callerInfo and log an empty message with the exception, whose stack trace
     * Android appends. The custom logger receives the Throwable object itself.
     */
    public void error(Throwable e) {
        if (this.level > Log.ERROR) {
            return;
        }
        
        Log.e(this.tag, "", e);
        StatCustomLogger statLogger = StatConfig.getCustomLogger();
        if (statLogger != null) {
            statLogger.error(e);
        }
    }
    
    public void errorIfEnabled(Object info) {
        if (this.isEnabled()) {
            this.error(info);
        }
    }
    
    /**
     * ReportInfo passes its caught Throwables here, so they reach error(Throwable) rather than the
     * string form.
     */
    public void errorIfEnabled(Throwable t) {
        if (this.isEnabled()) {
            this.error(t);
        }
    }
    
    
    /**********   debug *******************/ 
    public void debug(Object debug) {
        if (this.level > Log.DEBUG) {
            return;
        }
        
        String traceInfo = callerInfo();
        String log = (traceInfo == null) ? debug.toString() : traceInfo + " - " + debug;
        Log.d(this.tag, log);
        StatCustomLogger statLogger = StatConfig.getCustomLogger();
        if (statLogger != null) {
            statLogger.debug(log);
        }
    }
    
    public void debugIfEnabled(Object info) {
        if (this.isEnabled()) {
            this.debug(info);
        }
    }
}
