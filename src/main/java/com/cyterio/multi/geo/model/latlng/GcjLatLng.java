/*
 * Coordinate that the number and copy constructors tag as type 11. Copying from another LatLngBase
 * converts through CoordinateTransform.toMapPoint only when the source has type 10; other sources
 * keep their numbers. The parcel constructor restores all three fields without any conversion.
 */
package com.cyterio.multi.geo.model.latlng;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyterio.multi.map.convert.CoordinateTransform;

public class GcjLatLng extends LatLngBase {

    public static final Parcelable.Creator<LatLngBase> CREATOR = new Parcelable.Creator<LatLngBase>() {
        @Override
        public LatLngBase createFromParcel(Parcel source) {
            return new GcjLatLng(source);
        }

        @Override
        public LatLngBase[] newArray(int size) {
            return new LatLngBase[size];
        }
    };

    public GcjLatLng(double latitude, double longitude) {
        super(latitude, longitude, 11);
    }

    public GcjLatLng(LatLngBase latLngBase) {
        super(latLngBase);
    }

    @Override
    protected void copyFrom(LatLngBase latLngBase) {
        // A type 10 source is converted. A type 11 source, or any other tag, keeps its numbers and
        // is retagged 11.
        switch (latLngBase.type) {
            case 10:
                GcjLatLng ret = CoordinateTransform.toMapPoint(
                        latLngBase.latitude, latLngBase.longitude);
                this.latitude = ret.latitude;
                this.longitude = ret.longitude;
                break;
            default:
                this.latitude = latLngBase.latitude;
                this.longitude = latLngBase.longitude;
        }
        this.type = 11;
    }

    /**
     * Goes through WgsLatLng's copy constructor, which converts because this object is type 11.
     */
    public LatLngBase toWgs84() {
        return new WgsLatLng(this);
    }

    @Override
    public LatLng2 toLatLng() {
        return new LatLng2(this);
    }

    private GcjLatLng(Parcel in) {
        super(in);
    }
}
