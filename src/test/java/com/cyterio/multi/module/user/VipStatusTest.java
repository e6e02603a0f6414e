package com.cyterio.multi.module.user;

import android.os.SystemClock;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.CloudStore;
import com.cyterio.multi.Statics;
import com.cyterio.multi.module.guide.StartActivity;
import com.cyterio.multi.utils.DaniuNative;
import com.cyterio.multi.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static com.cyterio.multi.module.user.Buyers.logInNew;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VipStatusTest extends Screens {
    private static final long MINUTE = 60000L;
    private static final long HOUR = 60 * MINUTE;

    private final UserManager manager = UserManager.getInstance();
    /**
     * Boxed, so that null means no answer has arrived yet.
     */
    private Boolean answer;
    // Kept here: VipCheckThread holds its callback weakly.
    private final UserManager.VipStatusCallback vipCallback = isVip -> answer = isVip;
    private final UserManager.VipCheckCallback trialCallback = valid -> answer = valid;
    // The backend's clock is the wall clock; the app's server time runs on the device's monotonic
    // clock from its last sync, which is this far behind.
    private long offset;

    @Before
    public void ownPrefs() {
        // Each test starts from reset shared state.
        Statics.reset();
    }

    private boolean refreshVip() throws InterruptedException {
        // Cleared first, so the wait below ends on this call's answer and not on an earlier one.
        answer = null;
        manager.refreshVip(vipCallback);
        idleUntil(() -> answer != null);
        return answer;
    }

    private boolean checkTrial() throws InterruptedException {
        answer = null;
        manager.checkVipStatusWithCallback(trialCallback);
        idleUntil(() -> answer != null);
        return answer;
    }

    /**
     * Server time is offset plus the monotonic clock, so the clock moves by the gap. With offset
     * 1,000,000 and 5,000 ms elapsed, reaching 1,010,000 advances it by 5,000 ms.
     */
    private void advanceTo(long serverTime) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(serverTime - offset - SystemClock.elapsedRealtime()));
    }

    /** A paid monthly WeChat order of username, through the backend's billing functions. */
    @SuppressWarnings("unchecked")
    private static void buyMonth(String username) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", username);
        params.put("productID", "031");
        params.put("extraMsg", "");
        HashMap<String, Object> order = AVCloud.callFunction("wxpayPreOrderV2", params);
        String prepayId = ((Map<String, String>) order.get("data")).get("prepayid");
        // The order is marked paid before wxQueryOrder, so the query finds a payment and writes
        // the VIP dates.
        CloudStore.markPaid(prepayId);
        AVCloud.callFunction("wxQueryOrder", Collections.singletonMap("prepayID", prepayId));
    }

    @Test
    public void vipHoldsFromStartToEndAndWarnsInItsLast48Hours() throws Exception {
        logInNew("member");
        // No VIP dates: after one server round the user is not VIP.
        assertFalse(refreshVip());
        assertEquals(0, manager.getVipLevel());
        // Taken after the first server round, when the login has synced server time to the
        // monotonic clock.
        offset = System.currentTimeMillis() - SystemClock.elapsedRealtime();

        buyMonth("member");
        // A minute on, the user is refreshed, as the payment result screen does.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        manager.getCurrentUser().refresh();
        assertTrue(refreshVip());
        assertEquals(1, manager.getVipLevel());
        long end = manager.getCurrentUser().getVipEnd().getTime();

        // Level 2 is the warning level. It starts 48 hours before the end, and one minute on
        // either side of that moment is checked.
        advanceTo(end - 48 * HOUR - MINUTE);
        assertTrue(refreshVip());
        assertEquals(1, manager.getVipLevel());
        advanceTo(end - 48 * HOUR + MINUTE);
        assertTrue(refreshVip());
        assertEquals(2, manager.getVipLevel());
        advanceTo(end - MINUTE);
        assertTrue(refreshVip());
        // One minute past the end, VIP is over and the level falls to 0.
        advanceTo(end + MINUTE);
        assertFalse(refreshVip());
        assertFalse(manager.isVip());
        assertEquals(0, manager.getVipLevel());

        // A new login asks the server's time again: the device's clock counts for nothing.
        manager.logOut();
        manager.logIn("member", "secret1");
        idle();
        assertTrue(refreshVip());
        assertEquals(1, manager.getVipLevel());
        // Logging out drops VIP and level at once, and a later refresh still finds no VIP.
        manager.logOut();
        assertFalse(manager.isVip());
        assertEquals(0, manager.getVipLevel());
        assertFalse(refreshVip());
    }

    @Test
    public void trialLastsTwelveHoursOfServerTime() throws Exception {
        manager.logOut();
        assertFalse(checkTrial());

        // A new process has no server time until the app's start syncs it.
        Field serverTime = UserManager.class.getDeclaredField("serverTime");
        serverTime.setAccessible(true);
        // A server time of 0 is what an unsynced process has. StartActivity's sync must bring it
        // back before the trial is checked.
        serverTime.setLong(manager, 0L);
        Robolectric.buildActivity(StartActivity.class).setup();
        idleUntil(() -> !manager.isTimeUnsynced());
        logInNew("trier");
        // Taken again, since the StartActivity sync set a new base.
        offset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        long start = System.currentTimeMillis();
        // Only a trial the backend holds for this install counts.
        CloudStore.startTrial("com.cyterio.multi", DaniuNative.lI1(RuntimeEnvironment.getApplication()), start);
        assertTrue(checkTrial());
        // The twelve-hour limit is checked one second on either side.
        advanceTo(start + 12 * HOUR - 1000);
        assertTrue(checkTrial());
        advanceTo(start + 12 * HOUR + 1000);
        assertFalse(checkTrial());
        // The expiry is also remembered in prefs under this key.
        assertTrue(PrefsHelper.getBoolean("temp_vip_timeout", false));
    }
}
