package com.cyterio.multi.module.main.function.location;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyterio.multi.R;
import com.cyterio.multi.geo.model.latlng.BaiduLatLng;
import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.geo.model.latlng.WgsLatLng;
import com.cyterio.multi.map.convert.CoordinateTransform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationInputActivityTest {

    // Tiananmen in GCJ-02, the maps' coordinates
    private static final double LAT = 39.908901;
    private static final double LNG = 116.397541;

    /** Started by LocationActivity's input button for a result. */
    private static LocationInputActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationInputActivity.class);
        return Robolectric.buildActivity(LocationInputActivity.class, intent).setup().get();
    }

    private static String[] fields(LocationInputActivity screen) {
        return new String[]{((EditText) screen.findViewById(R.id.et_input_lng)).getText().toString(),
                ((EditText) screen.findViewById(R.id.et_input_lat)).getText().toString()};
    }

    /** The point the screen returns for the typed numbers in the checked system; null if it stays open. */
    private static LatLng2 confirm(String lat, String lng, int system) {
        // Each call opens a fresh screen, so text left from one attempt never reaches the next.
        LocationInputActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_input_lat)).setText(lat);
        ((EditText) screen.findViewById(R.id.et_input_lng)).setText(lng);
        // The checked radio button names the system the typed numbers are in.
        screen.findViewById(system).performClick();
        screen.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(screen).getResultIntent();
        // A refused input sets no result intent, which this method returns as null.
        return result == null ? null : (LatLng2) result.getParcelableExtra("latLng");
    }

    @Test
    public void eachCoordinateSystemComesBackInTheMapsCoordinates() {
        // A GCJ-02 input comes back unchanged, to 1e-12.
        LatLng2 gcj = confirm(String.valueOf(LAT), String.valueOf(LNG), R.id.rb_gcj);
        assertEquals(LAT, gcj.latitude, 1e-12);
        assertEquals(LNG, gcj.longitude, 1e-12);

        // The Baidu point is made from the GCJ-02 one, and the screen converts it back. The round
        // trip only matches to 1e-5.
        BaiduLatLng bd = CoordinateTransform.toBaiduLatLon(LAT, LNG);
        LatLng2 fromBaidu = confirm(String.valueOf(bd.latitude), String.valueOf(bd.longitude), R.id.rb_baidu);
        assertEquals(LAT, fromBaidu.latitude, 1e-5);
        assertEquals(LNG, fromBaidu.longitude, 1e-5);

        LatLng2 fromWgs = confirm("39.907500", "116.391300", R.id.rb_earth);
        // A WGS-84 input must be shifted exactly as gpsToLatLon shifts it.
        WgsLatLng shifted = CoordinateTransform.gpsToLatLon(39.9075, 116.3913);
        assertEquals(shifted.latitude, fromWgs.latitude, 1e-12);
        assertEquals(shifted.longitude, fromWgs.longitude, 1e-12);

        // abroad WGS-84 is what the maps show
        LatLng2 paris = confirm("48.8584", "2.2945", R.id.rb_earth);
        assertEquals(48.8584, paris.latitude, 1e-12);
        assertEquals(2.2945, paris.longitude, 1e-12);
    }

    @Test
    public void badNumbersAreRefusedWithTheirMessage() {
        // A non-numeric value, latitude 91 and longitude -180.5 are each refused with their own
        // message, and no result is set.
        assertNull(confirm("39.9", "东经116", R.id.rb_gcj));
        assertEquals("经纬度格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(confirm("91", "116.4", R.id.rb_gcj));
        assertEquals("纬度应在 -90 到 90 之间", ShadowToast.getTextOfLatestToast());
        assertNull(confirm("39.9", "-180.5", R.id.rb_gcj));
        assertEquals("经度应在 -180 到 180 之间", ShadowToast.getTextOfLatestToast());
    }

    private static String[] paste(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // null clears the clipboard so that the empty-clipboard case can be tried.
        if (text == null) {
            clipboard.clearPrimaryClip();
        } else {
            clipboard.setPrimaryClip(ClipData.newPlainText("point", text));
        }
        LocationInputActivity screen = open();
        screen.findViewById(R.id.btn_read).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fields(screen);
    }

    @Test
    public void clipboardGivesLongitudeThenLatitude() {
        // Fields read [longitude, latitude]. The first number is always taken as longitude, labels
        // are skipped, integers stay as typed, and a single number fills only the longitude.
        assertEquals("[116.397541, 39.908901]", java.util.Arrays.toString(paste("116.397541,39.908901")));
        assertEquals("[-0.1276, 51.5072]", java.util.Arrays.toString(paste("lng -0.1276 lat 51.5072")));
        assertEquals("[116, 39]", java.util.Arrays.toString(paste("116,39")));
        assertEquals("[121.5, 31]", java.util.Arrays.toString(paste("经度 121.5 纬度 31")));
        assertEquals("[88.5, ]", java.util.Arrays.toString(paste("only 88.5")));

        // An empty clipboard leaves both fields empty and shows a message, and the screen stays
        // open.
        assertEquals("[, ]", java.util.Arrays.toString(paste(null)));
        assertEquals("剪切板为空", ShadowToast.getTextOfLatestToast());
        assertFalse(open().isFinishing());
    }
}
