/*
 * Lets the user pick one of two plans and one of two payment channels, then hands both to the
 * hosting BuyActivity and switches it to PayFragment. initViews must run before initData, because
 * initData's selectPlan(1) and bindClickListeners use the layouts, drawables and price views that
 * initViews looks up. A plan click only changes selectedPlan and the highlight. A channel click
 * starts payment with whatever plan is selected at that moment. If no user is logged in, it
 * instead shows a Snackbar whose action opens LoginActivity.
 */
package com.cyterio.multi.module.user.pay;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseFragment;
import com.cyterio.multi.module.user.UserManager;
import com.cyterio.multi.module.user.login.LoginActivity;

public class BuyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Accent colour for the selected plan's price, set in initData before the first selectPlan
     * call reads it.
     */
    private int highlightColor;
    private ConstraintLayout yearLayout;
    private ConstraintLayout monthLayout;
    /**
     * Level 1 draws the selected look and level 0 the unselected one, as selectPlan switches them.
     */
    private LevelListDrawable yearBackground;
    private LevelListDrawable monthBackground;

    /**
     * Read by startPay and handed to BuyActivity as the pay type; initData sets it to 1 before any
     * click can arrive.
     */
    private int selectedPlan; //1:year 2:month

    private TextView yearPrice;
    private TextView monthPrice;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buy, container, false);
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        monthLayout = view.findViewById(R.id.cl_month);
        yearLayout = view.findViewById(R.id.cl_year);
        yearPrice = view.findViewById(R.id.tv_year_price);
        monthPrice = view.findViewById(R.id.tv_month_price);

        // The layouts' backgrounds must be LevelListDrawables, or these casts throw.
        monthBackground = (LevelListDrawable) monthLayout.getBackground();
        yearBackground = (LevelListDrawable) yearLayout.getBackground();
    }

    @Override
    protected void initData() {
        highlightColor = Color.parseColor("#FF3D00");
        bindClickListeners();
        // Found through getView(), so initData needs the fragment's view to exist already.
        TextView tv99 = getView().findViewById(R.id.tv99);
        tv99.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The year plan is the default, so a channel click always has a plan to pass on.
        selectPlan(1);
    }

    /**
     * Any value other than 1 gets the month highlight, but selectedPlan keeps the raw value; this
     * class only ever passes 1 or 2.
     */
    private void selectPlan(int plan) {
        selectedPlan = plan;
        if (selectedPlan == 1) {
            yearBackground.setLevel(1);
            monthBackground.setLevel(0);
            yearPrice.setTextColor(highlightColor);
            monthPrice.setTextColor(Color.BLACK);
        } else {
            yearBackground.setLevel(0);
            monthBackground.setLevel(1);
            yearPrice.setTextColor(Color.BLACK);
            monthPrice.setTextColor(highlightColor);
        }
    }

    private void bindClickListeners() {
        getView().findViewById(R.id.ll_ali).setOnClickListener(this);
        getView().findViewById(R.id.ll_wechat).setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        yearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on views without a case here do nothing.
        switch (v.getId()) {
            case R.id.ll_ali:
                startPay(1);
                break;
            case R.id.ll_wechat:
                startPay(2);
                break;
            case R.id.cl_year:
                selectPlan(1);
                break;
            case R.id.cl_month:
                selectPlan(2);
                break;
        }
    }

    /**
     * type is the channel: 1 for the ll_ali row and 2 for ll_wechat, as onClick passes it. The
     * host must be a BuyActivity, or the cast fails.
     */
    private void startPay(int type) {
        if (UserManager.getInstance().isLoggedIn()) {
            BuyActivity activity = (BuyActivity) getActivity();
            activity.setPayType(selectedPlan);
            activity.setPayChannel(type);
            // PayFragment reads both values back from the activity in its initData, so they must
            // be set before the switch.
            activity.switchFragment(PayFragment.class);
        } else {
            // The indefinite Snackbar stays until it is dismissed or its action is tapped; no
            // payment starts on this path.
            Snackbar.make(yearLayout, "请先登录", Snackbar.LENGTH_INDEFINITE).setAction("登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }).show();
        }
    }
}
