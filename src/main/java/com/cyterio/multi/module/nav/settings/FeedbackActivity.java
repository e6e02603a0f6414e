/*
 * Feedback screen with two ways to get in touch. Tapping the chat row opens an external chat
 * client through a custom-scheme deep link. Tapping the feedback row opens a mail composer filled
 * in with a subject and the stored version code. Both routes ask the package manager for a handler
 * before starting anything, so a device with no matching app never starts an unresolvable intent.
 */
package com.cyterio.multi.module.nav.settings;

import common.ui.toast.ToastUtils;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.R;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.utils.PrefsHelper;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("问题反馈");
    }

    @Override
    protected void initData() {
        // The listeners are bound here, not in initViews, and onClick tells the two rows apart by
        // view id.
        findViewById(R.id.rl_qq).setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_feedback:
                sendFeedbackEmail();
                break;
            case R.id.rl_qq:
                openQqChat();
                break;
        }
    }

    private void openQqChat() {
        final String uri = "mqqwpa://im/chat?chat_type=crm&uin=10000000&version=1&src_type=web&web_src=http:://www.multiapp.example";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // resolveActivity returns null when no installed app handles the URI's scheme; in that
        // case a toast says no client was found instead of starting the intent.
        if (intent.resolveActivity(MyApplication.instance.getPackageManager()) != null) {
            startActivity(intent);
        } else {
            ToastUtils.show("未检测到客户端");
        }
    }

    private void sendFeedbackEmail() {
        // ACTION_SENDTO with a mailto URI limits the targets to email apps; when none resolves,
        // the tap does nothing and shows no message.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("mailto:" + "support@multiapp.example"));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "多开助手用户意见反馈");
        sendIntent.putExtra(Intent.EXTRA_TEXT, buildVersionInfo());
        if (null != sendIntent.resolveActivity(MyApplication.instance.getPackageManager())) {
            startActivity(sendIntent);
        }
    }

    private String buildVersionInfo() {
        // The body is one line with the version code saved under "version_code", or 1 when none is
        // stored; a stored 42 gives "版本:42" followed by a newline.
        final StringBuilder builder = new StringBuilder();
        builder.append("版本:")
               .append(PrefsHelper.getInt("version_code", 1))
               .append("\n");
        return builder.toString();
    }
}
