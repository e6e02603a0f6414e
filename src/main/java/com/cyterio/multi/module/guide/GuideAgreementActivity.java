/*
 * Shows the usage agreement, built from a string array resource, with agree and disagree buttons.
 * Agreeing stores "guide_shown" as true, opens MainActivity and closes this screen. Disagreeing
 * opens a dialog. Its negative button closes the screen without storing the flag, and its positive
 * button only closes the dialog so the user can read the text again.
 */
package com.cyterio.multi.module.guide;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.module.main.MainActivity;
import com.cyterio.multi.utils.PrefsHelper;

public class GuideAgreementActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_agreement;
    }

    @Override
    protected void initViews() {
		/* none */
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        // Turning off home and up removes the back arrow, so this screen can be left only through
        // the two buttons.
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("星云产品使用协议");
    }

    @Override
    protected void initData() {

        bindClickListeners();
        // Each array entry becomes one line, and a newline also follows the last entry: {"A","B"}
        // gives "A\nB\n".
        String[] protocol = getResources().getStringArray(R.array.protocol);
        StringBuilder protocolContent = new StringBuilder();
        for(String content : protocol) {
            protocolContent.append(content).append("\n");
        }
        ((TextView) findViewById(R.id.tv_protocol)).setText(protocolContent);
    }

    private void bindClickListeners() {
        findViewById(R.id.tv_agree).setOnClickListener(this);
        findViewById(R.id.tv_disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_agree:
                // The flag is stored before this activity finishes, so it lasts past this screen.
                PrefsHelper.putBoolean("guide_shown", true);
                startActivity(new Intent(GuideAgreementActivity.this, MainActivity.class));
                // Finishing takes the agreement off the back stack, so pressing back in
                // MainActivity does not return here.
                finish();
                break;
            case R.id.tv_disagree:
                showDisagreeDialog();
                break;
            default:
				/* none */
        }
    }

    private void showDisagreeDialog() {
        new AlertDialog.Builder(context).setMessage("如果不同意《星云产品使用协议》，将无法继续使用。").setNegativeButton("不同意", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setPositiveButton("重新阅读", null).show();
    }
}
