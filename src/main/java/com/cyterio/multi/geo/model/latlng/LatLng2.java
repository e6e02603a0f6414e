package com.cyterio.multi.geo.model.latlng;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyterio.multi.map.convert.CoordinateTransform;

/**
 * Coordinate whose type (10 or 11) is chosen from its position via
 * {@link CoordinateTransform#isOutsideChina(double, double)}.
 */
public class LatLng2 extends LatLngBase {

    public static final Parcelable.Creator<LatLngBase> CREATOR = new Parcelable.Creator<LatLngBase>() {
        @Override
        public LatLngBase createFromParcel(Parcel source) {
            return new LatLng2(source);
        }

        @Override
        public LatLngBase[] newArray(int size) {
            return new LatLngBase[size];
        }
    };

    public LatLng2(double latitude, double longitude) {
        super(latitude, longitude, 10);
        // The numbers are stored as given; only the tag changes to 11.
        if (CoordinateTransform.isOutsideChina(latitude, longitude)) {
            this.type = 11;
        }
    }

    public LatLng2(LatLngBase latLngBase) {
        super(latLngBase);
    }

    /**
     * Takes the tag as given, with no position test or conversion.
     */
    public LatLng2(double latitude, double longitude, int type) {
        super(latitude, longitude, type);
    }

    @Override
    protected void copyFrom(LatLngBase latLngBase) {
        GcjLatLng latLngGcj02 = new GcjLatLng(latLngBase);
        if (CoordinateTransform.isOutsideChina(latLngGcj02.latitude, latLngGcj02.longitude)) {
            this.type = 11;
            this.latitude = latLngGcj02.latitude;
            this.longitude = latLngGcj02.longitude;
        } else {
            this.type = 10;
            LatLngBase latLngWgs84 = new WgsLatLng(latLngBase);
            this.latitude = latLngWgs84.latitude;
            this.longitude = latLngWgs84.longitude;
        }
    }

    public LatLngBase toGcj02() {
        return new GcjLatLng(this);
    }


    @Override
    public LatLng2 toLatLng() {
        // Uses the three-argument constructor so the type is copied instead of being chosen again
        // from the position.
        return new LatLng2(this.latitude, this.longitude, this.type);
    }

    private LatLng2(Parcel in) {
        super(in);
    }
}
