/*
 * Lets the user enter a latitude and longitude, preview it on a map and return it to the caller.
 * validateInput parses both fields into the shared latitude and longitude fields, which showOnMap
 * and confirmResult read, so each calls it first and acts only on true. The preview marks the
 * input together with its converted points, and confirming wraps it according to the checked
 * coordinate system.
 */
package com.cyterio.multi.module.main.function.location;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RadioGroup;

import com.cyterio.multi.base.BaseActivity;
import com.cyterio.multi.R;
import com.cyterio.multi.map.convert.CoordinateTransform;
import com.cyterio.multi.geo.model.latlng.BaiduLatLng;
import com.cyterio.multi.geo.model.latlng.GcjLatLng;
import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.geo.model.latlng.LatLngBase;
import com.cyterio.multi.utils.ClipboardUtils;
import com.cyterio.multi.utils.DensityUtils;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.ui.toast.ToastUtils;

public class LocationInputActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until the first successful map preview, which creates and shows it.
     */
    private MapView mapView;
    private AppCompatEditText lngEdit, latEdit;
    private RadioGroup systemGroup;
    private Button confirmButton;
    private View swapButton;

    private RotateAnimation rotateAnim;
    private TranslateAnimation latAnim, lngAnim;

    /**
     * Last values written by validateInput; they start at 0 and may hold rejected values after a
     * failed check, so read them only after it returns true.
     */
    private double latitude = 0;
    private double longitude = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_input;
    }

    @Override
    protected void initViews() {
        lngEdit = findViewById(R.id.et_input_lng);
        latEdit = findViewById(R.id.et_input_lat);
        systemGroup = findViewById(R.id.rg_system);
        confirmButton = findViewById(R.id.btn_confirm);
        swapButton = findViewById(R.id.imgBtn_swap);
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle("输入经纬度");
    }

    @Override
    protected void initData() {

        bindClickListeners();

    }

    private void bindClickListeners() {

        findViewById(R.id.btn_read).setOnClickListener(this);
        findViewById(R.id.btn_map).setOnClickListener(this);
        // Uses swapButton and confirmButton, so initViews must already have assigned them or this
        // throws NullPointerException.
        swapButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Parses both fields into the latitude and longitude fields and returns true only when both
     * parse and lie within range.
     */
    private boolean validateInput() {

        boolean valid = false;
        final String latitude_str = latEdit.getText().toString().trim();
        final String longitude_str = lngEdit.getText().toString().trim();

        try {
            // Both fields are assigned before any range check, so a parsed latitude is kept even
            // when the longitude then fails to parse.
            latitude = Double.valueOf(latitude_str);
            longitude = Double.valueOf(longitude_str);

        } catch (NumberFormatException numberFormatException) {
            ToastUtils.show(R.string.latLng_invalid);
            return valid;
        }

        // An exact zero is nudged to 0.0000001, so the stored value is never 0; typing "0" for
        // latitude stores 1.0E-7 and still passes the range check.
        if (latitude == 0) {
            latitude += 0.0000001;
        }

        if (longitude == 0) {
            longitude += 0.0000001;
        }

        // Latitude is checked first, so when both are out of range only the latitude error is
        // shown; e.g. 95 and 200 show lat_error.
        if (Math.abs(latitude) > 90) {
            ToastUtils.show(R.string.lat_error);
        } else if (Math.abs(longitude) > 180) {
            ToastUtils.show(R.string.lng_error);
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_read:
                // Clipboard numbers fill longitude first, then latitude; a null result (empty
                // clipboard) leaves both fields untouched.
                String[] infos = readClipboardCoords();
                if (infos != null) {
                    lngEdit.setText(infos[0]);
                    latEdit.setText(infos[1]);
                }
                break;

            case R.id.btn_map:
                showOnMap();
                break;

            case R.id.imgBtn_swap:
                swapFields();
                break;

            case R.id.btn_confirm:
                if (validateInput()) {
                    confirmResult();
                }
                break;
        }
    }

    private void showOnMap() {
        if (validateInput()) {

            // The map view is initialised once: onCreate and onResume are forwarded by hand the
            // first time, and later calls reuse it.
            if (mapView == null) {
                mapView = findViewById(R.id.mapView);
                mapView.onCreate(null);
                mapView.onResume();
                mapView.setVisibility(View.VISIBLE);
            }

            TencentMap map = mapView.getMap();

            // Clears earlier markers so repeated previews don't pile up; each call adds three.
            map.clearAllOverlays();

            // The typed numbers are taken as GCJ02: one conversion gives WGS84 and the other BD09,
            // each drawn as its own titled marker.
            LatLngBase wgsLatLng = new GcjLatLng(latitude, longitude).toWgs84();
            BaiduLatLng bdLatLng = CoordinateTransform.toBaiduLatLon(latitude, longitude);


            LatLng tcLatLng = new LatLng(latitude, longitude);

            LatLng wLatLng = new LatLng(wgsLatLng.latitude, wgsLatLng.longitude);

            LatLng bLatLng = new LatLng(bdLatLng.latitude, bdLatLng.longitude);

            map.addMarker(new MarkerOptions()
                    .position(tcLatLng)
                    .title("GCJ02")
                    .anchor(0.5f, 1.0f)
                    .icon(BitmapDescriptorFactory.defaultMarker())
                    .draggable(false)).showInfoWindow();

            map.addMarker(new MarkerOptions()
                    .position(wLatLng)
                    .title("WGS84")
                    .anchor(0.5f, 1.0f)
                    .icon(BitmapDescriptorFactory.defaultMarker())
                    .draggable(false)).showInfoWindow();

            map.addMarker(new MarkerOptions()
                    .position(bLatLng)
                    .title("BD09")
                    .anchor(0.5f, 1.0f)
                    .icon(BitmapDescriptorFactory.defaultMarker())
                    .draggable(false)).showInfoWindow();

            // The bounds span all three markers, and the camera animates to fit them with
            // DensityUtils.dpToPx(60) as padding.
            LatLngBounds bounds = LatLngBounds.builder()
                    .include(bLatLng)
                    .include(wLatLng)
                    .include(tcLatLng)
                    .build();

            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                    DensityUtils.dpToPx(60)));
        }
    }


    private void confirmResult() {
        LatLngBase latLng = null;

        // Each radio choice wraps the validated numbers in a different coordinate type, whose
        // toLatLng() gives the returned value; with nothing checked the default matches rb_gcj.
        switch (systemGroup.getCheckedRadioButtonId()) {
            case R.id.rb_gcj:
                latLng = new LatLng2(latitude, longitude);
                break;

            case R.id.rb_baidu:
                latLng = new BaiduLatLng(latitude, longitude).toLatLng();
                break;

            case R.id.rb_earth:
                latLng = new GcjLatLng(latitude, longitude);
                break;

            default:
                latLng = new LatLng2(latitude, longitude);
        }

        Intent intent = new Intent();
        intent.putExtra("latLng", latLng.toLatLng());
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * 经纬度交换
     */
    private void swapFields() {
        // Both trimmed strings are read before either field is written, so neither value is lost.
        String latitude_str = latEdit.getText().toString().trim();
        String longitude_str = lngEdit.getText().toString().trim();

        latEdit.setText(longitude_str);
        lngEdit.setText(latitude_str);


        if (rotateAnim == null) {
            rotateAnim = new RotateAnimation(0, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);

            rotateAnim.setDuration(160);
        }

        swapButton.startAnimation(rotateAnim);


        if (latAnim == null) {
            // Slides the latitude field 30 px left and back: one repeat in REVERSE mode gives 80
            // ms out plus 80 ms back, matching the 160 ms rotation.
            latAnim = new TranslateAnimation(0, -30, 0, 0);
            latAnim.setDuration(80);
            latAnim.setRepeatCount(1);
            latAnim.setRepeatMode(Animation.REVERSE);
        }

        latEdit.startAnimation(latAnim);


        if (lngAnim == null) {
            lngAnim = new TranslateAnimation(0, 30, 0, 0);
            lngAnim.setDuration(80);
            lngAnim.setRepeatCount(1);
            lngAnim.setRepeatMode(Animation.REVERSE);
        }

        lngEdit.startAnimation(lngAnim);
    }

    /**
     * 在剪切板中提取经纬度
     */
    @Nullable
    private String[] readClipboardCoords() {
        CharSequence clipboardText = ClipboardUtils.getClipboardText();
        if (clipboardText != null) {
            // Slots start null; with fewer than two numbers in the text the missing entries stay
            // null and are still returned, so onClick sets the fields from them.
            String[] infos = new String[2];
            // A number is an integer or a decimal with its sign; zeros alone are skipped.
            Matcher matcher = Pattern.compile("(\\+|-)?([1-9]\\d*(\\.\\d+)?|0\\.\\d*[1-9]\\d*)")
                    .matcher(clipboardText);
            int i = 0;
            // Takes the first two matches in text order and stops; e.g. "116.397, 39.908" gives
            // {"116.397", "39.908"}, and "0, 12" gives {"12", null} since a bare 0 doesn't match.
            while (matcher.find()) {
                infos[i++] = matcher.group();
                if (i == 2)
                    break;
            }
            return infos;
        } else {
            ToastUtils.show("剪切板为空");
            return null;
        }
    }
}
