/*
 * Stand-in for the Baidu map SDK (BaiduLBS_Android, not served by any registry): the map. It keeps
 * the camera (MapStatus, starting over Beijing) and the listeners and answers them back: a camera
 * update takes effect at once and is reported to the status listener after the call returns; a tap
 * is reported at the point under the finger. Layers and my-location data are accepted and not
 * drawn.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import lbs.Earth;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler main = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(0, new LatLng(39.908901, 116.397541), 0, 12, null);
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener clickListener;
    private OnMapLoadedCallback loadedCallback;
    private OnMapTouchListener touchListener;
    private float downX;
    private float downY;
    private boolean loaded;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The camera, with the bounds of what the view shows at its current size.
     */
    public MapStatus getMapStatus() {
        double w = view.getWidth() / 2.0;
        double h = view.getHeight() / 2.0;
        double[] ne = Earth.offset(status.target.latitude, status.target.longitude, status.zoom, w, -h);
        double[] sw = Earth.offset(status.target.latitude, status.target.longitude, status.zoom, -w, h);
        return new MapStatus(status.rotate, status.target, status.overlook, status.zoom,
                new LatLngBounds(new LatLng(ne[0], ne[1]), new LatLng(sw[0], sw[1])));
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = update.apply(status);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    MapStatus now = getMapStatus();
                    statusListener.onMapStatusChangeStart(now);
                    statusListener.onMapStatusChange(now);
                    statusListener.onMapStatusChangeFinish(now);
                }
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setBaiduHeatMapEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
    }

    /**
     * Drags and pinches never move the camera here, unlike the real map, which pans and zooms with
     * them.
     */
    void touch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && clickListener != null) {
            int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                double[] p = Earth.offset(status.target.latitude, status.target.longitude, status.zoom,
                        event.getX() - view.getWidth() / 2.0, event.getY() - view.getHeight() / 2.0);
                clickListener.onMapClick(new LatLng(p[0], p[1]));
            }
        }
    }

    void loaded() {
        if (!loaded && loadedCallback != null) {
            loaded = true;
            loadedCallback.onMapLoaded();
        }
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }
}
