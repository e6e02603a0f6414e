/*
 * Holds process-wide SDK state set by init: app context, package and version info, process name,
 * mode, ids and a background work handler. init must run before code that reads getAppContext or
 * getWorkHandler, since both stay null until then. It ends by posting the first network refresh,
 * then a PostInitTask, onto the work handler.
 */
package app.geo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

public final class SdkBase {
	static long startTime;
	static Context	appContext = null;
	private static Handler workHandler;
	static boolean debug = false;
	public static String channelId = "";
	public static String extraId = "";
	static String sdkVersion = "3.4.1.2";
	static String processName = "";
	static String guid;
	static      boolean isMainProcess = false;
	static      String  processAlias  = "";
	private static volatile boolean               initialized = false;
	public static           boolean               enabled     = true;
	public static           String                appLabel    = "";
	public                  static int versionCode = 0;
	public                  static int     processId = -1;
	static      int     mode = 0;
	static      String  packageName = "";

	public                  static String  versionName = "null";
	public static void init(int processMode, SdkConfig sdkConfig, String processName) {
		startTime = SystemClock.elapsedRealtime();
		processId = android.os.Process.myPid();
		Context context = sdkConfig.context;
		SdkBase.appContext = context.getApplicationContext();
		SdkBase.packageName = context.getPackageName();
		mode = processMode;
		debug = sdkConfig.debug;
		// Ids that SdkUtil.isEmpty rejects are stored as "".
		channelId = SdkUtil.isEmpty(sdkConfig.channelId) ? "" : sdkConfig.channelId;
		extraId = SdkUtil.isEmpty(sdkConfig.extraId) ? "" : sdkConfig.extraId;
		sdkVersion = "3.4.1.2";
		new Handler(appContext.getMainLooper());
		// If package info cannot be read, versionName, versionCode and appLabel keep their earlier
		// values.
		try {
			PackageManager pmMgr = context.getPackageManager();
			final PackageInfo pki = pmMgr.getPackageInfo(context.getPackageName(), 0);
			versionName = pki.versionName;
			versionCode = pki.versionCode;
			appLabel = pki.applicationInfo.loadLabel(pmMgr).toString();
		} catch (final Throwable e) {
		}
		SdkBase.processName = processName;
		// The main process is the one whose name equals the package name.
		SdkBase.isMainProcess = packageName.equals(SdkBase.processName);
		SdkBase.guid = SdkUtil.newGuid();
		final HandlerThread ht = new HandlerThread("HalleyTempTaskThread");
		ht.start();
		// The handler must exist before NetworkState.postUpdate runs, because that call posts onto
		// it.
		workHandler = new Handler(ht.getLooper());
		NetworkState.postUpdate();
		final Runnable bt = new PostInitTask("after initSDKBaseInfo");
		if (workHandler != null) {
			try {
				workHandler.post(bt);
			} catch (Throwable ignored) {}
		} else {
			bt.run();
		}
	}
	public static Context getAppContext() {
		return SdkBase.appContext;
	}
	public static int getMode() {
		return SdkBase.mode;
	}
	public static int getElapsedTime() {
		// Milliseconds since init, cast to int, so the value stays positive for about 24.8 days.
		return (int) (SystemClock.elapsedRealtime() - SdkBase.startTime);
	}
	public static String getProcessName() {
		String ret = "";
		// An alias set on the class wins; otherwise the part after the first ':' is returned. For
		// example, "com.app:push" gives "push", and the main process gives "".
		if (!SdkUtil.isEmpty(SdkBase.processAlias)) {
			ret = SdkBase.processAlias;
		} else if (!SdkUtil.isEmpty(SdkBase.processName) && SdkBase.processName.contains(":")) {
			int i = SdkBase.processName.indexOf(":");
			ret = SdkBase.processName.substring(i + 1);
		}
		return ret;
	}
	public static String getSdkVersion() {
		return SdkBase.sdkVersion;
	}
	public static String getGuid() {
		return SdkBase.guid;
	}
	public static String getPackageName() {
		return SdkBase.packageName;
	}
	public static Handler getWorkHandler() {
		return SdkBase.workHandler;
	}
	public static boolean isDebug() {
		return debug;
	}
}
