/*
 * Shows the plugin usage instructions from the plugin_statement string resource, with no network
 * request and no loading state.
 */
package com.cyterio.multi.module.plugin;

import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.R;

public class PluginStatementActivity extends BaseActivity {

    private TextView infoText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plugin_statement;
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("使用说明");
    }

    @Override
    protected void initViews() {
        infoText = ((TextView) findViewById(R.id.tv_info));
    }

    @Override
    protected void initData() {
        infoText.setText(getResources().getString(R.string.plugin_statement));
    }

}
