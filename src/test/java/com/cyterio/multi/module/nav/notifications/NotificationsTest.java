package com.cyterio.multi.module.nav.notifications;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.Statics;
import com.cyterio.multi.module.badge.DotBadge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * multi_notification.txt comes from a server on this machine, reached through the setting
 * "multi.service.url" that MultiService reads for its base URL.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * One day is 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // The base URL ends in "/api/", so the file is requested as /api/multi_notification.txt.
        System.setProperty("multi.service.url", server.url("/api/").toString());
        Statics.reset();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("multi.service.url");
        server.shutdown();
    }

    /** The file's own format: a JSON array, deflated (zlib) and Base64 without padding. */
    private void serve(String... notices) {
        StringBuilder json = new StringBuilder("[");
        for (String notice : notices) {
            // A comma goes before every notice but the first. The builder holding only "[" has
            // length 1.
            json.append(json.length() > 1 ? "," : "").append(notice);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(json.append("]").toString().getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        // There is only one deflate call into 4096 bytes, so the notices served must compress to
        // less than that.
        byte[] buf = new byte[4096];
        int n = deflater.deflate(buf);
        byte[] out = new byte[n];
        System.arraycopy(buf, 0, out, 0, n);
        server.enqueue(new MockResponse().setBody(Base64.encodeToString(out, Base64.NO_PADDING | Base64.NO_WRAP)));
    }

    /**
     * svc and evc bound the app version. Take notices 18–20 kept, 21–30 dropped and 10–19 dropped:
     * that leaves version 20. "its" is the expiry time in ms.
     */
    private static String notice(int id, int svc, int evc, long expiry) {
        return "{\"id\":" + id + ",\"svc\":" + svc + ",\"evc\":" + evc + ",\"title\":\"通知" + id
                + "\",\"detail\":\"内容" + id + "\",\"its\":" + expiry + "}";
    }

    @Test
    public void aNewNoticeIsFetchedListedAndShown() throws Exception {
        serve(notice(7, 18, 20, System.currentTimeMillis() + DAY));
        // Started from the app's start.
        NotificationRepository.getInstance().checkAsync();
        // checkAsync runs off the main thread. The loop polls up to 100 × 50 ms = 5 s for the nav
        // item's dot.
        for (int i = 0; i < 100 && !DotBadge.hasDot("nav_notification"); i++) {
            Thread.sleep(50);
        }
        // The new notice also puts a dot on the drawer toggle.
        assertTrue(DotBadge.hasDot("action_bar_drawer_toggle_badge"));
        assertEquals("/api/multi_notification.txt", server.takeRequest().getPath());

        // Started by MainActivity's drawer item "notifications" with this intent.
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)).setup().get();
        ListView listView = list.findViewById(R.id.lv_notification);
        assertEquals(1, listView.getAdapter().getCount());
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(list).getNextStartedActivity();
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, open).setup().get();
        assertEquals("通知7", ((TextView) detail.findViewById(R.id.tv_notification_title)).getText().toString());
        assertEquals("内容7", ((TextView) detail.findViewById(R.id.tv_notification_detail)).getText().toString());
    }

    @Test
    public void onlyUnexpiredNoticesForThisVersionAreKept() {
        long now = System.currentTimeMillis();
        // Notice 2 expired 1 s ago, notice 3 is too new for this version, and notice 4 is too old,
        // so only notice 1 stays.
        serve(notice(1, 18, 20, now + DAY), notice(2, 18, 20, now - 1000),
                notice(3, 21, 30, now + DAY), notice(4, 10, 19, now + DAY));
        new NotificationChecker().run();
        assertEquals(1, NotificationStore.loadAll().size());
        assertEquals(1, NotificationStore.loadAll().get(0).notificationId);
    }

    @Test
    public void theServerIsAskedAtMostOnceADay() {
        long now = System.currentTimeMillis();
        // An empty list sets no check time, so the next run asks again.
        server.enqueue(new MockResponse().setBody(""));
        new NotificationChecker().run();
        serve(notice(1, 18, 20, now + DAY));
        new NotificationChecker().run();
        serve(notice(2, 18, 20, now + DAY));
        // The previous run stored a notice within the day, so this run sends no request. Notice 2
        // is never fetched or stored.
        new NotificationChecker().run();
        assertEquals(2, server.getRequestCount());
        assertEquals(1, NotificationStore.loadAll().size());
        // loadKeys holds the ids as strings.
        assertFalse(NotificationStore.loadKeys().contains("2"));
    }
}
