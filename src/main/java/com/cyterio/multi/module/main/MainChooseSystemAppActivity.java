/*
 * Lets the user pick an installed system app that has a launcher entry, installs it through
 * PluginManager, and returns its package name as the activity result. The packageNameList intent
 * extra is passed to the list loader, and clicking any entry that appears in it shows an
 * unsupported dialog. A click runs a background check for 32-bit native library support and a
 * plugin marker, then installs from the app's APK path. The installing flag and progressDialog are
 * shared by every callback on that path, and Back does nothing until one of those callbacks clears
 * the flag. A package add/remove receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.cyterio.multi.module.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.cyterio.multi.base.BaseAppListActivity;
import com.cyterio.multi.model.app.InstallParams;
import com.cyterio.multi.model.app.PackageAppData;
import com.cyterio.multi.R;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.module.applist.AppItem;
import com.cyterio.multi.module.plugin.PluginManager;
import com.cyterio.multi.utils.TaskExecutor;
import com.cyterio.multi.utils.ErrorReporter;
import com.cyterio.multi.view.BaseProgressDialog;
import com.lody.virtual.helper.compat.NativeLibraryHelperCompat;
import common.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * 选择添加系统应用
 */
public class MainChooseSystemAppActivity extends BaseAppListActivity {

    private BaseProgressDialog progressDialog;

    /**
     * True from the start of a click's background check until a check or install callback ends it;
     * while it is set, onBackPressed does nothing.
     */
    private boolean installing;

    /**
     * Package names from the packageNameList extra, or null when the extra is absent, in which
     * case this click check refuses nothing.
     */
    private List<String> excludedPackages;

    @Override
    protected void setupActionBar(ActionBar bar) {
        bar.setTitle("选择系统应用");
    }

    @Override
    protected void loadIntentData() {
        // onCreateLoader reads this same extra again; here it only serves the click check.
        excludedPackages = getIntent().getStringArrayListExtra("packageNameList");

        super.loadIntentData();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored mid-install so the activity stays alive while the callbacks still use
        // progressDialog and setResult.
        if (!installing) {
            finish();
        }
    }

    private PackageChangeReceiver packageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");

        // The receiver is given this activity; onDestroy unregisters it, so these two calls must
        // stay paired.
        packageReceiver = new PackageChangeReceiver(this);
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public Loader<List<AppItem>> onCreateLoader(final int i, final Bundle bundle) {
        // Without the extra nothing is excluded.
        ArrayList<String> packageNames = getIntent().getStringArrayListExtra("packageNameList");

        // A copy is passed so the loader holds its own LinkedList, separate from the intent's
        // ArrayList.
        return new SystemAppListLoader(context, packageNames == null ? null : new LinkedList<>(packageNames));
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final AppItem item = (AppItem) adapterView.getItemAtPosition(position);

        // Listed packages are refused with a dialog before any package lookup or background work
        // starts.
        if (excludedPackages != null && excludedPackages.contains(item.packageName)) {
            new AlertDialog.Builder(context)
                    .setMessage("该应用暂不支持")
                    .setPositiveButton(R.string.dialog_default_positive, null)
                    .show();

            return;
        }

        // This one package name is refused with a toast before any lookup.
        if ("de.robv.android.xposed.installer".equals(item.packageName)) {
            // 不支持
            ToastUtils.show("暂不支持该应用");
            return;
        }

        final ApplicationInfo appInfo;
        try {
            PackageManager pm = MyApplication.instance.getPackageManager();
            // The lookup runs on the main thread; if the package is gone since the list loaded, a
            // toast ends the click.
            appInfo = pm.getApplicationInfo(item.packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ToastUtils.show("错误");
            return;
        }

        // 记录事件
        Properties properties = new Properties();
        properties.setProperty("packageName", item.packageName);
        properties.setProperty("appName", item.label.toString());
        // The event is logged before the check, so it is also recorded for apps that the check
        // later refuses.
        ErrorReporter.trackEvent("add_app", properties);

        progressDialog = new BaseProgressDialog(context, null);
        progressDialog.setMessage("检查是否支持");
        progressDialog.show();

        // Every exit of the task below clears this again, except the install path, which hands it
        // to installApp's callbacks.
        installing = true;

        // 判断是否支持32位原生库，以及是否为Xposed插件
        TaskExecutor.newTask(new Callable<boolean[]>() {
            @Override
            public boolean[] call() throws Exception {
                // 判断是否支持
                boolean[] boolValues = new boolean[2];

                // Slot 0 holds the 32-bit result; slot 1 is only computed when slot 0 is true and
                // otherwise stays false.
                boolValues[0] = NativeLibraryHelperCompat.isSupportNative32(appInfo);

                if (boolValues[0]) {
                    boolValues[1] = NativeLibraryHelperCompat.isXposedPlugin(appInfo);
                }

                return boolValues;
            }
        }).setSuccessCallback(new TaskExecutor.SuccessCallback<boolean[]>() {
            @Override
            public void onSuccess(boolean[] result) {
                // Three outcomes: no 32-bit support, a plugin flag, or install. Only the last
                // keeps the dialog open and installing set.
                if (!result[0]) {
                    progressDialog.dismiss();

                    installing = false;

                    // 不支持的
                    ToastUtils.show("暂不支持该应用");
                } else if (result[1]) {
                    progressDialog.dismiss();

                    installing = false;

                    // xposed模块
                    ToastUtils.show("暂不支持Xposed插件");
                } else {
                    progressDialog.setMessage("安装应用中");

                    // publicSourceDir is preferred, and sourceDir is the fallback when it is null.
                    String appPath = appInfo.publicSourceDir != null ? appInfo.publicSourceDir : appInfo.sourceDir;

                    installApp(item, appPath);
                }
            }
        }).setErrorCallback(new TaskExecutor.ErrorCallback() {
            @Override
            public void onError(final Throwable throwable) {
                // Any throw in the check ends up here and resets the same state as a refusal.
                ErrorReporter.reportException(throwable);

                progressDialog.dismiss();

                installing = false;

                ToastUtils.show("错误");
            }
        }).start();
    }

    /**
     * Installs with both InstallParams booleans false. On success the new package name goes back
     * as the packageName extra with RESULT_OK and the activity finishes; on failure it stays open
     * for another pick.
     */
    private void installApp(AppItem item, String appPath) {
        PluginManager.getInstance().install(new InstallParams(item.packageName, appPath, false, false), new PluginManager.InstallProgressListener() {
            @Override
            public void onProgress(long progress) {
                // Only progress values of 4000 or more reach the dialog, cast to int.
                if (progress >= 4000L) {
                    progressDialog.setProgress((int) progress);
                }
            }
        }, new TaskExecutor.SuccessCallback<PackageAppData>() {
            @Override
            public void onSuccess(final PackageAppData packageAppData) {
                Intent intent = new Intent();
                intent.putExtra("packageName", packageAppData.packageName);
                setResult(RESULT_OK, intent);

                progressDialog.dismiss();

                installing = false;
                finish();
            }
        }, new TaskExecutor.ErrorCallback() {
            @Override
            public void onError(final Throwable throwable) {
                ErrorReporter.reportException(throwable);

                progressDialog.dismiss();

                installing = false;

                ToastUtils.show("安装失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog can still be showing if the activity is destroyed during a check or install.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    private static final class SystemAppListLoader extends com.cyterio.multi.module.applist.AppListLoader {

        /**
         * Null when no packageNameList extra was passed.
         */
        private final LinkedList<String> packageNames;

        SystemAppListLoader(final Context context, final LinkedList<String> packageNames) {
            super(context);

            this.packageNames = packageNames;
        }

        @Override
        public LinkedList<String> getExcludedPackages() {
            return packageNames;
        }

        @Override
        protected boolean isExcluded(final ApplicationInfo applicationInfo, final PackageManager pkgManager) {
            // Both flag bits count as system, so an updated system app is treated like a built-in
            // one.
            boolean isSystem = (applicationInfo.flags &
                    (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;

            boolean hasLaunchIntent = pkgManager.getLaunchIntentForPackage(applicationInfo.packageName) != null;

            // Only system apps with a launch intent are kept; for example, a user-installed app
            // with a launcher is excluded because isSystem is false.
            return !isSystem || !hasLaunchIntent;
        }
    }
}
