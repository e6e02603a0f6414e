/*
 * Holds a latitude, a longitude and an integer type tag shared by the coordinate classes. The copy
 * constructor defers to each subclass's copyFrom, which decides whether a source of another tag is
 * converted. The three fields are written to a Parcel and read back in the same order. equals and
 * hashCode use all three fields together with the exact class.
 */
package com.cyterio.multi.geo.model.latlng;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class LatLngBase implements Parcelable {

    public double latitude;
    public double longitude;
    /**
     * WgsLatLng uses 10, GcjLatLng uses 11, and LatLng2 may hold either.
     */
    protected int type;

    public LatLngBase(double latitude, double longitude, int type) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
    }

    /**
     * Must read in the order writeToParcel writes: latitude, longitude, then type.
     */
    public LatLngBase(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.type = in.readInt();
    }

    public LatLngBase(LatLngBase latLngBase) {
        // Runs before subclass field initialisers, which would overwrite what copyFrom set. A null
        // source throws when copyFrom reads it.
        copyFrom(latLngBase);
    }

    @Override
    public String toString() {
        return "DaniuLatLng:" + latitude + "," + longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is compared, so a WgsLatLng and a LatLng2 with equal numbers and type
        // are not equal.
        if (o == null || getClass() != o.getClass()) return false;

        LatLngBase that = (LatLngBase) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // doubleToLongBits hashing below.
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        return type == that.type;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + type;
        return result;
    }

    protected abstract void copyFrom(LatLngBase latLngBase);

    public abstract LatLng2 toLatLng();

}
