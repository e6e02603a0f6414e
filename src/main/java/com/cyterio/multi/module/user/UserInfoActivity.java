package com.cyterio.multi.module.user;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.module.user.pay.BuyActivity;
import com.cyterio.multi.utils.DateFormatter;

import java.util.Date;

/**
 * The signed-in user's page: username, bound phone and the end of the membership, with buying
 * and signing out.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("用户信息");
    }

    @Override
    protected void initData() {
        // Without a signed-in user there is nothing to show, so the page closes before any view is
        // filled.
        CloudUser user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_username)).setText("用户名：" + user.getUsername());
        String phone = user.getPhone();
        ((TextView) findViewById(R.id.tv_phone)).setText("手机号：" + (TextUtils.isEmpty(phone) ? "未绑定" : phone));
        // A null end date means no membership. Otherwise the end time is formatted.
        Date vipEnd = user.getVipEnd();
        ((TextView) findViewById(R.id.tv_vip_end)).setText(vipEnd == null ? "会员：未开通"
                : "会员到期：" + DateFormatter.formatDateTime(vipEnd.getTime()));
        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.btn_sign_out).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_buy) {
            startActivity(new Intent(context, BuyActivity.class));
        } else {
            UserManager.getInstance().logOut();
            finish();
        }
    }
}
