/*
 * Sets up the application object for an app that runs other apps inside the VirtualCore engine.
 * attachBaseContext sets VASettings flags and starts the engine. onCreate publishes the
 * application context through static fields that other classes read and installs a setting
 * handler. It then hands VirtualCore an initializer whose callbacks do the setup for each kind of
 * process.
 */
package com.cyterio.multi.application;

import common.ui.toast.ToastUtils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.PushService;
import com.app.core.util.CrashReporter;
import com.cyterio.multi.config.OutsidePackages;
import com.cyterio.multi.module.user.CloudUser;
import com.cyterio.multi.module.virtual.taskdesc.DaniuTaskDescription;
import com.cyterio.multi.module.virtual.taskdesc.VirtualSettingHandler;
import com.cyterio.multi.utils.DaniuNative;
import com.cyterio.multi.utils.PrefsHelper;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.stub.VASettings;
import com.lody.virtual.helper.utils.VLog;
import com.permission.helper.PermissionHelper;

public class MyApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static MyApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;

        // MultiDex must be installed before any class outside the primary dex is loaded, so it
        // comes before every VASettings and VirtualCore access below.
        MultiDex.install(this);

        // VASettings,在启动 VA 引擎之前进行配置.
        VASettings.ENABLE_IO_REDIRECT = true;
        VASettings.ENABLE_INNER_SHORTCUT = false;
        VASettings.KEEP_ADMIN_PHONE_INFO = true;
        VASettings.ENABLE_GMS = false;
        VASettings.DISABLE_FOREGROUND_SERVICE = true;
        VLog.OPEN_LOG = false;
        VASettings.PROVIDER_ONLY_FILE = true;
        VASettings.NEW_INTENTSENDER = true;

        //开启 VA 引擎
        try {
            VirtualCore.get().startup(base);
        } catch (Throwable e) {
            e.printStackTrace();
            // A failed engine start is fatal: after the toast, the RuntimeException aborts
            // creation of the application and so the process.
            Toast.makeText(this, "启动失败", Toast.LENGTH_SHORT).show();
            throw new RuntimeException("startup error");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();


        // Both static fields hold the same application context, and AppListAdapter reads
        // appContext, so that class only works once this line has run.
        appContext = getApplicationContext();
        context = appContext;

        //VirtualCore虚拟化模块
        final VirtualCore virtualCore = VirtualCore.get();
        //设置 SettingHandler
        virtualCore.setSettingHandler(new VirtualSettingHandler());

        // The setting handler is installed before initialize so it is in place when the callbacks
        // run; initialize runs the callback matching the kind of process this instance lives in.
        virtualCore.initialize(new VirtualCore.VirtualInitializer() {

            //主进程
            @Override
            public void onMainProcess() {
                //没有权限就申请
                if (!PermissionHelper.hasPermissions(appContext)) {
                    PermissionHelper.requestPermissions(MyApplication.this);
                }

                //ToastUtils设置为REPLACEABLE类型
                ToastUtils.show(appContext, ToastUtils.ToastType.REPLACEABLE);

                // Registering CloudUser and forcing its use makes AVUser hand back CloudUser
                // instances in the main process.
                AVUser.registerSubclass(CloudUser.class);
                AVUser.alwaysUseSubUserClass(CloudUser.class);

                // 设置推送的默认通知渠道
                PushService.setDefaultChannelId(appContext,"登录状态");
                // The feedback mail reads this build's version code under "version_code".
                try {
                    PrefsHelper.putInt("version_code", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    // If the lookup of the app's own package fails, the exception is only logged
                    // and no version code is stored.
                    e.printStackTrace();
                }
                DaniuNative.l11(appContext);
            }

            //虚拟进程
            @Override
            public void onVirtualProcess() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Task descriptions exist only from API 21, so older devices run without the
                    // delegate.
                    virtualCore.setTaskDescriptionDelegate(new DaniuTaskDescription());
                }
                // Virtual and server processes report crashes under separate app ids.
                CrashReporter.initCrashReport(appContext, "YOUR_CRASH_APP_ID_VIRTUAL");
            }

            //服务端进程
            @Override
            public void onServerProcess() {
                if (!PermissionHelper.hasPermissions(appContext)) {
                    PermissionHelper.requestPermissions(MyApplication.this);
                }
                CrashReporter.initCrashReport(appContext, "YOUR_CRASH_APP_ID_SERVER");
                // Each package in OutsidePackages is registered with VirtualCore as a visible
                // outside package, once, when the server process starts.
                for (String packageName : OutsidePackages.packages) {
                    virtualCore.addVisibleOutsidePackage(packageName);
                }
            }
        });
    }
}
