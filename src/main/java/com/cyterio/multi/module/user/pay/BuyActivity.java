/*
 * Hosts the membership purchase flow and keeps the order data that its fragments share through
 * getters and setters: channel, type, WeChat order string and Alipay result map. A
 * FragmentSwitcher swaps fragments inside R.id.fl_content, starting with BuyFragment. Order fields
 * and switcher state are saved in onSaveInstanceState and read back in onCreate, so a recreated
 * activity keeps its place in the flow. Back presses go to the visible fragment, found by its tag
 * name, before the activity finishes.
 */
package com.cyterio.multi.module.user.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.base.BaseFragment;
import com.cyterio.multi.utils.FragmentSwitcher;

import java.util.HashMap;
import java.util.Map;

public class BuyActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private FragmentSwitcher switcher;

    private String wechatOrder;
    private HashMap<String, String> aliOrder;
    /**
     * Channel code read by PayResultFragment: 1 selects the Alipay query and 2 the WeChat query;
     * PayFactory also treats 1 as Alipay.
     */
    private int payChannel;
    private int payType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // State is restored before super.onCreate so the switcher and order data exist when the
        // base class goes on to call initData and recreates fragments.
        if (savedInstanceState != null) {
            payChannel = savedInstanceState.getInt("payChannel");
            payType = savedInstanceState.getInt("payType");
            wechatOrder = savedInstanceState.getString("wechatOrder");
            // onSaveInstanceState writes this key only when the map is non-null, so a missing key
            // gives null here.
            aliOrder = (HashMap<String, String>) savedInstanceState.getSerializable("aliOrder");
            fragmentManager = getSupportFragmentManager();
            switcher = new FragmentSwitcher(fragmentManager, R.id.fl_content);
            switcher.restoreState(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("会员");
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        // A new switcher and a first BuyFragment are made only when nothing was restored, or when
        // the fragment manager holds no fragments; otherwise the restored stack is kept as it is.
        if (switcher == null || fragmentManager.getFragments().isEmpty()) {
            switcher = new FragmentSwitcher(fragmentManager, R.id.fl_content);
            switchFragment(BuyFragment.class);
        }
    }

    /**
     * Needs switcher to be set, so call it only after initData or a restore.
     */
    public void switchFragment(Class<? extends BaseFragment> fragmentClass) {
        switcher.showFragment(fragmentClass);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        // Called from PayResultFragment.initData: hides the activity's own progress view and gives
        // the window a white background behind the result screen.
        getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), android.R.color.white, getTheme()));
    }

    public void setAliOrder(HashMap<String, String> order) {
        this.aliOrder = order;
    }

    public Map<String, String> getAliOrder() {
        return aliOrder;
    }

    public void setWechatOrder(String order) {
        wechatOrder = order;
    }

    public String getWechatOrder() {
        return wechatOrder;
    }

    public void setPayChannel(int channel) {
        payChannel = channel;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int type) {
        payType = type;
    }

    @Override
    public void onBackPressed() {
        // The switcher's last fragment name is also used as the fragment tag, so the lookups below
        // find fragments by their simple class name.
        String lastFragmentName = switcher.getLastFragmentName();
        if ("PayResultFragment".equals(lastFragmentName)) {
            PayResultFragment fragment = (PayResultFragment) fragmentManager.findFragmentByTag(lastFragmentName);
            // Back is handed to the result screen, which shows a toast while a query is pending
            // and finishes otherwise.
            fragment.handleBack();
        } else if ("PayFragment".equals(lastFragmentName)) {
            PayFragment fragment = (PayFragment) fragmentManager.findFragmentByTag(lastFragmentName);
            // On the pay screen, back cancels the payment rather than closing the activity.
            fragment.cancelPay();
        } else {
            // Every other screen, for example BuyFragment, just finishes.
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("payChannel", payChannel);
        outState.putInt("payType", payType);
        outState.putString("wechatOrder", wechatOrder);
        if (aliOrder != null) {
            // A new HashMap copy is stored, so the saved state is a snapshot of the map at this
            // moment.
            outState.putSerializable("aliOrder", new HashMap<>(aliOrder));
        }
        if (switcher != null) {
            // Null when state is saved before initData has run.
            switcher.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }
}
