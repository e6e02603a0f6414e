/*
 * Shows the title and detail text of one NotificationMessage passed in the launching intent;
 * without an intent it shows a toast and closes.
 */
package com.cyterio.multi.module.nav.notifications;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.R;
import common.ui.toast.ToastUtils;

public class NotificationDetailActivity extends BaseActivity {
    private TextView titleView;
    private TextView contentView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_detail;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_notification_title);
        contentView = (TextView) findViewById(R.id.tv_notification_detail);
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("通知详情");
    }

    @Override
    protected void initData() {
        this.showDetail();
    }

    private void showDetail() {
        Intent intent = this.getIntent();
        if (intent == null) {
            ToastUtils.show("异常");
            this.finish();
        } else {
            // The key "notification" matches the extra that NotificationActivity puts when a row
            // is tapped.
            NotificationMessage message = intent.getParcelableExtra("notification");
            this.titleView.setText(message.title);
            this.contentView.setText(message.detail);
        }
    }
}
