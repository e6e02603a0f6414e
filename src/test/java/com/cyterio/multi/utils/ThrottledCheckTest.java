package com.cyterio.multi.utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cyterio.multi.callback.ResultCallback;
import com.cyterio.multi.service.MultiService;
import org.json.JSONArray;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;

/**
 * The maintenance gate of LoginActivity and SafeActivity: multi_lc.txt from a server on this
 * machine, reached through the setting "multi.service.url" that MultiService reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ThrottledCheckTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Written from the callback's thread while the test thread polls its size, hence a thread-safe
     * list.
     */
    private final List<Boolean> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Set before every check, since each test starts its own server on a new port.
        System.setProperty("multi.service.url", server.url("/api/").toString());
        forgetLastAnswer();
    }

    @After
    public void tearDown() throws Exception {
        forgetLastAnswer();
        System.clearProperty("multi.service.url");
        server.shutdown();
    }

    /** The last answer is kept in static fields for three hours: no test starts or leaves one. */
    private static void forgetLastAnswer() throws Exception {
        Field field = ThrottledCheck.class.getDeclaredField("lastCheckTime");
        field.setAccessible(true);
        field.setLong(null, 0L);
    }

    private void check(int expectedResults) throws InterruptedException {
        ThrottledCheck.checkWithThrottle(new ThrottledCheck.ThrottleCallback() {
            @Override
            public void onResult(boolean success) {
                results.add(success);
            }
        });
        // Waits up to five seconds for the expected number of answers.
        for (int i = 0; i < 100 && results.size() < expectedResults; i++) {
            Thread.sleep(50);
        }
        // A second answer to one check would come right after the first.
        Thread.sleep(200);
    }

    @Test
    public void maintenanceBlocksAndIsKeptWhileABadFileAnswersOnceAndIsAskedAgain() throws Exception {
        // A reply that is not JSON lets the check pass but is not kept, so the next check asks
        // again and gets the maintenance answer.
        server.enqueue(new MockResponse().setBody("not json"));
        server.enqueue(new MockResponse().setBody("{\"s\":100}"));
        check(1);
        assertEquals(1, results.size());
        assertEquals(true, results.get(0));

        check(2);
        // This check is answered from the kept maintenance answer without a request, which is why
        // the server sees two requests for three checks.
        check(3);
        assertEquals(false, results.get(1));
        assertEquals(false, results.get(2));
        assertEquals(3, results.size());
        assertEquals(2, server.getRequestCount());
    }

    /** The feature switches (multi_function.txt) come from the same server. */
    @Test
    public void anEmptyFunctionsFileAnswersAsAFailure() throws Exception {
        // An empty body is reported through onFailure, not as an empty array.
        server.enqueue(new MockResponse().setBody(""));
        MultiService.callFunction(new ResultCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray response) {
                results.add(true);
            }

            @Override
            public void onFailure() {
                results.add(false);
            }
        });
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("[false]", results.toString());
    }
}
