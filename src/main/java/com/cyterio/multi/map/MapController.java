package com.cyterio.multi.map;

import android.content.Context;

import com.cyterio.multi.geo.model.FloatLatLng;
import com.cyterio.multi.geo.model.MapOverlayOptions;
import com.cyterio.multi.geo.model.latlng.LatLngBase;
import com.cyterio.multi.utils.CoordinateUtils;

import java.util.List;

/**
 * Engine-neutral map controller returned by MapContainer.getController and driven by MapManager.
 */
public abstract class MapController {

    public abstract void zoomIn();

    public abstract void showSatellite();

    public abstract void showNormal();

    public abstract void zoomOut();

    public abstract void updateMyLocation(FloatLatLng loc);

    // Only moves the camera (at the given zoom) when where is not at the current camera target
    public void moveToZoomIfElsewhere(LatLngBase where, int zoom, boolean highPrecision) {
        // The reference point is the target in the current camera state. highPrecision is
        // passed on as the precision flag of the comparison.
        LatLngBase latLng = getCameraState().target;
        if (!CoordinateUtils.isSamePointWithPrecision(latLng, where, highPrecision)) {
            moveToZoom(where, zoom);
        }
    }

    public abstract void moveToZoom(LatLngBase latLngBase, int zoom);

    public abstract void setTrafficEnabled(boolean value);

    public abstract void setHeatMapEnabled(boolean checked);

    public abstract int getMaxZoom();

    public abstract List<Integer> getZoomLevels();

    public abstract void applyMapType(int mapType);

    public abstract LocationController getLocationLayer(Context context);

    public abstract MapOverlayOptions getCameraState();

    public abstract int getProviderId();

    public abstract void moveTo(LatLngBase latLng);

    public abstract void bindTouchListener();

    public abstract GeoCoderController getGeocoder(Context context);

    public abstract void setMapClickCallback(MapClickCallback callback);

    public abstract void setMapLoadedCallback(MapLoadedCallback callback);

    public abstract void setCameraCallback(CameraCallback callback);

    public abstract void setLocationEnabled(boolean myLocationEnabled);

    /**
     * onCameraChangeStart carries whether the user's touch started the move, and
     * onCameraChangeFinish passes the camera state when the move ends.
     */
    public interface CameraCallback {

        void onCameraChangeStart(boolean byUser);

        void onCameraChangeFinish(MapOverlayOptions options);

    }

    public interface MapLoadedCallback {
        void onMapLoaded();
    }

    public interface MapClickCallback {
        void onMapClick(LatLngBase target);
    }
}
