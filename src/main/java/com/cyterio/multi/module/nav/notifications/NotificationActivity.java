/*
 * Lists stored notifications through NotificationAdapter and shows an empty-hint view when there
 * are none. Tapping a row opens NotificationDetailActivity with that NotificationMessage as the
 * "notification" parcelable extra.
 */
package com.cyterio.multi.module.nav.notifications;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.R;

public class NotificationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv_notification);
        listView.setEmptyView(findViewById(R.id.tv_empty_hint));
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("消息通知");
    }

    @Override
    protected void initData() {
        listView.setAdapter(new NotificationAdapter());
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // getItemAtPosition goes to the adapter's getItem, which returns the NotificationMessage
        // for that row; the detail screen reads it back under the same key.
        NotificationMessage message = (NotificationMessage) adapterView.getItemAtPosition(position);
        Intent intent = new Intent(this, NotificationDetailActivity.class);
        intent.putExtra("notification", message);
        startActivity(intent);
    }
}
