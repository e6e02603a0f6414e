/*
 * Plain stand-in for the VirtualApp engine (com.lody.virtual, not served by any registry). The real
 * engine hooks the framework and runs cloned apps in its own processes; it is not rebuilt here.
 * This stand-in tells the process kind from the process name (the app's own process is the main
 * one, ":x" is the engine's server, any other is a cloned app's) and keeps what its callers hand in.
 */
package com.lody.virtual.client.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate;

import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Set;

public final class VirtualCore {

    private static final VirtualCore INSTANCE = new VirtualCore();

    private Context context;
    private String processName;
    private SettingHandler settingHandler;
    private TaskDescriptionDelegate taskDescriptionDelegate;
    private final Set<String> visibleOutsidePackages = new HashSet<>();

    public static VirtualCore get() {
        return INSTANCE;
    }

    public void startup(Context context) throws Throwable {
        this.context = context;
        processName = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : readProcessName();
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

    private boolean isServerProcess() {
        return processName != null && processName.equals(context.getPackageName() + ":x");
    }

    public void initialize(VirtualInitializer initializer) {
        if (isMainProcess()) {
            initializer.onMainProcess();
        } else if (isServerProcess()) {
            initializer.onServerProcess();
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

    public abstract static class VirtualInitializer {
        public void onMainProcess() {
        }

        public void onVirtualProcess() {
        }

        public void onServerProcess() {
        }
    }
}
