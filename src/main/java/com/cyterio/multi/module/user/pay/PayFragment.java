/*
 * Runs one payment attempt for the plan and channel stored on BuyActivity and shows its progress.
 * initData checks both values, registers a receiver for local "PayResult" broadcasts, and then
 * starts a PayThread. The receiver registers first, so a result sent early by the thread is not
 * missed. PayResultReceiver turns each result code into a UI change: a retry prompt, closing the
 * activity, or a switch to PayResultFragment. The receiver is unregistered on success and again in
 * onDestroyView. It holds the fragment only weakly and, as a nested class, works on the fragment's
 * view fields directly.
 */
package com.cyterio.multi.module.user.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseFragment;
import com.cyterio.multi.application.MyApplication;

import common.ui.toast.ToastUtils;

import java.lang.ref.WeakReference;

public class PayFragment extends BaseFragment {

    private TextView resultText;
    private ProgressBar progressBar;
    private Button retryButton;

    /**
     * Copied from BuyActivity in initData; only 1 or 2 pass the check there.
     */
    private int plan;
    private int channel;

    /**
     * Holds the most recent thread; a retry replaces it, so cancelPay can only interrupt the
     * latest attempt.
     */
    private PayThread payThread;

    /**
     * Stays null until registerResultReceiver runs, which is why onDestroyView checks it;
     * onPaySuccess also uses it to unregister.
     */
    public LocalBroadcastManager localBroadcastManager;
    /**
     * Created once and reused, so every register and unregister call refers to the same instance.
     */
    public BroadcastReceiver resultReceiver;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay, container, false);
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        progressBar = view.findViewById(R.id.progressBar);
        resultText = view.findViewById(R.id.tv_result);
        retryButton = view.findViewById(R.id.btn_retry);
    }

    @Override
    protected void initData() {
        final BuyActivity activity = (BuyActivity) getActivity();
        // getActivity() returns null once the fragment is detached; nothing is registered or
        // started then.
        if (activity == null) {
            ToastUtils.show("异常请重试");
            return;
        }
        plan = activity.getPayType();
        channel = activity.getPayChannel();
        // An out-of-range value shows an error with a close button instead of paying. For example,
        // plan 2 with channel 3 fails the second test.
        if ((plan != 1 && plan != 2) || (channel != 1 && channel != 2)) {
            progressBar.setVisibility(View.GONE);
            resultText.setText("异常请重试");
            retryButton.setText("关闭");
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            return;
        }
        // Registering before the thread starts means even its first broadcast, the 0 sent once an
        // order is fetched, is received.
        registerResultReceiver();
        startPayThread();
    }

    private void startPayThread() {
        // Each call builds a fresh thread from the same activity, channel and plan, so a retry
        // repeats the whole attempt, including fetching a new order.
        payThread = new PayThread(getActivity(), channel, plan);
        payThread.start();
    }

    private void registerResultReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(MyApplication.instance);
        // The local shadows the field, but getResultReceiver stores the same instance in the
        // field, so onDestroyView unregisters this object.
        BroadcastReceiver resultReceiver = getResultReceiver();
        // Unregistering first stops repeated calls from adding a second registration of the same
        // receiver; unregistering one that is not registered has no effect.
        localBroadcastManager.unregisterReceiver(resultReceiver);
        localBroadcastManager.registerReceiver(resultReceiver, new IntentFilter("PayResult"));
    }

    private BroadcastReceiver getResultReceiver() {
        if (resultReceiver == null) {
            resultReceiver = new PayResultReceiver(this);
        }
        return resultReceiver;
    }

    /**
     * interrupt() only sets the thread's flag and does not stop it. The activity is closed whether
     * or not a thread was running.
     */
    public void cancelPay() {
        if (payThread != null && !payThread.isInterrupted() && payThread.isAlive()) {
            payThread.interrupt();
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Covers the early returns in initData, where no receiver was ever registered.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(resultReceiver);
        }
        super.onDestroyView();
    }


    /**
     * Static, with a WeakReference, so a registration that is still active does not keep a
     * destroyed fragment reachable.
     */
    public static class PayResultReceiver extends BroadcastReceiver {

        private final WeakReference<PayFragment> fragment;

        PayResultReceiver(PayFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                ToastUtils.show("异常");
                return;
            }
            PayFragment fragment = this.fragment.get();
            if (fragment == null) {
                ToastUtils.show("异常 请退出重试");
                return;
            }
            // A result that arrives after the fragment has detached only shows a toast.
            BuyActivity activity = (BuyActivity) fragment.getActivity();
            if (activity != null) {
                // -2 cancelled, -1 failed, 0 paying, 100 paid
                int resultCode = intent.getIntExtra("result", -1);
                // A missing "result" extra reads as -1 and leads to the retry state. Codes outside
                // these four cases are ignored.
                switch (resultCode) {
                    case -2:
                        finishActivity(activity);
                        break;
                    case 0:
                        handleProcessing(intent, activity, fragment);
                        break;
                    case 100:
                        onPaySuccess(activity, fragment);
                        break;
                    case -1:
                        showRetryState(fragment);
                        break;

                }
            } else {
                ToastUtils.show("异常 请退出重试");
            }
        }

        private void finishActivity(BuyActivity activity) {
            activity.finish();
        }

        /**
         * Retry only starts a new thread. It relies on the receiver still being registered from
         * initData, since only success or onDestroyView unregisters it.
         */
        private void showRetryState(final PayFragment fragment) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.resultText.setText("异常请重试");
            fragment.retryButton.setText("重试");
            fragment.retryButton.setVisibility(View.VISIBLE);
            fragment.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.retryButton.setVisibility(View.GONE);
                    fragment.progressBar.setVisibility(View.VISIBLE);
                    fragment.resultText.setText("重试中");
                    fragment.startPayThread();
                }
            });
        }

        /**
         * A prepayId is stored only when present; AlipayPayer sends 0 without one, so for that
         * channel only the spinner and text change.
         */
        private void handleProcessing(Intent intent, BuyActivity activity, PayFragment fragment) {
            String prepayId = intent.getStringExtra("prepayId");
            if (prepayId != null) {
                activity.setWechatOrder(prepayId);
            }
            fragment.progressBar.setVisibility(View.GONE);
            fragment.resultText.setText("支付中");
        }

        /**
         * After this unregister, later broadcasts no longer reach the fragment, and the unregister
         * in onDestroyView then has no effect.
         */
        private void onPaySuccess(BuyActivity activity, PayFragment payFragment) {
            payFragment.localBroadcastManager.unregisterReceiver(payFragment.resultReceiver);
            activity.switchFragment(PayResultFragment.class);
        }
    }
}
