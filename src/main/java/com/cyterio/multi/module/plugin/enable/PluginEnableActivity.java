/*
 * Shows the plugins for the app passed in as the "bean" extra and keeps that list in step with
 * plugin install and uninstall broadcasts. initData reads the bean and starts loader 0. The
 * loader's result goes through onLoadFinished to onPluginsLoaded, which builds the adapter. Status
 * changes then edit that adapter in place, or reload the list if it does not exist yet. The
 * broadcast receiver is registered only when the plugin market is opened from the menu, and
 * onDestroy unregisters it. On finish, RESULT_OK is set when the adapter reports a change, so the
 * caller can tell that the plugin set was edited.
 */
package com.cyterio.multi.module.plugin.enable;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.module.main.AppInfo;
import com.cyterio.multi.module.plugin.PluginActivity;
import com.cyterio.multi.module.plugin.PluginBroadcasts;
import com.cyterio.multi.module.plugin.PluginStatusText;
import com.cyterio.multi.utils.AppIconLoader;

import common.ui.toast.ToastUtils;

import java.util.List;

public class PluginEnableActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks,
        PluginBroadcasts.PluginListener {

    private AppInfo appBean;
    private PluginEnableAdapter adapter;
    private ListView listView;
    private BroadcastReceiver receiver;

    /**
     * Registers at most once per activity, so repeated taps on the market item keep a single
     * receiver and onDestroy has exactly that one to unregister.
     */
    private void registerPluginReceiver() {
        if (receiver == null) {
            receiver = PluginBroadcasts.register(this);
        }
    }

    private void updateEmptyHint() {
        View hintView = findViewById(R.id.tv_hint);
        if (adapter.getCount() == 0) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plugins_enable;
    }

    /**
     * The adapter is created only here. updateEmptyHint dereferences it, so it runs only once loading
     * has finished; a change reported before then loads the list again.
     */
    public void onPluginsLoaded(Loader<List<PluginItem>> loader, List<PluginItem> plugins) {
        ((ContentLoadingProgressBar) findViewById(R.id.pb_loading)).hide();
        adapter = new PluginEnableAdapter(this, listView, plugins, appBean.packageName);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.ll_empty_hint));
        updateEmptyHint();
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("已安装的插件");
    }

    @Override
    public void onPluginStatusChanged(String packageName, int state) {
        // UNINSTALLED removes the package and JUST_INSTALLED appends a new entry of type 2 with
        // its icon. Any other state is ignored. Before the list has loaded, either change starts
        // the load again so that the list shows it.
        if ((state == PluginStatusText.UNINSTALLED || state == PluginStatusText.JUST_INSTALLED)
                && adapter == null) {
            // Restarting loader 0 replaces any earlier load. forceLoad makes it load now instead
            // of delivering an earlier result, and the new list then arrives through
            // onLoadFinished.
            getLoaderManager().restartLoader(0, null, this).forceLoad();
        } else if (state == PluginStatusText.UNINSTALLED) {
            adapter.removePlugin(packageName);
            adapter.notifyDataSetChanged();
            updateEmptyHint();
        } else if (state == PluginStatusText.JUST_INSTALLED) {
            List<PluginItem> plugins = adapter.getPlugins();
            PluginItem plugin = new PluginItem();
            plugin.packageName = packageName;
            plugin.type = 2;
            plugin.icon = AppIconLoader.getAppIcon(packageName);
            plugins.add(plugin);
            adapter.notifyDataSetChanged();
            updateEmptyHint();
        }
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv_plugin);
    }

    @Override
    public void onPluginProgress(String packageName, int progress) {

    }

    @Override
    protected void initData() {
        // Without the bean the activity ends before the loader starts, because onCreateLoader
        // reads appBean.packageName.
        appBean = getIntent().getParcelableExtra("bean");
        if (appBean == null) {
            ToastUtils.show("错误");
            finish();
            return;
        }
        // Loader id 0 is the same id that onPluginStatusChanged restarts, so both paths feed
        // onPluginsLoaded through onCreateLoader.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public void finish() {
        // The adapter is still null when the activity ends before the list loads, for example when
        // the bean is missing. In that case no result is set.
        if (adapter != null && adapter.isChanged())
            setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish so that the RESULT_OK check above runs.
        this.finish();
    }

    @Override
    public Loader<List<PluginItem>> onCreateLoader(int i, Bundle bundle) {
        // Reads appBean, which initData sets before it calls initLoader.
        return new PluginLoader(context, appBean.packageName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.plugin_enable, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            PluginBroadcasts.unregister(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // The raw Object is cast unchecked to a list of PluginItem. This holds because loader 0,
        // built in onCreateLoader, is the only loader here.
        onPluginsLoaded(loader, (List) o);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the market item and leaves every other item to the superclass.
        boolean handledEvent = true;
        switch (item.getItemId()) {
            case R.id.plugin_market:
                registerPluginReceiver();
                startActivity(new Intent(context, PluginActivity.class));
                break;
            default:
                handledEvent = super.onOptionsItemSelected(item);
                break;
        }
        return handledEvent;
    }
}
