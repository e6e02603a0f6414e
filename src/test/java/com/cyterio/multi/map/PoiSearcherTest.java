package com.cyterio.multi.map;

import android.content.Context;
import android.os.Looper;

import com.cyterio.multi.LocalApis;
import com.cyterio.multi.model.favorite.FavoriteFolder;
import com.cyterio.multi.model.favorite.TitledText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoiSearcherTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<FavoriteFolder> results = new ArrayList<>();
    /**
     * Every delivered result is collected in order, so tests can count deliveries.
     */
    private final GeocoderProvider.PoiCallback callback = new GeocoderProvider.PoiCallback() {
        @Override
        public void onPoiResult(FavoriteFolder folder) {
            results.add(folder);
        }
    };

    @Test
    public void providerNumbersPickTheBackend() {
        // The second argument picks the keyword provider. With provider 3, geo service 1 gives
        // Google.
        assertEquals("由百度提供技术支持", new PoiSearcher(context, 1, 0, callback).getName());
        assertEquals("由高德提供技术支持", new PoiSearcher(context, 2, 0, callback).getName());
        assertEquals("由腾讯提供技术支持", new PoiSearcher(context, 3, 0, callback).getName());
        assertEquals("由谷歌提供技术支持", new PoiSearcher(context, 3, 1, callback).getName());
        try {
            // Provider 4 is rejected in the constructor.
            new PoiSearcher(context, 4, 0, callback);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void baiduResultsCarryTheirCodes() {
        PoiSearcher searcher = new PoiSearcher(context, 1, 0, callback);
        searcher.search(query("北京", "机场"));
        searcher.search(query("北京市", "广场"));
        searcher.search(query("北京", "没有这个地方"));
        // Running the main looper delivers the three results in search order.
        shadowOf(Looper.getMainLooper()).idle();

        FavoriteFolder found = results.get(0);
        // Code 1 comes with places.
        assertEquals(1, found.resultCode);
        assertEquals("北京首都国际机场", found.favorites.get(0).note);
        assertEquals("北京市顺义区首都机场路", found.favorites.get(0).title);
        assertTrue(found.favorites.get(0).place.latitude > 40);

        FavoriteFolder elsewhere = results.get(1);
        // Code 11 comes with a list of cities instead of places.
        assertEquals(11, elsewhere.resultCode);
        assertNull(elsewhere.favorites);
        assertEquals(3, elsewhere.cities.size());

        // Code 10 means nothing was found.
        assertEquals(10, results.get(2).resultCode);
    }

    /** Runs the main looper until a result arrives (the web searches answer on OkHttp's threads). */
    private void waitForResult() throws InterruptedException {
        // This waits up to about 3 s (300 x 10 ms).
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Google (geo service 1) and Tencent (keyword provider 3) ask the local server. */
    @Test
    public void aSearchAfterADroppedOneIsDelivered() throws Exception {
        MockWebServer server = LocalApis.server();
        // Geo service 1, then 0, so both web backends get the same checks.
        for (int geo = 1; geo >= 0; geo--) {
            results.clear();
            PoiSearcher searcher = new PoiSearcher(context, 3, geo, callback);
            // The first answer is delayed 1 s, so the cancel lands while it is still running. The
            // second answers at once.
            server.enqueue(new MockResponse().setBody("{}").setBodyDelay(1, TimeUnit.SECONDS));
            server.enqueue(new MockResponse().setBody("{}"));
            searcher.search(query("", "外滩"));
            // This waits until the server holds the first request, so the cancel hits a running
            // search.
            server.takeRequest(5, TimeUnit.SECONDS);
            // the keyword was cleared while it ran, then a new search is started
            searcher.cancel();
            searcher.search(query("", "外滩"));
            server.takeRequest(5, TimeUnit.SECONDS);
            waitForResult();
            // Only the second search's result arrives. The cancelled one is dropped even though
            // its answer comes later.
            assertEquals(1, results.size());
        }
    }

    @Test
    public void aResultAlreadyPostedIsNotDeliveredAfterRelease() throws Exception {
        MockWebServer server = LocalApis.server();
        for (int geo = 1; geo >= 0; geo--) {
            PoiSearcher searcher = new PoiSearcher(context, 3, geo, callback);
            server.enqueue(new MockResponse().setBody("{}"));
            searcher.search(query("", "外滩"));
            server.takeRequest(5, TimeUnit.SECONDS);
            // This waits until the result has been posted to the main looper but has not run yet.
            for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(10);
            }
            // Release comes before idle, so the already posted result must not reach the callback.
            searcher.release();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // AMap answers (here: no network) through its own handler; a search started alongside
        // shows when it has
        PoiSearcher released = new PoiSearcher(context, 2, 0, callback);
        released.search(query("上海", "外滩"));
        released.release();
        new PoiSearcher(context, 2, 0, callback).search(query("上海", "外滩"));
        waitForResult();
        // The extra wait lets a late answer from the released searcher show up before the count.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // One result in total: none from any released searcher, and one from the last search.
        assertEquals(1, results.size());
    }

    private static TitledText query(String city, String keyword) {
        TitledText text = new TitledText();
        text.title = city;
        text.text = keyword;
        return text;
    }
}
