package com.cyterio.multi.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.cyterio.multi.Statics;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static WXEntryActivity deliver(BaseResp resp) throws Exception {
        // The intent is the one WeChat would send; idling the main looper lets posted work and
        // local broadcasts run before the checks.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, WeChatReplies.of(resp)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static SendMessageToWX.Resp share(int errCode, String transaction) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = transaction;
        return resp;
    }

    @Test
    public void refusedAuthsBecomeThirdLoginErrorCodes() throws Exception {
        final List<Integer> codes = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 marks a ThirdLogin broadcast that came without a code.
                codes.add(intent.getIntExtra("errorCode", -1));
            }
        }, new IntentFilter("ThirdLogin"));
        int[] errCodes = {BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM};
        for (int errCode : errCodes) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = errCode;
            // Each refused auth finishes the activity at once.
            assertTrue(deliver(resp).isFinishing());
        }
        // A code the backend refuses (wechatLoginV2 answers 2) is a failed login, with its toast.
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.code = "";
        deliver(refused);
        assertEquals("异常2 请重试", ShadowToast.getTextOfLatestToast());
        // One broadcast per response, in delivery order: the three refusals in the order of
        // errCodes, then the backend refusal.
        assertEquals("[21, 2, 22, 1]", codes.toString());
    }

    @Test
    public void shareResultsShowTheirMessageAndOnlyASucceededWebpageShareIsRewarded() throws Exception {
        int[] errCodes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL,
                BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_UNSUPPORT, BaseResp.ErrCode.ERR_SENT_FAILED};
        String[] messages = {"分享成功", "分享取消", "分享被拒绝", "当前版本微信不支持", "分享失败"};
        for (int i = 0; i < errCodes.length; i++) {
            // "img1" is not a webpage share, so only the message depends on the code.
            deliver(share(errCodes[i], "img1"));
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // A response without a transaction, or of an image share, earns nothing.
        assertTrue(deliver(share(BaseResp.ErrCode.ERR_OK, null)).isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // A webpage transaction that was cancelled earns nothing either.
        deliver(share(BaseResp.ErrCode.ERR_USER_CANCEL, "share_webpage1"));
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        // A succeeded webpage share (ShareActivity's) earns two days without ads.
        Statics.reset();
        deliver(share(BaseResp.ErrCode.ERR_OK, "share_webpage2"));
        assertEquals("免除广告两天", ShadowToast.getTextOfLatestToast());
        // The reward is recorded as ad_share_time; the default 0 means nothing was written.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("shared_pref", Context.MODE_PRIVATE)
                .getLong("ad_share_time", 0) > 0);
    }
}
