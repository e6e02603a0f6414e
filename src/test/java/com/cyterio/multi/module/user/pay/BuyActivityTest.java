package com.cyterio.multi.module.user.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.avos.avoscloud.CloudStore;
import com.cyterio.multi.R;
import com.cyterio.multi.module.user.Screens;
import com.cyterio.multi.module.user.UserManager;
import com.cyterio.multi.module.user.login.LoginActivity;
import com.cyterio.multi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.cyterio.multi.module.user.Buyers.logInNew;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest extends Screens {

    @Before
    public void logIn() {
        // Every test starts with a newly signed-up buyer logged in. The logged-out test logs out
        // first.
        logInNew("buyer");
    }

    /** MainActivity's drawer item R.id.vip and its "去购买" Snackbar start BuyActivity so. */
    private BuyActivity openBuy() {
        return open(BuyActivity.class, new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class));
    }

    /**
     * Null until the fragment is added and has a view. The conditions polled below depend on that.
     */
    private static View screen(BuyActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    private static String result(BuyActivity activity, String tag) {
        View screen = screen(activity, tag);
        // An empty string before the screen exists keeps the polled conditions false instead of
        // throwing.
        return screen == null ? "" : ((TextView) screen.findViewById(R.id.tv_result)).getText().toString();
    }

    /** Runs the main looper's tasks one at a time until done holds, waiting for worker threads. */
    private static void stepUntil(Condition done) throws InterruptedException {
        ShadowLooper looper = shadowOf(getMainLooper());
        for (int i = 0; i < 500 && !done.holds(); i++) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        assertTrue(done.holds());
    }

    @Test
    public void unpaidOrderEndsInTheFailureScreen() throws Exception {
        // Alipay's app reports the payment done, but the backend has no payment for the order.
        PayTask.setNextResultStatus("9000");
        BuyActivity activity = openBuy();
        activity.findViewById(R.id.ll_ali).performClick();
        idleUntil(() -> result(activity, "PayResultFragment").startsWith("支付失败"));

        assertFalse(UserManager.getInstance().isVip());
        // An unpaid order writes no membership end.
        assertNull(UserManager.getInstance().getCurrentUser().getVipEnd());
        screen(activity, "PayResultFragment").findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidYearlyOrderMakesTheBuyerVip() throws Exception {
        PayTask.setNextResultStatus("9000");
        BuyActivity activity = openBuy();
        activity.findViewById(R.id.ll_ali).performClick();
        // PayThread pays without the main looper, so the payment is made before the order check.
        stepUntil(() -> screen(activity, "PayFragment") != null);
        // getAliOrder is filled off the main looper, so it is polled for up to about 5 s.
        for (int i = 0; i < 500 && activity.getAliOrder() == null; i++) {
            Thread.sleep(10);
        }
        // out_trade_no is the order number the backend holds, and markPaid takes it.
        JSONObject response = new JSONObject(activity.getAliOrder().get("result"))
                .getJSONObject("alipay_trade_app_pay_response");
        CloudStore.markPaid(response.getString("out_trade_no"));

        stepUntil(() -> screen(activity, "PayResultFragment") != null);
        // Back while the order is checked keeps the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("等待支付返回 再等等", ShadowToast.getTextOfLatestToast());

        idleUntil(() -> "支付成功".equals(result(activity, "PayResultFragment")));
        UserManager manager = UserManager.getInstance();
        assertTrue(manager.isVip());
        assertEquals(1, manager.getVipLevel());
        // 86,400,000 ms is one day. No plan row was clicked, so this checks the screen's default
        // plan for at least 365 days.
        long days = (manager.getCurrentUser().getVipEnd().getTime()
                - manager.getCurrentUser().getVipStart().getTime()) / 86400000L;
        assertTrue(days >= 365);
        screen(activity, "PayResultFragment").findViewById(R.id.btn_close).performClick();
        // Only a successful purchase closes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedPaymentsOfferARetryAndACancelCloses() throws Exception {
        // Alipay: a failed payment offers a retry; the retry is cancelled, which closes the purchase.
        PayTask.setNextResultStatus("4000");
        BuyActivity activity = openBuy();
        activity.findViewById(R.id.cl_month).performClick();
        activity.findViewById(R.id.ll_ali).performClick();
        idleUntil(() -> "异常请重试".equals(result(activity, "PayFragment")));
        TextView retry = screen(activity, "PayFragment").findViewById(R.id.btn_retry);
        assertEquals("重试", retry.getText().toString());
        retry.performClick();
        idleUntil(activity::isFinishing);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());

        // WeChat Pay without the WeChat app stops with a retry.
        BuyActivity wechat = openBuy();
        wechat.findViewById(R.id.ll_wechat).performClick();
        idleUntil(() -> "异常请重试".equals(result(wechat, "PayFragment")));
        assertEquals("未检测到微信", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isVip());
    }

    @Test
    public void weChatAnswersBecomePayResults() {
        final List<Integer> codes = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 7 is not among the codes sent, so a broadcast without the extra would show up as
                // 7.
                codes.add(intent.getIntExtra("result", 7));
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.registerReceiver(receiver, new IntentFilter("PayResult"));
        // A WeChat errCode of 0 is broadcast as 100, while -2 and -1 pass through unchanged. Each
        // entry screen finishes after one answer.
        for (int errCode : new int[]{0, -2, -1}) {
            WXPayEntryActivity entry = open(WXPayEntryActivity.class, new Intent());
            PayResp answer = new PayResp();
            answer.errCode = errCode;
            entry.onResp(answer);
            assertTrue(entry.isFinishing());
        }
        // An answer to another request than a payment is not a payment result.
        open(WXPayEntryActivity.class, new Intent()).onResp(new SendAuth.Resp());
        // Lets queued broadcasts reach the receiver before it is unregistered.
        idle();
        broadcasts.unregisterReceiver(receiver);
        assertEquals(Arrays.asList(100, -2, -1), codes);
    }

    @Test
    public void loggedOutBuyerIsSentToLogIn() {
        UserManager.getInstance().logOut();
        BuyActivity activity = openBuy();
        activity.findViewById(R.id.ll_ali).performClick();
        idle();
        TextView message = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("请先登录", message.getText().toString());
        // A logged-out buyer never gets the payment screen.
        assertNull(screen(activity, "PayFragment"));

        // The Snackbar's action leads on to the login screen.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        next(activity, LoginActivity.class);
    }
}
