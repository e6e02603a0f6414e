package com.cyterio.multi.module.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.database.CameraDao;
import com.cyterio.multi.database.LocationUtils;
import com.cyterio.multi.database.WifiBeanStore;
import com.cyterio.multi.module.host.ModuleFacade;
import com.cyterio.multi.module.main.function.camera.CameraConfig;
import com.cyterio.multi.module.main.function.camera.CameraRotateActivity;
import com.cyterio.multi.module.main.function.location.LocationActivity;
import com.cyterio.multi.module.main.function.wifi.WifiSettingsActivity;
import com.cyterio.multi.module.main.function.window.WindowActivity;
import com.cyterio.multi.module.plugin.enable.PluginEnableActivity;
import com.cyterio.multi.utils.MainItemHelper;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import common.ui.toast.ToastUtils;

/**
 * One grid app ("bean", from AppListClickListener): launches it and opens its own settings screens.
 * Removing it here answers MainActivity with result 10 and the app's grid index ("appIndex").
 */
public class MainAppDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_PICTURE = 1;
    private AppInfo bean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_app_detail;
    }

    @Override
    protected void initViews() {
        for (int id : new int[]{R.id.btn_launch, R.id.tv_location, R.id.tv_wifi, R.id.tv_camera, R.id.tv_window, R.id.tv_plugin, R.id.tv_remove}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        bean = getIntent().getParcelableExtra("bean");
        AppInfo installed = AppInfo.fromPackage(bean.packageName);
        ((ImageView) findViewById(R.id.iv_icon)).setImageDrawable(installed != null ? installed.icon : null);
        ((TextView) findViewById(R.id.tv_app)).setText(bean.label);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_launch:
                // At the app's stored location when it has one, else without a location of its own.
                if (LocationUtils.getPosition(bean) != null) {
                    MainItemHelper.handleMainItem(bean);
                } else {
                    ModuleFacade.getInstance().launchApp(bean, null, null);
                }
                break;
            case R.id.tv_location:
                open(LocationActivity.class);
                break;
            case R.id.tv_wifi:
                startActivity(new Intent(context, WifiSettingsActivity.class).putExtra("bean", bean)
                        .putExtra("wifiBean", WifiBeanStore.query(bean)));
                break;
            case R.id.tv_camera:
                // The picture the app's camera shows: picked, kept in the app's files, then turned.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE);
                break;
            case R.id.tv_window:
                open(WindowActivity.class);
                break;
            case R.id.tv_plugin:
                open(PluginEnableActivity.class);
                break;
            case R.id.tv_remove:
                confirmRemove();
                break;
            default:
                break;
        }
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(context, screen).putExtra("bean", bean));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = new File(getFilesDir(), "camera_" + bean.packageName + "_" + bean.multiIndex + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no picture: " + data.getData());
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            ToastUtils.show("错误");
            return;
        }
        CameraConfig config = new CameraConfig();
        config.filePath = file.getPath();
        config.status = 1;
        if (CameraDao.queryCamera(bean) == null) {
            CameraDao.saveCamera(bean, config);
        } else {
            CameraDao.updateCamera(bean, config);
        }
        startActivity(new Intent(context, CameraRotateActivity.class).putExtra("filePath", file.getPath()));
    }

    private void confirmRemove() {
        new AlertDialog.Builder(context)
                .setMessage("删除 " + bean.label + " 之后，大牛助手中其应用数据会被清除，确定删除？")
                .setNegativeButton(R.string.dialog_default_negative, null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remove();
                    }
                }).show();
    }

    private void remove() {
        ModuleFacade.getInstance().removeApp(bean, new DoneCallback() {
            @Override
            public void onDone(Object result) {
                MainPresenter.cleanUp(bean);
                setResult(10, new Intent().putExtra("appIndex", bean.position));
                finish();
            }
        }, new FailCallback() {
            @Override
            public void onFail(Object error) {
                ToastUtils.show("失败");
            }
        });
    }
}
