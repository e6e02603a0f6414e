package com.cyterio.multi.module.main.function.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterio.multi.LocalApis;
import com.cyterio.multi.R;
import com.cyterio.multi.Statics;
import com.cyterio.multi.database.Rows;
import com.cyterio.multi.model.favorite.Favorite;
import com.cyterio.multi.module.search.SearchResultItem;
import com.cyterio.multi.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationSearchActivityTest {

    @Before
    public void setUp() {
        Statics.reset();
        // The history table starts empty here because the second screen must list exactly the one
        // place picked in this test.
        Rows.clear("collection_position", "mock_location_history", "search_history");
    }

    /**
     * Opens the screen as the map screen's search button does (LocationActivity: an intent naming
     * this class, started for a result).
     */
    private static LocationSearchActivity open() {
        // The screen is named by its class name string, as the map screen's search button does.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.cyterio.multi.module.main.function.location.LocationSearchActivity");
        return Robolectric.buildActivity(LocationSearchActivity.class, intent).setup().get();
    }

    private static void search(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        screen.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity screen, int list, int position) {
        ((ListView) screen.findViewById(list)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SearchResultItem returned(Activity screen) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getParcelableExtra("data");
    }

    @Test
    public void foundPlaceGoesBackToTheMapAndIntoTheHistory() {
        LocationSearchActivity screen = open();
        // With no map chosen, Baidu serves the search and the provider line says so.
        assertEquals("由百度提供技术支持", ((TextView) screen.findViewById(R.id.tv_provider)).getText().toString());
        search(screen, "天安门");
        // No city typed: Baidu's in-city search names the cities that have the place; a tap
        // searches there.
        ListView cities = screen.findViewById(R.id.lv_city);
        assertEquals(View.VISIBLE, cities.getVisibility());
        assertEquals("北京市", cities.getItemAtPosition(0));
        tap(screen, R.id.lv_city, 0);

        ListView results = screen.findViewById(R.id.lv_result);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("天安门", ((Favorite) results.getItemAtPosition(0)).note);
        tap(screen, R.id.lv_result, 0);
        SearchResultItem found = returned(screen);
        assertEquals("北京市东城区东长安街", found.title);
        assertEquals(39.908901, found.place.latitude, 1e-6);

        // A new screen lists the earlier pick in its history, and tapping it returns the same
        // title and place.
        LocationSearchActivity next = open();
        ListView history = next.findViewById(R.id.lv_history);
        assertEquals(1, history.getCount());
        tap(next, R.id.lv_history, 0);
        SearchResultItem again = returned(next);
        assertEquals(found.title, again.title);
        assertEquals(found.place, again.place);
    }

    @Test
    public void tencentSearchAsksItsWebServiceOnThisMachine() throws Exception {
        // Map choice 3 sends the search to the Tencent web service, which LocalApis serves from a
        // local MockWebServer.
        PrefsHelper.putInt("user_map", 3);
        MockWebServer server = LocalApis.server();
        // Exactly one reply is queued, in the service's shape: status 0 and a data list with
        // title, address and location.
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"data\":[{\"title\":\"外滩\","
                + "\"address\":\"上海市黄浦区中山东一路\",\"location\":{\"lat\":31.238014,\"lng\":121.494966}}]}"));
        LocationSearchActivity screen = open();
        search(screen, "外滩");

        // This waits up to 5 s for the request. The keyword is passed as typed, and the boundary
        // asks for the whole country.
        HttpUrl asked = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("外滩", asked.queryParameter("keyword"));
        assertEquals("region(全国)", asked.queryParameter("boundary"));
        ListView results = screen.findViewById(R.id.lv_result);
        // The reply arrives after the search returns, so the list is polled up to 300 times at 10
        // ms each.
        for (int i = 0; i < 300 && results.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("上海市黄浦区中山东一路", ((Favorite) results.getItemAtPosition(0)).title);
    }
}
