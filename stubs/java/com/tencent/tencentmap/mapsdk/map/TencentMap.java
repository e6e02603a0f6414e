/*
 * Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk, not served by any
 * registry): the map. It keeps the camera (starting over Beijing), the markers and circles and
 * the listeners, and answers them back: a camera change takes effect at once and is reported to
 * the camera listener after the call returns; a tap is reported at the point under the finger.
 * Traffic and satellite layers are accepted and not drawn.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import lbs.Earth;

public class TencentMap {
    private static final int MIN_ZOOM = 4;
    private static final int MAX_ZOOM = 19;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private LatLng center = new LatLng(39.908901, 116.397541);
    private int zoom = 11;
    private OnMapClickListener clickListener;
    private OnMapCameraChangeListener cameraListener;
    private OnMapLoadedListener loadedListener;
    private float downX;
    private float downY;
    private boolean loaded;

    TencentMap(MapView view) {
        this.view = view;
    }

    public void animateTo(LatLng target) {
        move(target, zoom);
    }

    public void animateCamera(CameraUpdate update) {
        if (update.bounds == null) {
            move(update.target, update.zoom);
            return;
        }
        LatLng sw = update.bounds.southwest;
        LatLng ne = update.bounds.northeast;
        double fit = Earth.fitZoom(sw.getLatitude(), sw.getLongitude(), ne.getLatitude(), ne.getLongitude(),
                view.getWidth(), view.getHeight(), update.padding);
        move(new LatLng((sw.getLatitude() + ne.getLatitude()) / 2, (sw.getLongitude() + ne.getLongitude()) / 2),
                fit < 0 ? zoom : (int) Math.min(MAX_ZOOM, Math.floor(fit)));
    }

    public LatLng getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public void zoomIn() {
        move(center, zoom + 1);
    }

    public void zoomOut() {
        move(center, zoom - 1);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setSatelliteEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public void clearAllOverlays() {
        markers.clear();
        circles.clear();
    }

    private void move(LatLng target, int newZoom) {
        center = target;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        final CameraPosition position = new CameraPosition(center, zoom);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(position);
                    cameraListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    void touch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && clickListener != null) {
            int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                double[] p = Earth.offset(center.getLatitude(), center.getLongitude(), zoom,
                        event.getX() - view.getWidth() / 2.0, event.getY() - view.getHeight() / 2.0);
                clickListener.onMapClick(new LatLng(p[0], p[1]));
            }
        }
    }

    void loaded() {
        if (!loaded && loadedListener != null) {
            loaded = true;
            loadedListener.onMapLoaded();
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
}
