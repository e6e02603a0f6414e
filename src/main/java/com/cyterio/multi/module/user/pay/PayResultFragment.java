/*
 * Shows the outcome of a payment. It reads the channel and order from BuyActivity and asks a cloud
 * function, multiAliQueryOrder or wxQueryOrder, whether the order was paid. If it was, the current
 * user is refreshed and UserManager checks VIP status. Each outcome sets resultAction, which
 * decides what the close button does: kill the process, finish, or finish with RESULT_OK. The
 * progress bar being visible marks a pending request, and handleBack uses it for that. Retry
 * repeats the query for the same channel.
 */
package com.cyterio.multi.module.user.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.RefreshCallback;
import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseFragment;
import com.cyterio.multi.module.user.CloudUser;
import com.cyterio.multi.module.user.UserManager;
import com.cyterio.multi.utils.AvErrorHandler;
import com.cyterio.multi.utils.ChannelManager;
import com.cyterio.multi.utils.ErrorReporter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import common.ui.toast.ToastUtils;

public class PayResultFragment extends BaseFragment implements View.OnClickListener {

    private static final int CHANNEL_ALIPAY = 1;
    private static final int CHANNEL_WECHAT = 2;

    /**
     * Values of resultAction; its default of 0 matches none of them, so close does nothing until
     * an outcome sets one.
     */
    private static final int ACTION_KILL_PROCESS = 1;
    private static final int ACTION_FINISH_ACTIVITY = 2;
    private static final int ACTION_REFRESH_MEMBERSHIP = 3;

    private TextView resultText;
    private Button retryButton;
    private Button closeButton;

    private View progressBar;

    private BuyActivity activity;
    /**
     * The Alipay map from BuyActivity; its "result" entry must hold a JSON string.
     */
    private Map<String, String> payResult;
    private String prepayId;
    /**
     * Holds the payment channel (1 or 2) taken from BuyActivity.getPayChannel, not BuyActivity's
     * payType.
     */
    private int payType;

    private int resultAction;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_success, container, false);
    }

    @Override
    protected void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        progressBar = rootView.findViewById(R.id.progressBar);
        resultText = (TextView) rootView.findViewById(R.id.tv_result);
        retryButton = (Button) rootView.findViewById(R.id.btn_retry);
        closeButton = (Button) rootView.findViewById(R.id.btn_close);
    }

    @Override
    protected void initData() {
        bindListeners();
        // The host must be a BuyActivity; null means the fragment is not attached, and only a
        // toast is shown.
        activity = (BuyActivity) getActivity();
        if (activity == null) {
            ToastUtils.showToast("异常 请彻底退出软件重试", true);
        } else {
            activity.hideProgress();

            payType = activity.getPayChannel();
            if (payType == CHANNEL_ALIPAY) {
                payResult = activity.getAliOrder();
                // Without Alipay data there is nothing to query, so the only choice offered is to
                // exit the app.
                if (payResult == null) {
                    resultAction = ACTION_KILL_PROCESS;
                    progressBar.setVisibility(View.GONE);
                    resultText.setText("异常 请彻底退出软件重试。\n重新进入软件后，可以在主界面-侧边栏-个人中心检查会员状态。");
                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.setText("退出软件");
                } else {
                    queryAliPayOrder();
                }
            } else if (payType == CHANNEL_WECHAT) {
                prepayId = activity.getWechatOrder();
                // isEmpty covers both a null and an empty prepay id.
                if (TextUtils.isEmpty(prepayId)) {
                    resultAction = ACTION_KILL_PROCESS;
                    progressBar.setVisibility(View.GONE);
                    resultText.setText("异常 请彻底退出软件重试。\n重新进入软件后，可以在主界面-侧边栏-个人中心检查会员状态。");
                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.setText("退出软件");
                } else {
                    queryWechatOrder();
                }
            } else {
                resultAction = ACTION_KILL_PROCESS;
                progressBar.setVisibility(View.GONE);
                resultText.setText("异常 请彻底退出软件重试。\n重新进入软件后，可以在主界面-侧边栏-个人中心检查会员状态。");
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setText("退出软件");
            }
        }
    }

    private void bindListeners() {
        retryButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // Showing the progress bar again also makes handleBack refuse to finish until this
                // retry returns.
                retryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                resultText.setText("重试中");
                queryPayResult();
                break;
            case R.id.btn_close:
                handleCloseAction();
                break;
            default:
                break;
        }
    }

    private void handleCloseAction() {
        if (resultAction == ACTION_KILL_PROCESS) {
            // Ends the whole app process, not only this activity.
            Process.killProcess(Process.myPid());
        } else if (resultAction == ACTION_FINISH_ACTIVITY) {
            activity.finish();
        } else if (resultAction == ACTION_REFRESH_MEMBERSHIP) {
            // Only a confirmed payment with VIP status reports RESULT_OK to the caller.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    private void queryPayResult() {
        if (payType == CHANNEL_ALIPAY) {
            queryAliPayOrder();
        } else {
            queryWechatOrder();
        }
    }

    private void queryAliPayOrder() {
        final Map<String, String> params = new HashMap<>();
        String resultStr = payResult.get("result");
        try {
            // getString throws JSONException when either key is missing, which leads to the
            // exit-app state with no request sent.
            JSONObject resultJson = new JSONObject(resultStr);
            params.put("response", resultJson.getString("alipay_trade_app_pay_response"));
            params.put("sign", resultJson.getString("sign"));
        } catch (JSONException e) {
            resultAction = ACTION_KILL_PROCESS;
            progressBar.setVisibility(View.GONE);
            resultText.setText("异常 请彻底退出软件重试。\n重新进入软件后，可以在主界面-侧边栏-个人中心检查会员状态。");
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setText("退出软件");
            return;
        }
        AVCloud.callFunctionInBackground("multiAliQueryOrder", params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> object, AVException e) {
                handleResult(object, e);
            }

            public void handleResult(HashMap<String, Object> object, AVException e) {
                // A non-empty message means the call failed; the user is offered a retry.
                String errorMessage = AvErrorHandler.getErrorMessage(e);
                if (!TextUtils.isEmpty(errorMessage)) {
                    resultText.setText(errorMessage);
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                if (object == null) {
                    resultText.setText("异常请重试");
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                Object codeObj = object.get("code");
                if (codeObj == null) {
                    resultText.setText("异常请重试");
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // Code 0 means the query succeeded; 1 is shown as rate-limited, and any other code
                // as a numbered error.
                int code = (int) codeObj;
                if (code == 0) {
                    String payStatus = (String) object.get("data");
                    // The order counts as paid only when data is exactly the string "true"; any
                    // other value, null included, shows the failure text.
                    boolean refundStatus = "true".equals(payStatus);
                    if (refundStatus) { // 支付成功
                        refreshMembership();
                    } else {
                        resultText.setText("支付失败。\n如果确认已付款，请彻底退出软件重试。\n重新进入软件后，可以在主界面-侧边栏-个人中心检查会员状态。");
                        // After a reported failure there is no retry, and close just finishes the
                        // activity.
                        resultAction = ACTION_FINISH_ACTIVITY;
                        retryButton.setVisibility(View.GONE);
                        closeButton.setText("关闭");
                        closeButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    if (code == 1) {
                        resultText.setText("过于频繁 请稍后再试");
                    } else {
                        // For example, code 5 shows "异常+5 请重试".
                        resultText.setText(String.format(Locale.getDefault(), "异常+%d 请重试", code));
                    }
                }
            }
        });
    }

    private void queryWechatOrder() {
        HashMap<String, String> params = new HashMap<>();
        // The prepay id comes from BuyActivity.getWechatOrder and was checked as non-empty in
        // initData.
        params.put("prepayID", prepayId);
        AVCloud.callFunctionInBackground("wxQueryOrder", params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> object, AVException e) {
                handleResult(object, e);
            }

            // Follows the Alipay handler step for step: error message, null result, missing code,
            // then code and data.
            public void handleResult(HashMap<String, Object> object, AVException e) {
                String errorMessage = AvErrorHandler.getErrorMessage(e);
                if (!TextUtils.isEmpty(errorMessage)) {
                    resultText.setText(errorMessage);
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                if (object == null) {
                    resultText.setText("异常请重试");
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                Object codeObj = object.get("code");
                if (codeObj == null) {
                    resultText.setText("异常请重试");
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                int code = (int) codeObj;
                if (code == 0) {
                    String payStatus = (String) object.get("data");
                    // Same rule as Alipay: only the string "true" counts as paid.
                    boolean refundStatus = "true".equals(payStatus);
                    if (refundStatus) {
                        refreshMembership();
                    } else {
                        resultText.setText("支付失败。\n如果确认已付款，请彻底退出软件重试。\n重新进入软件后，可以在主界面-侧边栏-个人中心检查会员状态。");
                        resultAction = ACTION_FINISH_ACTIVITY;
                        retryButton.setVisibility(View.GONE);
                        closeButton.setText("关闭");
                        closeButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    if (code == 1) {
                        resultText.setText("过于频繁 请稍后再试");
                    } else {
                        // Example: code 7 shows "异常+7 请重试".
                        resultText.setText(String.format(Locale.getDefault(), "异常+%d 请重试", code));
                    }
                }
            }
        });
    }

    /**
     * Runs only after a query confirms payment. It refreshes the user record and then asks
     * UserManager for VIP status, and every branch ends with close shown.
     */
    private void refreshMembership() {
        CloudUser cloudUser = UserManager.getInstance().getCurrentUser();
        // With no logged-in user, the user is asked to sign in again, and close only finishes.
        if (cloudUser == null) {
            resultAction = ACTION_FINISH_ACTIVITY;
            resultText.setText("用户状态异常，退出账号重新登录后检查会员状态。");
            closeButton.setVisibility(View.VISIBLE);
            if (retryButton.getVisibility() == View.VISIBLE) {
                retryButton.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
            return;
        }
        cloudUser.refreshInBackground(new RefreshCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, final AVException e) {
                // When handleError reports an error, its code is shown and close only finishes;
                // VIP status is not checked.
                if (AvErrorHandler.handleError(e)) {
                    resultAction = ACTION_FINISH_ACTIVITY;
                    resultText.setText(String.format(Locale.getDefault(),
                            "异常%d 退出账号重新登录后检查会员状态。", e.getCode()));
                    closeButton.setVisibility(View.VISIBLE);
                    if (retryButton.getVisibility() == View.VISIBLE) {
                        retryButton.setVisibility(View.GONE);
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Asked only after the user refresh succeeded.
                    UserManager.getInstance().refreshVip(new UserManager.VipStatusCallback() {
                        @Override
                        public void onVipStatus(boolean status) {
                            // Hiding progress first in both branches lets handleBack finish the
                            // activity again.
                            progressBar.setVisibility(View.GONE);
                            if (status) {
                                // Paid and VIP: close returns RESULT_OK.
                                resultAction = ACTION_REFRESH_MEMBERSHIP;
                                resultText.setText("支付成功");
                                // Uses getView(), so the view must still exist when this callback
                                // arrives.
                                getView().findViewById(R.id.iv_pay_succeed).setVisibility(View.VISIBLE);
                                closeButton.setVisibility(View.VISIBLE);
                                reportPaySuccess();
                                if (retryButton.getVisibility() == View.VISIBLE) {
                                    retryButton.setVisibility(View.GONE);
                                }
                            } else {
                                // Payment confirmed but VIP not active: close finishes without
                                // RESULT_OK.
                                resultAction = ACTION_FINISH_ACTIVITY;
                                resultText.setText("异常 退出账号重新登录后检查会员状态。");
                                closeButton.setVisibility(View.VISIBLE);
                                if (retryButton.getVisibility() == View.VISIBLE) {
                                    retryButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Records a "download_to_pay" event whose pay_channel property comes from ChannelManager, not
     * from this fragment's payType.
     */
    private void reportPaySuccess() {
        Properties properties = new Properties();
        properties.setProperty("node", "支付成功");
        properties.setProperty("pay_channel", ChannelManager.getInstance().getChannel());
        ErrorReporter.trackEvent("download_to_pay", properties);
    }

    public void handleBack() {
        // A visible progress bar means a query or refresh is still pending, so back only shows a
        // toast.
        if (progressBar.getVisibility() == View.VISIBLE) {
            ToastUtils.showToast("等待支付返回 再等等");
        } else {
            // getActivity can be null once detached, so finish is called only when it is present.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
