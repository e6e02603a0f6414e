/*
 * Hosts the plugin market screen: tabs bound to a pager whose pages come from PluginPagerAdapter,
 * plus a menu item that logs an event and opens the usage instructions. It owns a PluginManager
 * that initData creates and initialises and onDestroy releases; other code reaches it through
 * getPluginManager. launchDetail is a static entry point that opens a plugin's detail screen with
 * its data and status.
 */
package com.cyterio.multi.module.plugin;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.R;
import com.cyterio.multi.module.plugin.detail.PluginDetailActivity;
import com.cyterio.multi.utils.ErrorReporter;

import java.util.Properties;

public class PluginActivity extends BaseActivity{

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private PluginManager pluginManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plugin;
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("大牛插件市场");
    }

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    /**
     * Returns null until initData has run.
     */
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    protected void initData() {
        pluginManager = new PluginManager();
        // The manager is initialised before the pager adapter is attached, so it is ready before
        // any page is built.
        pluginManager.init();
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.plugin_state,menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the manager before the base class finishes teardown.
        pluginManager.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.tv_statement:
                Properties properties = new Properties();
                properties.setProperty("value", "使用说明");
                // Records the tap as a "plugin" event, with the menu label as its value, before
                // navigating.
                ErrorReporter.trackEvent("plugin", properties);
                openStatement();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupViewPager() {
        viewPager.setAdapter(new PluginPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager builds the tabs from the adapter's pages, so the adapter must be set
        // first.
        tabLayout.setupWithViewPager(viewPager);
    }


    private void openStatement() {
        startActivity(new Intent(context, PluginStatementActivity.class));
    }

    /**
     * The extra keys "pluginBean" and "status" must match those PluginDetailActivity reads; if
     * status is missing there, it reads as -1 and that screen closes.
     */
    public static void launchDetail(Context context, PluginInfo plugin, int status) {
        Intent intent = new Intent(context, PluginDetailActivity.class);
        intent.putExtra("pluginBean", plugin);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

}
