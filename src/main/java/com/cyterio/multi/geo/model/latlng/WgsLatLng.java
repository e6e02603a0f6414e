/*
 * Coordinate that the number and copy constructors tag as type 10. Copying from another LatLngBase
 * converts through CoordinateTransform.gpsToLatLon only when the source has type 11; other sources
 * keep their numbers. The parcel constructor restores the stored tag and numbers unchanged.
 */
package com.cyterio.multi.geo.model.latlng;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyterio.multi.map.convert.CoordinateTransform;

public class WgsLatLng extends LatLngBase {

    public static final Parcelable.Creator<LatLngBase> CREATOR = new Parcelable.Creator<LatLngBase>() {
        @Override
        public LatLngBase createFromParcel(Parcel source) {
            return new WgsLatLng(source);
        }

        @Override
        public LatLngBase[] newArray(int size) {
            return new LatLngBase[size];
        }
    };

    public WgsLatLng(double latitude, double longitude) {
        super(latitude, longitude, 10);
    }

    public WgsLatLng(LatLngBase latLngBase) {
        super(latLngBase);
    }

    @Override
    protected void copyFrom(LatLngBase latLngBase) {
        // A type 11 source is converted. A type 10 source, or any other tag, keeps its numbers and
        // is retagged 10.
        switch (latLngBase.type) {
            case 11:
                WgsLatLng ret = CoordinateTransform.gpsToLatLon(
                        latLngBase.latitude, latLngBase.longitude);
                this.latitude = ret.latitude;
                this.longitude = ret.longitude;
                break;
            default:
                this.latitude = latLngBase.latitude;
                this.longitude = latLngBase.longitude;
        }
        this.type = 10;
    }

    @Override
    public LatLng2 toLatLng() {
        // LatLng2's copy constructor re-derives the type from the converted position.
        return new LatLng2(this);
    }

    protected WgsLatLng(Parcel in) {
        super(in);
    }
}
