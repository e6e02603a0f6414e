/*
 * Shows one plugin's details and drives its download/install button from a status code. initData
 * takes a PluginInfo and status from the launching intent, binds the fields already known, asks a
 * cloud function for more detail and binds that when it arrives, then registers for plugin
 * broadcasts. Broadcast callbacks update the shared status field and redraw the button. A click
 * hands the plugin to PluginActions and flags it as an update only when the status is UPDATE.
 * onDestroy unregisters the receiver that initData registered.
 */
package com.cyterio.multi.module.plugin.detail;

import common.ui.toast.ToastUtils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.R;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.module.plugin.PluginActions;
import com.cyterio.multi.module.plugin.PluginBroadcasts;
import com.cyterio.multi.module.plugin.PluginBroadcasts.PluginListener;
import com.cyterio.multi.module.plugin.PluginInfo;
import com.cyterio.multi.module.plugin.PluginStatusText;
import com.cyterio.multi.utils.AvErrorHandler;
import com.cyterio.multi.utils.DensityUtils;
import com.cyterio.multi.view.DownloadProgressButton;
import com.lody.virtual.client.ipc.VPackageManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginDetailActivity extends BaseActivity
        implements View.OnClickListener,
            PluginListener {

    private DownloadProgressButton downloadButton;

    /**
     * plugin is set once from the intent; status starts from the intent and is then overwritten by
     * broadcast callbacks.
     */
    private PluginInfo plugin;
    private PluginDetailInfo detail;
    private RequestManager imageLoader;
    private int status;

    private BroadcastReceiver receiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plugin_detail;
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("插件详情");
    }

    /**
     * Ignores broadcasts for other packages; a matching one replaces status and reruns the full
     * button mapping.
     */
    @Override
    public void onPluginStatusChanged(String packageName, int newStatus) {
        if (packageName.equals(plugin.getPackageName())) {
            status = newStatus;
            updateDownloadState();
        }
    }

    @Override
    protected void initViews() {
        downloadButton = (DownloadProgressButton) findViewById(R.id.btn_download);
    }

    /**
     * Each matching event moves the button to state 2 and updates the bar, but the text and
     * enabled flag change only on the first one. Example: with status NOT_INSTALLED, progress 10
     * sets status to DOWNLOADING and disables the button; progress 20 then only updates the bar.
     */
    @Override
    public void onPluginProgress(String packageName, int progress) {
        if (packageName.equals(plugin.getPackageName())) {
            downloadButton.setState(2);
            downloadButton.setProgress(progress);
            if (status != PluginStatusText.DOWNLOADING) {
                status = PluginStatusText.DOWNLOADING;
                downloadButton.setEnabled(false);
                downloadButton.setText("下载中");
            }
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        plugin = intent.getParcelableExtra("pluginBean");
        // -1 marks a missing "status" extra.
        status = intent.getIntExtra("status", -1);
        if (plugin == null || status == -1) {
            ToastUtils.show("数据错误");
            finish();
        } else {
            // imageLoader must exist before bindPluginInfo, which loads the icon through it;
            // loadDetail only starts an asynchronous call, so the local fields are bound without
            // waiting for it.
            imageLoader = Glide.with(context);
            loadDetail();
            bindPluginInfo();
            updateDownloadState();
            setupListeners();
            receiver = PluginBroadcasts.register(this);
        }
    }

    private void setupImageList(RecyclerView imgRV, String[] screenshots) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        imgRV.setLayoutManager(layoutManager);
        imgRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every screenshot gets the same dp gap on both sides, so two neighbours end up
                // twice that distance apart.
                int space = DensityUtils.dpToPx(6.0F);
                outRect.left = outRect.right = space;
            }
        });
        ScreenshotAdapter adapter = new ScreenshotAdapter(context, screenshots);
        imgRV.setAdapter(adapter);
    }

    private void setupListeners() {
        downloadButton.setOnClickListener(this);
    }

    private void updateDownloadState() {
        // Applied only when non-empty; otherwise the button keeps whatever text it had before.
        String stateText = PluginStatusText.getStatusText(status);
        if (!TextUtils.isEmpty(stateText)) {
            downloadButton.setText(stateText);
        }

        // map the plugin status code to the button's enabled flag and visual state
        switch (status) {
            case PluginStatusText.WAITING:
                downloadButton.setEnabled(false);
                downloadButton.setState(1);
                break;
            case PluginStatusText.DOWNLOADING:
                downloadButton.setText("下载中");
                downloadButton.setEnabled(false);
                downloadButton.setState(2);
                break;
            case PluginStatusText.DOWNLOAD_FAILED:
            case PluginStatusText.INSTALL_FAILED:
            case PluginStatusText.NOT_INSTALLED:
            case PluginStatusText.UNINSTALLED:
            case PluginStatusText.UPDATE:
            case 15:
                // This is the only group that enables the button, so it is the only one in which a
                // tap reaches onClick and starts PluginActions.
                downloadButton.setEnabled(true);
                downloadButton.setState(0);
                break;
            case 5:
            case PluginStatusText.JUST_INSTALLED:
            case PluginStatusText.INSTALLING:
            case 9:
            case 11:
            case PluginStatusText.INSTALLED:
                downloadButton.setEnabled(false);
                downloadButton.setState(3);
                break;
            // Any code not listed leaves the enabled flag and visual state as they were.
            default:
                break;
        }
    }

    /**
     * Each section stays hidden unless it has content. detail must already be set, which
     * loadDetail does just before calling this. The update info comes from plugin, not detail:
     * bindPluginInfo already set its text, and this step only makes its section visible.
     */
    private void bindDetail() {
        String[] screenshots = detail.getScreenshots();
        if (screenshots != null && screenshots.length > 0) {
            setupImageList((RecyclerView) findViewById(R.id.rv_img), screenshots);
            findViewById(R.id.fl_img).setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(detail.getAbout())) {
            findViewById(R.id.ll_about).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_about)).setText(detail.getAbout());
        }

        if (!TextUtils.isEmpty(plugin.getUpdateInfo())) {
            findViewById(R.id.ll_updateInfo).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_updateInfo)).setText(plugin.getUpdateInfo());
        }

        if (!TextUtils.isEmpty(detail.getFunction())) {
            findViewById(R.id.ll_function).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_function)).setText(detail.getFunction());
        }

        if (!TextUtils.isEmpty(detail.getSource())) {
            findViewById(R.id.ll_source).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_source)).setText(detail.getSource());
        }

        if (!TextUtils.isEmpty(detail.getVersion())) {
            findViewById(R.id.ll_version).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_version)).setText(detail.getVersion());
        }
    }

    private void loadDetail() {
        HashMap<String, Object> map = new HashMap<>();
        // The cloud function's result is used as a JSON string and parsed in handleResult.
        map.put("packageName", plugin.getPackageName());
        map.put("verCode", plugin.getVerCode());
        AVCloud.callFunctionInBackground("getPluginDetail", map, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                handleResult((String) object, e);
            }

            public void handleResult(String jsonData, AVException exception) {
                // isDestroyed exists only from API 17, so older devices skip the check and go on
                // to touch the views.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                    return;
                }
                ((ContentLoadingProgressBar) findViewById(R.id.pb_loading)).hide();
                // Parsing runs only when AvErrorHandler reports it did not handle the
                // exception.
                if (!AvErrorHandler.handleErrorWith(exception, null)) {
                    if (TextUtils.isEmpty(jsonData)) {
                        ToastUtils.show("获取数据失败");
                    } else {
                        // A parse error returns before bindDetail, which leaves detail null and
                        // every optional section hidden.
                        try {
                            JSONObject object = new JSONObject(jsonData);
                            detail = new PluginDetailInfo(object);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtils.show("获取数据失败");
                            return;
                        }
                        bindDetail();
                    }
                }
            }
        });
    }

    private void bindPluginInfo() {
        ((TextView) findViewById(R.id.tv_name)).setText(plugin.getName());
        ((TextView) findViewById(R.id.tv_description)).setText(plugin.getDescription());
        ((TextView) findViewById(R.id.tv_updateInfo)).setText(plugin.getUpdateInfo());

        String iconUrl = plugin.getIconUrl();
        ImageView iconImg = (ImageView) findViewById(R.id.iv_icon);
        if (TextUtils.isEmpty(iconUrl)) {
            // With no icon URL, INSTALLED and UPDATE take the icon from the app installed in the
            // virtual package manager. All other statuses use the system default icon.
            if (status == PluginStatusText.INSTALLED
                    || status == PluginStatusText.UPDATE) {
                // The icon is looked up by package name among the apps installed in
                // VPackageManager and loaded with the host app's PackageManager.
                iconImg.setImageDrawable(
                        VPackageManager.get()
                                .getApplicationInfo(plugin.getPackageName(), 0, 0)
                                .loadIcon(MyApplication.context.getPackageManager())
                );
            } else {
                iconImg.setImageResource(android.R.mipmap.sym_def_app_icon);
            }
        } else {
            // The placeholder colour shows until Glide finishes loading, and it stays if the load
            // fails.
            imageLoader.load(iconUrl)
                    .placeholder(R.color.background_default)
                    .into(iconImg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download:
                // The update flag is true only in UPDATE status; every other clickable status
                // starts a fresh download.
                PluginActions.start(
                        plugin.getPackageName(),
                        plugin.getDownloadUrl(),
                        status == PluginStatusText.UPDATE,
                        plugin.getDownloadName()
                );
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initData so broadcasts stop reaching this screen once it
        // is destroyed.
        PluginBroadcasts.unregister(receiver);
        super.onDestroy();
    }
}
