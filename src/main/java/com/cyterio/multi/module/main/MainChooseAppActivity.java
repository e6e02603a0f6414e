/*
 * Lets the user pick an installed app to add, with the apps already on the grid left out. The
 * chosen app goes through a native-support check on a background task and is then installed
 * through ModuleFacade. On success, its package name goes back to the caller with RESULT_OK. A
 * non-cancelable progress dialog and the installing flag cover both steps, and back presses are
 * ignored while the flag is set. A receiver for package add and remove broadcasts is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.cyterio.multi.module.main;

import common.ui.toast.ToastUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyterio.multi.base.BaseAppListActivity;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.module.applist.AppItem;
import com.cyterio.multi.module.host.ModuleFacade;
import com.cyterio.multi.data.model.AppSelection;
import com.cyterio.multi.data.model.AppVersionInfo;
import com.cyterio.multi.utils.ErrorReporter;
import com.cyterio.multi.utils.TaskExecutor;
import com.lody.virtual.helper.compat.NativeLibraryHelperCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class MainChooseAppActivity extends BaseAppListActivity {
    private PackageChangeReceiver packageReceiver;
    private ProgressDialog progressDialog;
    /**
     * True from a tap until the check fails or the install succeeds or fails.
     */
    private boolean installing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        packageReceiver = new PackageChangeReceiver(this);
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public Loader<List<AppItem>> onCreateLoader(int id, Bundle args) {
        // This is the list sent by AppListClickListener, including the add button's empty name.
        // The extra must be present, because the LinkedList copy throws on null.
        List<String> excludedPackages = (ArrayList<String>) getIntent().getSerializableExtra("packageNameList");
        return new PackageListLoader(context, new LinkedList<String>(excludedPackages));
    }

    /**
     * Overrides only getExcludedPackages, returning the names passed in by the caller.
     */
    private static final class PackageListLoader extends com.cyterio.multi.module.applist.AppListLoader {
        private final LinkedList<String> excludedPackages;

        PackageListLoader(Context context, LinkedList<String> excludedPackages) {
            super(context);
            this.excludedPackages = excludedPackages;
        }

        @Override
        public LinkedList<String> getExcludedPackages() {
            return excludedPackages;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ApplicationInfo is read again here. If the package is gone, an error toast appears and
        // the method returns before the dialog opens or the flag is set.
        AppItem item = (AppItem)parent.getItemAtPosition(position);
        PackageManager pm = MyApplication.instance.getPackageManager();
        ApplicationInfo info;
        try {
            //指定包名
            info = pm.getApplicationInfo(item.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ToastUtils.show("错误");
            return;
        }
        Properties params = new Properties();
        params.setProperty("packageName", item.packageName);
        params.setProperty("appName", item.label.toString());
        // The event is sent before the support check, so it records attempts, not successful adds.
        ErrorReporter.trackEvent("add_app", params);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("检查是否支持");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        installing = true;

        TaskExecutor.newTask(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return checkNative32();
            }

            public Boolean checkNative32() {
                return NativeLibraryHelperCompat.isSupportNative32(info);
            }
        }).setSuccessCallback(new TaskExecutor.SuccessCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // If the check passes, the dialog stays open with a new message and the install
                // starts. If it fails, the dialog and flag reset so another app can be picked.
                if (result) {
                    progressDialog.setMessage("安装应用中");
                    // publicSourceDir is used when set; otherwise sourceDir is used.
                    String sourcePath = info.publicSourceDir != null ? info.publicSourceDir : info.sourceDir;
                    installApp(item, sourcePath);
                } else {
                    progressDialog.dismiss();
                    installing = false;
                    ToastUtils.show("暂不支持该应用");
                }
            }
        }).setErrorCallback(new TaskExecutor.ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                ErrorReporter.reportException(throwable);
                progressDialog.dismiss();
                installing = false;
                ToastUtils.show("错误");
            }
        }).start();
    }

    private void installApp(AppItem item, String apkPath) {
        //安装
        ModuleFacade.getInstance()
                .install(new AppSelection(item.packageName, apkPath, true),
                        new DoneCallback() {
                            @Override
                            public void onDone(Object value) {
                                onInstallSuccess((AppVersionInfo) value);
                            }

                            public void onInstallSuccess(AppVersionInfo appVersionInfo) {
                                Intent intent = new Intent();
                                // MainActivity's request-1 handler turns this package name into a
                                // grid item through AppInfo.fromPackage.
                                intent.putExtra("packageName", appVersionInfo.packageName);
                                setResult(RESULT_OK, intent);
                                progressDialog.dismiss();
                                installing = false;
                                finish();
                            }
                        }, new FailCallback() {
                            @Override
                            public void onFail(Object value) {
                                onInstallFailure((Throwable) value);
                            }

                            public void onInstallFailure(Throwable th) {
                                // On failure, the screen stays open so the user can pick again.
                                ErrorReporter.reportException(th);
                                progressDialog.dismiss();
                                installing = false;
                                ToastUtils.show("安装失败");
                            }
                        });
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the result as RESULT_CANCELED, which MainActivity
        // ignores.
        if (!installing) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Pairs with the registration in onCreate. The receiver must be unregistered before the
        // activity goes away.
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }
}
