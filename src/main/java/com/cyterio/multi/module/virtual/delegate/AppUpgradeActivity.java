/*
 * Confirms and runs an in-place upgrade of an app installed inside VirtualCore, using the APK
 * named by the intent's data URI. checkUpgradePackage validates the archive in order: the URI must
 * resolve to a path, the archive must parse, its package name must equal the callerPkg extra, it
 * must have no xposedmodule metadata, the app must already be installed, the signatures must match
 * and the versionCode must be higher. The first failure shows a message and disables confirm. If
 * every check passes, a confirm tap installs through TaskExecutor. While installing is set, back
 * navigation is blocked, and once installed is set the next confirm tap closes the screen.
 */
package com.cyterio.multi.module.virtual.delegate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.utils.TaskExecutor;
import com.cyterio.multi.utils.DrawableUtils;
import com.cyterio.multi.utils.WindowUtils;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.helper.utils.FileUtils;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

public class AppUpgradeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True from startInstall until either callback fires. onBackPressed, and so the cancel button,
     * does nothing while it is set.
     */
    private boolean installing;
    /**
     * Set only in the success callback, even when result.isSuccess is false, so the next confirm
     * tap finishes instead of installing again.
     */
    private boolean installed;
    /**
     * Resolved in checkUpgradePackage and read again by the install call in startInstall.
     */
    private String apkPath;
    private CharSequence appLabel;
    /**
     * These stay null when a check fails before loadPackageInfo runs, and updateHeader then falls
     * back to a grey colour and the default icon.
     */
    private Drawable iconBackground;
    private Drawable appIcon;

    private AppCompatButton cancelButton;
    private AppCompatButton confirmButton;
    private ImageView appIconView;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView tipsView;

    /**
     * Called from both initData and onNewIntent. A null intent ends the activity.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        checkUpgradePackage(intent);
    }

    /**
     * Called with the installed package's info, not the new archive's, so the header shows the
     * current app's label and icon.
     */
    private void loadPackageInfo(PackageManager pm, PackageInfo pkgInfo) {
        //noinspection ConstantConditions
        appLabel = pkgInfo.applicationInfo.loadLabel(pm);
        appIcon = pkgInfo.applicationInfo.loadIcon(pm);
        iconBackground = DrawableUtils.createBackground(appIcon, new RectShape());
    }

    /**
     * Reads the installed app's signatures from its own APK at sourceDir and compares them as
     * sets, so order and duplicates do not count. Example: new {A,B} against installed {B,A}
     * matches, but new {A} against installed {A,B} does not. Any missing or empty array gives
     * false.
     */
    private static boolean signaturesMatch(PackageManager pm, PackageInfo newPkgInfo, PackageInfo curPkgInfo) {
        if (newPkgInfo.signatures == null || newPkgInfo.signatures.length == 0
                || curPkgInfo.applicationInfo == null || curPkgInfo.applicationInfo.sourceDir == null) {
            return false;
        }
        PackageInfo installedArchive = pm.getPackageArchiveInfo(curPkgInfo.applicationInfo.sourceDir,
                PackageManager.GET_SIGNATURES);
        if (installedArchive == null || installedArchive.signatures == null
                || installedArchive.signatures.length == 0) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(newPkgInfo.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(installedArchive.signatures)));
    }

    /**
     * The end state for a failed check: confirm is disabled and only cancel remains to leave the
     * screen.
     */
    private void showMessage(String message) {
        tipsView.setText(message);
        confirmButton.setEnabled(false);
        cancelButton.setEnabled(true);
    }

    /**
     * Passing false only hides the bar, so each caller sets the button states itself after calling
     * it.
     */
    private void setInstalling(boolean installing) {
        if (installing) {
            progressBar.setVisibility(View.VISIBLE);
            cancelButton.setEnabled(false);
            confirmButton.setEnabled(false);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void checkUpgradePackage(Intent intent) {
        PackageInfo pkgInfo = null;
        Context context = VirtualCore.get().getContext();

        String pkg = intent.getStringExtra("callerPkg");
        try {
            // A URI that cannot be turned into a file path stops the checks here with the generic
            // package error.
            apkPath = FileUtils.getFileFromUri(context, intent.getData());
        } catch (Throwable e) {
            e.printStackTrace();
            showMessage("安装包错误。");
            return;
        }
        // Parse exceptions are swallowed, so a thrown error and a null result both reach the null
        // check below.
        try {
            pkgInfo = context.getPackageManager()
                    .getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
        } catch (Exception e) {
        }

        if (pkgInfo == null) {
            showMessage("安装包错误。");
            return;
        }

        pkgInfo.applicationInfo.sourceDir = apkPath;
        pkgInfo.applicationInfo.publicSourceDir = apkPath;

        //check pkg name
        if (!pkgInfo.packageName.equals(pkg)) {
            showMessage("分身应用内不能安装其他应用。");
            return;
        }

        //check if is xposed app
        boolean xposedApp = pkgInfo.applicationInfo.metaData != null
                && pkgInfo.applicationInfo.metaData.containsKey("xposedmodule");
        if (xposedApp) {
            showMessage("插件不能通过此方式升级，请至大牛助手--插件市场进行升级。");
            return;
        }

        // Looks up the installed copy for user 0, and that copy provides the current signatures
        // and version.
        InstalledAppInfo installedAppInfo = VirtualCore.get().getInstalledAppInfo(pkgInfo.packageName, 0);
        if (installedAppInfo == null) {
            showMessage("安装包错误。");
            return;
        }

        PackageManager pm = getPackageManager();
        if (pm == null) {
            showMessage("安装包错误。");
            return;
        }

        // The archive is parsed a second time with GET_SIGNATURES, because the first parse asked
        // only for metadata.
        PackageInfo newPkgInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (newPkgInfo == null) {
            showMessage("安装包错误。");
            return;
        }

        String newVersionName = newPkgInfo.versionName;
        int newVersionCode = newPkgInfo.versionCode;

        PackageInfo curPkgInfo = installedAppInfo.getPackageInfo(0);
        // A null installed PackageInfo closes the screen without a message, unlike the other
        // checks.
        if (curPkgInfo == null) {
            finish();
            return;
        }
        loadPackageInfo(pm, curPkgInfo);
        if (!signaturesMatch(pm, newPkgInfo, curPkgInfo)) {
            showMessage("安装包签名与已安装应用不一致，无法安装。");
            return;
        }
        String versionName = curPkgInfo.versionName;
        int versionCode = curPkgInfo.versionCode;
        // Only versionCode decides the outcome. Installed 10 with new 10 is rejected and new 11 is
        // accepted, while versionName is used only in the text below.
        if (newVersionCode <= versionCode) {
            showMessage("安装包版本未高于当前版本，无法安装。");
            return;
        }
        // Every check has passed, so the tip shows both version names and the button states are
        // left unchanged.
        tipsView.setText(getResources().getString(R.string.install_package_version_tips, versionName, newVersionName));
    }

    private void updateHeader() {
        if (!TextUtils.isEmpty(appLabel)) {
            titleView.setText(appLabel);
        } else {
            titleView.setText("应用安装");
        }
        View topView = findViewById(R.id.view_top);
        if (iconBackground != null) {
            topView.setBackground(iconBackground);
        } else {
            topView.setBackgroundColor(getResources().getColor(R.color.sd9d9d9));
        }
        if (appIcon != null) {
            appIconView.setImageDrawable(appIcon);
        } else {
            appIconView.setImageResource(android.R.mipmap.sym_def_app_icon);
        }
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void startInstall() {
        installing = true;
        setInstalling(true);
        tipsView.setText("安装中");

        // The install call runs inside the Callable handed to TaskExecutor. Its result or thrown
        // exception reaches one of the two callbacks below, and each callback clears installing.
        TaskExecutor.newTask(new Callable<InstallResult>() {
            @Override
            public InstallResult call() throws Exception {
                return VirtualCore.get()
                        .installPackage(apkPath, 4);
            }
        }).setSuccessCallback(new TaskExecutor.SuccessCallback<InstallResult>() {
            @Override
            public void onSuccess(InstallResult result) {
                installing = false;
                installed = true;
                setInstalling(false);
                // A result that is not a success still counts as finished: confirm then reads as
                // close and finishes on the next tap.
                tipsView.setText(result.isSuccess
                        ? getResources().getString(R.string.install_done)
                        : getResources().getString(R.string.install_fail, result.error));
                cancelButton.setEnabled(true);
                confirmButton.setEnabled(true);
                confirmButton.setText(result.isSuccess ? "完成" : "关闭");
            }})
        .setErrorCallback(new TaskExecutor.ErrorCallback() {
            @Override
            public void onError(Throwable e) {
                installing = false;
                setInstalling(false);
                // Falls back to a default text when the exception has no message. Confirm stays
                // disabled after an error, so the user can only cancel.
                final String message = e.getMessage() == null ? "未知原因" : e.getMessage();
                tipsView.setText(getResources().getString(R.string.install_fail, message));
                confirmButton.setEnabled(false);
                cancelButton.setEnabled(true);
            }
        })
        .start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_upgrade;
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        //nothing to do
    }

    @Override
    protected void initViews() {
        appIconView = findViewById(R.id.iv_app_icon);
        titleView = findViewById(R.id.tv_app_name);
        tipsView = findViewById(R.id.tv_tips);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        progressBar = findViewById(R.id.pb_installing);
    }

    @Override
    protected void initData() {
        // handleIntent must run before updateHeader because it fills in the label, icon and
        // background that the header shows.
        handleIntent(getIntent());
        updateHeader();
        bindListeners();
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during an install so the screen stays open until a callback reports the
        // outcome.
        if (installing)
            return;
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.btn_confirm:
                // After an install attempt the confirm button closes the screen; before one it
                // starts the install.
                if (installed){
                    finish();
                }else {
                    startInstall();
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the whole check sequence again for the newly delivered intent.
        handleIntent(intent);
    }
}
