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

    public abstract void pause();

    public abstract void start();

    public abstract void stop();

    public abstract void destroy();

    public abstract void setCenter(FloatLatLng loc);

    // Only adds the marker when it is not at the current position
    public void showMarker(LatLngBase where, int drawResource, boolean smallerIcon) {
        // The reference point is the position in the current overlay options. smallerIcon is
        // passed on as the precision flag of the comparison.
        LatLngBase latLng = getPoiSearch().position;
        if (!CoordinateUtils.isSamePointWithPrecision(latLng, where, smallerIcon)) {
            addMarker(where, drawResource);
        }
    }

    public abstract void addMarker(LatLngBase latLngBase, int drawableRes);

    public abstract void setTrafficEnabled(boolean value);

    public abstract void setHeatEnabled(boolean checked);

    public abstract int getTrafficMode();

    public abstract List<Integer> getPoiTypes();

    public abstract void setInterval(int interval);

    public abstract LocationController getLocationProvider(Context context);

    public abstract MapOverlayOptions getPoiSearch();

    public abstract int getMapType();

    public abstract void moveCamera(LatLngBase latLng);

    public abstract void clear();

    public abstract GeoCoderController getGeoCoder(Context context);

    public abstract void setMapClickCallback(MapClickCallback callback);

    public abstract void setMapLoadedCallback(MapLoadedCallback callback);

    public abstract void setCameraCallback(CameraCallback callback);

    public abstract void setMyLocationEnabled(boolean myLocationEnabled);

    /**
     * onCameraIdle carries a completion flag, and onCameraChange passes the current overlay
     * options.
     */
    public interface CameraCallback {

        void onCameraIdle(boolean complete);

        void onCameraChange(MapOverlayOptions options);

    }

    public interface MapLoadedCallback {
        void onMapLoaded();
    }

    public interface MapClickCallback {
        void onMapClick(LatLngBase target);
    }
}
