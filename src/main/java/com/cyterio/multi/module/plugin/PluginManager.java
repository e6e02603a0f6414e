package com.cyterio.multi.module.plugin;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.Looper;

import com.cyterio.multi.model.app.InstallParams;
import com.cyterio.multi.model.app.PackageAppData;
import com.cyterio.multi.utils.TaskExecutor;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Installs APKs into the engine and tells a plugin's status. Between init and release it follows
 * the plugin broadcasts, so it knows the downloads and installs under way.
 */
public class PluginManager implements PluginBroadcasts.PluginListener {

    /** Plugins and apps are installed for the engine's first user. */
    private static final int USER_ID = 0;
    /** The engine's install flag to replace its copy. */
    private static final int UPDATE_IF_EXIST = 4;

    /**
     * The one shared instance; its running map fills only between init and release.
     */
    private static final PluginManager instance = new PluginManager();

    /** Package -> its status while a download or install is under way. */
    private final Map<String, Integer> running = new HashMap<>();
    private BroadcastReceiver receiver;

    public static PluginManager getInstance() {
        return instance;
    }

    public void init() {
        receiver = PluginBroadcasts.register(this);
    }

    public void release() {
        PluginBroadcasts.unregister(receiver);
        receiver = null;
    }

    @Override
    public void onPluginStatusChanged(String packageName, int status) {
        // Only WAITING and INSTALLING are kept; any other status ends the entry, so getStatus asks
        // the engine again.
        if (status == PluginStatusText.WAITING || status == PluginStatusText.INSTALLING) {
            running.put(packageName, status);
        } else {
            running.remove(packageName);
        }
    }

    @Override
    public void onPluginProgress(String packageName, int progress) {
        // Any progress report marks the package as downloading, whatever status it had before.
        running.put(packageName, PluginStatusText.DOWNLOADING);
    }

    /** The status under way, else whether the engine has the plugin, and in the market's version. */
    public int getStatus(PluginInfo plugin) {
        // A status under way wins over what the engine has installed.
        Integer status = running.get(plugin.getPackageName());
        if (status != null) {
            return status;
        }
        InstalledAppInfo app = VirtualCore.get().getInstalledAppInfo(plugin.getPackageName(), 0);
        if (app == null || !app.isInstalled(USER_ID)) {
            return PluginStatusText.NOT_INSTALLED;
        }
        // An older version code gives UPDATE; the same or a newer one gives INSTALLED.
        return app.mVersionCode < plugin.getVerCode() ? PluginStatusText.UPDATE : PluginStatusText.INSTALLED;
    }

    /** Takes the plugin out of the engine and tells the screens. */
    public void uninstall(String packageName) {
        VirtualCore.get().uninstallPackageAsUser(packageName, USER_ID);
        PluginBroadcasts.sendStatus(packageName, PluginStatusText.UNINSTALLED);
    }

    /**
     * Installs in the background. The listener, if any, gets the bytes of the APK the engine took;
     * it and the callbacks run on the main thread.
     */
    public void install(final InstallParams params, final InstallProgressListener listener,
                        TaskExecutor.SuccessCallback<PackageAppData> success, TaskExecutor.ErrorCallback error) {
        TaskExecutor.newTask(new Callable<PackageAppData>() {
            @Override
            public PackageAppData call() {
                // A failed install throws, so the error callback gets the engine's error text and
                // the success callback never runs.
                InstallResult result = VirtualCore.get().installPackage(params.apkPath, params.update ? UPDATE_IF_EXIST : 0);
                if (!result.isSuccess) {
                    throw new IllegalStateException(result.error);
                }
                if (listener != null) {
                    // Read after the engine took the file; File.length gives 0 if the file is
                    // gone.
                    final long size = new File(params.apkPath).length();
                    // Posted to the main looper so the listener may touch views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(size);
                        }
                    });
                }
                return new PackageAppData(result.packageName);
            }
        }).setSuccessCallback(success).setErrorCallback(error).start();
    }

    public interface InstallProgressListener {
        void onProgress(long progress);
    }
}
