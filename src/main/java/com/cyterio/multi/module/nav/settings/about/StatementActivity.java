/*
 * Fetches statement text through RemoteLoader and shows it in a text view. The loading bar is
 * hidden whether the request fails, returns empty text or succeeds.
 */
package com.cyterio.multi.module.nav.settings.about;

import common.ui.toast.ToastUtils;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.callback.ResultCallback;
import com.cyterio.multi.request.remote.RemoteLoader;
import com.cyterio.multi.R;

public class StatementActivity extends BaseActivity {

    private TextView infoText;
    private ContentLoadingProgressBar loadingBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statement;
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("权利声明");
    }

    @Override
    protected void initViews() {
        infoText = ((TextView) findViewById(R.id.tv_info));
        loadingBar = ((ContentLoadingProgressBar) findViewById(R.id.pb_loading));
    }

    @Override
    protected void initData() {
        RemoteLoader.load(new ResultCallback<String>() {
            @Override
            public void onFailure() {
                ToastUtils.show("加载失败");
                loadingBar.hide();
            }

            @Override
            public void onSuccess(String result) {
                // A null or empty result writes the failure message into the text view itself,
                // while a failed request only shows a toast.
                if (TextUtils.isEmpty(result)) {
                    infoText.setText("加载失败");
                } else {
                    // Turns literal backslash-n pairs in the fetched text into real line breaks,
                    // so the two characters "\n" between "a" and "b" become a break between two
                    // lines.
                    infoText.setText(result.replace("\\n","\n"));
                }
                loadingBar.hide();
            }
        });
    }
}
