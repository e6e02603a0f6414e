/*
 * Layout that shows a user name together with a copy button. The name is captured by the click
 * listener, and the toast reflects whether the copy succeeded. With only a Context and name
 * constructor, this view is built in code, not inflated from XML.
 */
package com.cyterio.multi.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.utils.ClipboardUtils;

import common.ui.toast.ToastUtils;

public class FindUserView extends ConstraintLayout {
    public FindUserView(Context context, final String userName) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.find_user, this);
        ((TextView) findViewById(R.id.tv_username)).setText(userName);
        findViewById(R.id.btn_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy goes to the clipboard under the label "username"; the toast then reads
                // "copied" or "copy failed", depending on the boolean result.
                if (ClipboardUtils.copyToClipboard("用户名", userName)) {
                    ToastUtils.show("已复制");
                } else {
                    ToastUtils.show("复制失败");
                }
            }
        });
    }
}
