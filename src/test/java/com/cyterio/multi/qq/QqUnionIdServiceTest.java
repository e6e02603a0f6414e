package com.cyterio.multi.qq;

import com.cyterio.multi.LocalApis;
import com.cyterio.multi.callback.ResultCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QqUnionIdServiceTest {

    /** What getUnionId hands its callback for a reply from QQ's graph API. */
    private static Object answerTo(MockResponse reply) throws Exception {
        MockWebServer server = LocalApis.server();
        server.enqueue(reply);
        // Capacity one: poll takes the first answer, and a second answer to the same reply would
        // make add throw inside the callback.
        final BlockingQueue<Object> results = new ArrayBlockingQueue<>(1);
        QqUnionIdService.getUnionId("token1", new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                results.add(json.toString());
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        });
        // takeRequest gives null after five seconds without a request, so a service that never
        // calls the server fails here on getPath.
        assertEquals("/me?access_token=token1&unionid=1", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // Null after five seconds means no callback ran at all.
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void theJsonInsideTheCallbackIsParsed() throws Exception {
        // The JSON is wrapped as "callback( ... );" with spaces and a trailing newline, and only
        // the object inside reaches onSuccess.
        assertEquals("{\"openid\":\"o1\",\"unionid\":\"u1\"}",
                answerTo(new MockResponse().setBody("callback( {\"openid\":\"o1\",\"unionid\":\"u1\"} );\n")));
    }

    @Test
    public void aFailedOrMalformedReplyFails() throws Exception {
        // A non-200 code fails even with a well-formed body; so do a cut object and a body with no
        // wrapper.
        assertEquals("failure", answerTo(new MockResponse().setResponseCode(500).setBody("callback( {} );")));
        assertEquals("failure", answerTo(new MockResponse().setBody("callback( {\"openid\": );")));
        assertEquals("failure", answerTo(new MockResponse().setBody("error")));
    }
}
