/*
 * Lets the user set a per-app transparency value for a floating window with a seek bar. initData
 * reads an AppInfo from the "bean" extra and sets the bar from the value DataManager has stored.
 * The bar's listener shows the progress as a percentage while the user drags, and writes the value
 * back through DataManager only when the touch ends. initData assumes initViews has already found
 * the bar.
 */
package com.cyterio.multi.module.main.function.window;

import common.ui.toast.ToastUtils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.R;
import com.cyterio.multi.module.data.DataManager;
import com.cyterio.multi.module.main.AppInfo;

/**
 * Screen with an alpha seek bar for a floating window; it needs an AppInfo passed as the "bean"
 * extra and finishes without one.
 */
public class WindowActivity extends BaseActivity {

    private SeekBar alphaSeekBar;
    private TextView seekText;
    private TextView statementView;

    private AppInfo bean;
    private DataManager dataManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_window;
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("悬浮窗");
    }

    /**
     * Overlays the drawable resID on the first occurrence of tarText in the view's current text,
     * sized to its intrinsic bounds and aligned to the baseline. The placeholder characters stay
     * in the string and the span draws over them; for example, in "tap [mapicon] here" the span
     * covers the nine characters of "[mapicon]".
     */
    public void setIconSpan(TextView textView,int resID,String tarText){
        String text=textView.getText().toString();
        SpannableString spannableString=new SpannableString(text);
        Drawable drawable = getResources().getDrawable(resID);
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        ImageSpan imageSpan=new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
        int start=text.indexOf(tarText);
        spannableString.setSpan(imageSpan,start,start+tarText.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    protected void initViews() {
        alphaSeekBar = (SeekBar) findViewById(R.id.seek_alpha);
        seekText = (TextView) findViewById(R.id.tv_seek);
        statementView = (TextView) findViewById(R.id.tv_statement);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for the programmatic setProgress in initData, so the label shows the
                // stored value as soon as the screen opens.
                seekText.setText(progress+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving only on release means one drag writes one value, not one per step.
                dataManager.setWindowAlpha(bean, seekBar.getProgress());
            }

        });
        // The layout's statement text is expected to contain the "[mapicon]" marker that the icon
        // replaces.
        setIconSpan(statementView,R.drawable.ic_collection_checked,"[mapicon]");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        bean = intent.getParcelableExtra("bean");
        // Without an AppInfo there is nothing to store the alpha against, so the screen shows an
        // error and closes, and dataManager stays unset.
        if (bean == null) {
            ToastUtils.show("错误");
            finish();
        } else {
            dataManager = DataManager.getInstance();
            alphaSeekBar.setProgress(dataManager.getWindowAlpha(bean));
        }
    }
}
