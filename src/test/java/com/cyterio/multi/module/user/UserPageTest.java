package com.cyterio.multi.module.user;

import android.content.Intent;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.cyterio.multi.R;
import com.cyterio.multi.module.user.pay.BuyActivity;
import com.cyterio.multi.utils.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest extends Screens {

    @Test
    public void theUserPageShowsTheAccountAndItsMembershipEndAndLeadsToBuying() throws Exception {
        signUp("Lucy001", "secret1", "13900139001");
        UserManager.getInstance().logIn("Lucy001", "secret1");
        idle();
        // The server wrote the membership of a paid order.
        final Date end = new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        // A record addressed only by the user's id, so the save writes vipEnd without going
        // through the cached user.
        CloudUser record = AVObject.createWithoutData(CloudUser.class,
                UserManager.getInstance().getCurrentUser().getObjectId());
        record.setVipEnd(end);
        record.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
            }
        });
        // The cached user is written by neither the save nor the store, so it has to be refreshed
        // before the page reads it.
        UserManager.getInstance().getCurrentUser().refresh();

        // MainActivity's drawer (goToUserInfo) opens it for a logged-in user.
        UserInfoActivity page = open(UserInfoActivity.class, new Intent());
        assertEquals("用户名：Lucy001", ((TextView) page.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("手机号：13900139001", ((TextView) page.findViewById(R.id.tv_phone)).getText().toString());
        // The expected text uses the app's own formatter, so the check does not hang on the time
        // zone or date style.
        assertEquals("会员到期：" + DateFormatter.formatDateTime(end.getTime()),
                ((TextView) page.findViewById(R.id.tv_vip_end)).getText().toString());
        click(root(page), R.id.btn_buy);
        next(page, BuyActivity.class);
    }
}
