package com.cyterio.multi.module.user.login;

import android.content.Intent;

import com.cyterio.multi.LocalApis;
import com.cyterio.multi.R;
import com.cyterio.multi.module.user.Screens;
import com.cyterio.multi.module.user.UserInfoActivity;
import com.cyterio.multi.module.user.UserManager;
import com.cyterio.multi.wxapi.WXEntryActivity;
import com.cyterio.multi.wxapi.WeChatReplies;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest extends Screens {

    /** The login screen as MainActivity.goToLogin opens it from the drawer while logged out. */
    private LoginActivity openLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // With go_user_info set, a successful login goes on to UserInfoActivity, which
        // assertLoggedInThrough expects.
        return open(LoginActivity.class, intent.putExtra("go_user_info", true));
    }

    /**
     * Waits for the login screen to finish. Then it checks the success toast, a third-party login,
     * and UserInfoActivity as the next screen.
     */
    private void assertLoggedInThrough(final LoginActivity login) throws InterruptedException {
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return login.isFinishing();
            }
        });
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertTrue(UserManager.getInstance().isThirdPartyLogin());
        assertEquals(UserInfoActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signs in with WeChat from the login screen; WeChat hands back the code of the user's consent. */
    private void logInWithWeChat() throws Exception {
        LoginActivity login = openLogin();
        click(root(login), R.id.btn_login_wechat);
        // There is no WeChat app here: the SDK says so and the screen shows its message.
        assertEquals("未检测到微信", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code1";
        // WeChat's answer arrives through WXEntryActivity and carries the consent code to the
        // login screen, which is still open.
        open(WXEntryActivity.class, WeChatReplies.of(resp));
        assertLoggedInThrough(login);
    }

    @Test
    public void weChatLogsInWithTheUnionIdWeChatSwapsTheCodeFor() throws Exception {
        MockWebServer server = LocalApis.server();
        // The only queued response is the code-for-token swap. It already has a unionid, so no
        // further request is needed.
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"t1\",\"expires_in\":7200,"
                + "\"openid\":\"o1\",\"unionid\":\"u1\"}"));
        logInWithWeChat();
        String path = server.takeRequest(5, TimeUnit.SECONDS).getPath();
        // The code must be sent as a query parameter between others, hence the & on both sides.
        assertTrue(path, path.startsWith("/oauth2/access_token?") && path.contains("&code=code1&"));
    }

    @Test
    public void weChatLogsInWithTheUnionIdOfItsUserInfoWhenTheSwapGivesNone() throws Exception {
        MockWebServer server = LocalApis.server();
        // Without a unionid in the swap, a second request to /userinfo is needed. It uses the
        // swap's token and openid.
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"t2\",\"expires_in\":7200,\"openid\":\"o2\"}"));
        server.enqueue(new MockResponse().setBody("{\"openid\":\"o2\",\"unionid\":\"u2\"}"));
        logInWithWeChat();
        // The first request is the swap and is skipped here.
        server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/userinfo?access_token=t2&openid=o2", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void qqLogsInWithTheUnionIdOfTheQqAccount() throws Exception {
        MockWebServer server = LocalApis.server();
        // QQ's /me answer is wrapped as callback( … ); the client has to strip the wrapper before
        // parsing the JSON.
        server.enqueue(new MockResponse().setBody(
                "callback( {\"client_id\":\"YOUR_QQ_APP_ID\",\"openid\":\"o1\",\"unionid\":\"u1\"} );"));
        Tencent.setNextLoginResponse(new JSONObject().put("openid", "o1").put("access_token", "t1")
                .put("expires_in", 7776000));

        LoginActivity login = openLogin();
        click(root(login), R.id.btn_login_qq);
        assertLoggedInThrough(login);
        // unionid=1 asks QQ to return the unionid along with the openid.
        assertEquals("/me?access_token=t1&unionid=1", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }
}
