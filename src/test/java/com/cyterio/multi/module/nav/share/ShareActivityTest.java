package com.cyterio.multi.module.nav.share;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyterio.multi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void sharingToMomentsNeedsAWeChatThatSupportsThem() {
        Context app = RuntimeEnvironment.getApplication();
        // As MainActivity.shareApp starts it from the drawer's share item.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class)).setup().get();
        activity.findViewById(R.id.btn_share).performClick();
        // Idling runs the click's posted work, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // There is no WeChat app here, so the SDK reports no Moments support.
        assertEquals("当前版本微信不支持分享到朋友圈", ShadowToast.getTextOfLatestToast());
    }
}
