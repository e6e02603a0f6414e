/*
 * Shows the agent screen, whose two rows start outside apps: one opens a chat through a custom URI
 * scheme, the other composes a feedback email. Each launch first checks that an installed activity
 * can handle the intent, so a missing app gives a toast for the chat row and does nothing for the
 * email row, instead of starting an activity nobody can handle.
 */
package com.cyterio.multi.module.nav.about;

import common.ui.toast.ToastUtils;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.R;
import com.cyterio.multi.application.MyApplication;
import com.cyterio.multi.utils.PrefsHelper;

/**
 * 代理商页面
 *
 */
public class AgentActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_agent;
	}

	@Override
	protected void initViews() {
		findViewById(R.id.rl_qq).setOnClickListener(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
	}

	@Override
	protected void setupActionBar(ActionBar actionBar) {
		actionBar.setTitle("代理商");
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_feedback:
			sendFeedbackEmail();
			break;
		case R.id.rl_qq:
			callQq();
			break;
		}
	}

	/**
	 * 通过调用QQ发起聊天
	 */
	private void callQq() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=100000000&version=1&src_type=web&web_src=http:://www.orbit.example"));
		if(intent.resolveActivity(MyApplication.instance.getPackageManager())!=null){
			startActivity(intent);
		}else{
			ToastUtils.showToast("未检测到客户端");
		}
	}

	private void sendFeedbackEmail() {
		// ACTION_SENDTO with a mailto URI limits the handlers to email apps.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:support@orbit.example"));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Orbit星云用户意见反馈");
		intent.putExtra(Intent.EXTRA_TEXT, getVersionText());
		if (intent.resolveActivity(MyApplication.instance.getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	private String getVersionText() {
		// Reads the stored version code from preferences and falls back to 1 when none was saved.
		return "版本:" + PrefsHelper.getInt("version_code", 1) +"\n";
	}
}
