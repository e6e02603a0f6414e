package com.cyterio.multi.module.plugin;

/**
 * The status codes of a plugin, as the market, its detail page and the plugin broadcasts use them,
 * and the download button's label for each.
 */
public final class PluginStatusText {
    /** A download was asked for and has not started yet. */
    public static final int WAITING = 1;
    /**
     * PluginManager sets this on any progress report.
     */
    public static final int DOWNLOADING = 2;
    public static final int DOWNLOAD_FAILED = 4;
    /** Installed by a download just now (not an update). */
    public static final int JUST_INSTALLED = 6;
    public static final int INSTALL_FAILED = 7;
    public static final int INSTALLING = 8;
    public static final int NOT_INSTALLED = 10;
    public static final int UNINSTALLED = 12;
    /** The engine has an older version than the market's. */
    public static final int UPDATE = 14;
    /** The engine has the market's version. */
    public static final int INSTALLED = 16;

    private PluginStatusText() {
    }

    /** Null for a code that has no label. */
    public static String getStatusText(int status) {
        // Some codes share a label: JUST_INSTALLED and INSTALLED both read as installed,
        // NOT_INSTALLED and UNINSTALLED both offer a download.
        switch (status) {
            case WAITING:
                return "等待中";
            case DOWNLOADING:
                return "下载中";
            case DOWNLOAD_FAILED:
                return "下载失败 重试";
            case JUST_INSTALLED:
            case INSTALLED:
                return "已安装";
            case INSTALL_FAILED:
                return "安装失败 重试";
            case INSTALLING:
                return "安装中";
            case NOT_INSTALLED:
            case UNINSTALLED:
                return "下载";
            case UPDATE:
                return "更新";
            default:
                // Numbers without a constant here, such as 3 or 5, end here; callers must handle
                // null.
                return null;
        }
    }
}
