package com.cyterio.multi.map;

import android.content.Context;
import android.os.Looper;

import com.cyterio.multi.model.favorite.FavoriteFolder;
import com.cyterio.multi.model.favorite.TitledText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoiSearcherTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<FavoriteFolder> results = new ArrayList<>();
    private final GeocoderProvider.PoiCallback callback = new GeocoderProvider.PoiCallback() {
        @Override
        public void onPoiResult(FavoriteFolder folder) {
            results.add(folder);
        }
    };

    @Test
    public void providerNumbersPickTheBackend() {
        assertEquals("由百度提供技术支持", new PoiSearcher(context, 1, 0, callback).getName());
        assertEquals("由高德提供技术支持", new PoiSearcher(context, 2, 0, callback).getName());
        assertEquals("由腾讯提供技术支持", new PoiSearcher(context, 3, 0, callback).getName());
        assertEquals("由谷歌提供技术支持", new PoiSearcher(context, 3, 1, callback).getName());
        try {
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
        shadowOf(Looper.getMainLooper()).idle();

        FavoriteFolder found = results.get(0);
        assertEquals(1, found.count);
        assertEquals("北京首都国际机场", found.favorites.get(0).note);
        assertEquals("北京市顺义区首都机场路", found.favorites.get(0).title);
        assertTrue(found.favorites.get(0).place.latitude > 40);

        FavoriteFolder elsewhere = results.get(1);
        assertEquals(11, elsewhere.count);
        assertNull(elsewhere.favorites);
        assertEquals(3, elsewhere.points.size());

        assertEquals(10, results.get(2).count);
    }

    private static TitledText query(String city, String keyword) {
        TitledText text = new TitledText();
        text.title = city;
        text.text = keyword;
        return text;
    }
}
