package com.cyterio.multi.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.avos.avoscloud.AVException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AvErrorHandlerTest {

    private static String toastFor(int code) {
        AvErrorHandler.handleError(new AVException(code, "x"));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachCodeShowsItsMessage() {
        assertEquals("用户名或密码错误", toastFor(210));
        assertEquals("用户名或密码错误", toastFor(211));
        assertEquals("错误次数过多 15分钟后再试", toastFor(219));
        assertEquals("验证码错误或过期", toastFor(603));
        assertEquals("过于频繁 或该号码达到今日限额", toastFor(601));
        // A code with no message of its own shows its number after the prefix.
        assertEquals("未知错误:800", toastFor(800));
        // getErrorMessage gives the same text the toast shows.
        assertEquals(toastFor(603), AvErrorHandler.getErrorMessage(new AVException(603, "x")));
    }

    @Test
    public void codeZeroTellsSlowFromNoNetwork() {
        // Robolectric starts with an active network, so code 0 reads as a slow connection; once
        // there is no active network it reads as none.
        assertEquals("当前网络连接慢", toastFor(0));
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("无网络连接", toastFor(0));
    }

    @Test
    public void anInterceptorTakesTheCodeOverAndNoErrorIsNotHandled() {
        // A null exception is not handled and has no message.
        assertFalse(AvErrorHandler.handleErrorWith(null, null));
        assertNull(AvErrorHandler.getErrorMessage(null));
        assertTrue(AvErrorHandler.handleErrorWith(new AVException(210, "x"), new AvErrorHandler.CodeInterceptor() {
            @Override
            public boolean intercept(int code) {
                return code == 210;
            }
        }));
        // An interceptor that takes the code makes handleErrorWith return true without showing a
        // toast.
        assertNull(ShadowToast.getLatestToast());
    }
}
