package com.cyterio.multi.module.host;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cyterio.multi.data.model.AppSelection;
import com.cyterio.multi.data.model.AppVersionInfo;
import com.cyterio.multi.database.LocationUtils;
import com.cyterio.multi.geo.model.latlng.LatLngBase;
import com.cyterio.multi.model.wifi.WifiInfo2;
import com.cyterio.multi.module.main.AppInfo;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallResult;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's bridge to the virtual engine: installs, removes and launches the cloned apps and hands
 * them their mock location and wifi. Install and remove run off the main thread and answer on it.
 */
public class ModuleFacade {

    /** The engine installs each app for its first user; the grid holds one cell per package. */
    private static final int USER_ID = 0;
    /** installPackage flag: replace the app when the engine has it already. */
    private static final int UPDATE_IF_EXIST = 4;

    private static final ModuleFacade instance = new ModuleFacade();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ModuleFacade getInstance() {
        return instance;
    }

    /**
     * Installs the selection's APK. Done gets the installed app's AppVersionInfo; fail gets the
     * engine's error.
     */
    public void install(final AppSelection selection, DoneCallback done, FailCallback fail) {
        runInBackground(new Callable<Object>() {
            @Override
            public Object call() {
                InstallResult result = VirtualCore.get().installPackage(selection.apkPath, UPDATE_IF_EXIST);
                if (!result.isSuccess) {
                    throw new IllegalStateException(result.error);
                }
                return new AppVersionInfo(VirtualCore.get().getInstalledAppInfo(result.packageName, 0));
            }
        }, done, fail);
    }

    /** Stops the app and takes it out of the engine; done gets whether the engine had it. */
    public void removeApp(final AppInfo appInfo, DoneCallback done, FailCallback fail) {
        runInBackground(new Callable<Object>() {
            @Override
            public Object call() {
                VirtualCore.get().killApp(appInfo.packageName, USER_ID);
                return VirtualCore.get().uninstallPackageAsUser(appInfo.packageName, USER_ID);
            }
        }, done, fail);
    }

    /**
     * Starts the app at the given location (null: the device's own); a wifi, when given, is
     * applied first, and null keeps the wifi applied before.
     */
    public void launchApp(AppInfo appInfo, LatLngBase location, WifiInfo2 wifi) {
        Location mock = null;
        if (location != null) {
            mock = new Location(LocationManager.GPS_PROVIDER);
            mock.setLatitude(location.latitude);
            mock.setLongitude(location.longitude);
        }
        VirtualCore.get().setLocation(USER_ID, appInfo.packageName, mock);
        if (wifi != null) {
            applyWifi(appInfo, wifi);
        }
        VirtualCore.get().launchApp(USER_ID, appInfo.packageName);
    }

    /** False when the engine does not have the app. */
    public boolean applyWifi(AppInfo appInfo, WifiInfo2 info) {
        Bundle wifi = new Bundle();
        wifi.putString("ssid", info.ssid);
        wifi.putString("security", info.security);
        wifi.putString("password", info.password);
        wifi.putString("ip", info.ip);
        wifi.putString("gateway", info.gateway);
        return VirtualCore.get().setWifi(USER_ID, appInfo.packageName, wifi);
    }

    /** The app no longer gets a location of its own: the engine stops it and its stored one goes. */
    public void stopLocationSimulation(AppInfo appInfo) {
        LocationUtils.deletePosition(appInfo);
        VirtualCore.get().setLocation(USER_ID, appInfo.packageName, null);
    }

    private void runInBackground(final Callable<Object> job, final DoneCallback done, final FailCallback fail) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                try {
                    final Object value = job.call();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            done.onDone(value);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fail.onFail(e);
                        }
                    });
                }
            }
        });
    }
}
