/*
 * Plain stand-in for the VirtualApp engine (com.lody.virtual, not served by any registry). The real
 * engine hooks the framework and runs cloned apps in its own processes; it is not rebuilt here.
 * This stand-in tells the process kind from the process name (the app's own process is the main
 * one, any other is a cloned app's) and keeps what its callers hand in.
 * Installed apps are only recorded, in memory for the process (package, APK, version, users; every
 * install is for user 0); a launch starts the package's launch intent and records it as running;
 * the mock location and wifi handed in for an app are kept for it as the hooked app would read them.
 */
package com.lody.virtual.client.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VirtualCore {

    private static final VirtualCore INSTANCE = new VirtualCore();

    private Context context;
    private String processName;
    private SettingHandler settingHandler;
    private TaskDescriptionDelegate taskDescriptionDelegate;
    private final Set<String> visibleOutsidePackages = new HashSet<>();
    private final Map<String, InstalledAppInfo> installedApps = new HashMap<>();
    /** Keyed by {@link #key}: the apps launched and not killed, and each app's location and wifi. */
    private final Set<String> runningApps = new HashSet<>();
    private final Map<String, Location> locations = new HashMap<>();
    private final Map<String, Bundle> wifis = new HashMap<>();

    public static VirtualCore get() {
        return INSTANCE;
    }

    public void startup(Context context) throws Throwable {
        this.context = context;
        processName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : readProcessName();
    }

    private static String readProcessName() throws Exception {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = 0;
            int read;
            while (length < buffer.length && (read = in.read()) > 0) {
                buffer[length++] = (byte) read;
            }
            return new String(buffer, 0, length, "UTF-8");
        }
    }

    public Context getContext() {
        return context;
    }

    private boolean isMainProcess() {
        return processName == null || processName.equals(context.getPackageName());
    }

    public void initialize(VirtualInitializer initializer) {
        if (isMainProcess()) {
            initializer.onMainProcess();
        } else {
            initializer.onVirtualProcess();
        }
    }

    public void setSettingHandler(SettingHandler settingHandler) {
        this.settingHandler = settingHandler;
    }

    public void setTaskDescriptionDelegate(TaskDescriptionDelegate delegate) {
        this.taskDescriptionDelegate = delegate;
    }

    public void addVisibleOutsidePackage(String packageName) {
        visibleOutsidePackages.add(packageName);
    }

    /**
     * Records the package, version and users from the APK; flags are not read: an install of a
     * package the engine has replaces its record and keeps its users.
     */
    public InstallResult installPackage(String apkPath, int flags) {
        InstallResult result = new InstallResult();
        PackageInfo info = apkPath == null ? null : context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info == null) {
            result.error = "not an installable APK: " + apkPath;
            return result;
        }
        synchronized (this) {
            InstalledAppInfo old = installedApps.get(info.packageName);
            int[] users = old != null ? old.getInstalledUsers() : new int[]{0};
            installedApps.put(info.packageName, new InstalledAppInfo(info.packageName, apkPath, info.versionCode, users));
        }
        result.isSuccess = true;
        result.packageName = info.packageName;
        return result;
    }

    public synchronized InstalledAppInfo getInstalledAppInfo(String packageName, int flags) {
        return installedApps.get(packageName);
    }

    /** Every app the engine has; flags are not read. */
    public synchronized List<InstalledAppInfo> getInstalledApps(int flags) {
        return new ArrayList<>(installedApps.values());
    }

    /**
     * Takes the user off the app's record (the record goes with its last user) and drops what was
     * kept for the app under that user; false when the user did not have it.
     */
    public synchronized boolean uninstallPackageAsUser(String packageName, int userId) {
        InstalledAppInfo info = installedApps.get(packageName);
        if (info == null || !info.isInstalled(userId)) {
            return false;
        }
        int[] users = info.getInstalledUsers();
        int[] left = new int[users.length - 1];
        int i = 0;
        for (int user : users) {
            if (user != userId) {
                left[i++] = user;
            }
        }
        if (left.length == 0) {
            installedApps.remove(packageName);
        } else {
            installedApps.put(packageName, new InstalledAppInfo(packageName, info.apkPath, info.mVersionCode, left));
        }
        String key = key(userId, packageName);
        runningApps.remove(key);
        locations.remove(key);
        wifis.remove(key);
        return true;
    }

    public synchronized void killApp(String packageName, int userId) {
        runningApps.remove(key(userId, packageName));
    }

    /**
     * Starts the package's launch intent when the user has the app; the app is then running until
     * it is killed or uninstalled.
     */
    public void launchApp(int userId, String packageName) {
        InstalledAppInfo info = getInstalledAppInfo(packageName, 0);
        if (info == null || !info.isInstalled(userId)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        synchronized (this) {
            runningApps.add(key(userId, packageName));
        }
    }

    public synchronized boolean isAppRunning(String packageName, int userId) {
        return runningApps.contains(key(userId, packageName));
    }

    /** The mock location the app gets; null stops the simulation. */
    public synchronized void setLocation(int userId, String packageName, Location location) {
        if (location == null) {
            locations.remove(key(userId, packageName));
        } else {
            locations.put(key(userId, packageName), location);
        }
    }

    public synchronized Location getLocation(int userId, String packageName) {
        return locations.get(key(userId, packageName));
    }

    /** The wifi the app sees; false, and nothing kept, when the user does not have the app. */
    public synchronized boolean setWifi(int userId, String packageName, Bundle wifi) {
        InstalledAppInfo info = installedApps.get(packageName);
        if (info == null || !info.isInstalled(userId)) {
            return false;
        }
        wifis.put(key(userId, packageName), wifi);
        return true;
    }

    public synchronized Bundle getWifi(int userId, String packageName) {
        return wifis.get(key(userId, packageName));
    }

    private static String key(int userId, String packageName) {
        return userId + "/" + packageName;
    }

    public abstract static class VirtualInitializer {
        public void onMainProcess() {
        }

        public void onVirtualProcess() {
        }

        public void onServerProcess() {
        }
    }
}
