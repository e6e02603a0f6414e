/*
 * A titled place that can be passed between Android components as a Parcelable.
 */
package com.cyterio.multi.module.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyterio.multi.geo.model.latlng.LatLngBase;

public class SearchItem implements Parcelable{
    public String title;
    public LatLngBase place;

    SearchItem() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: title, then place.
     */
    SearchItem(Parcel in) {
        title = in.readString();
        place = in.readParcelable(LatLngBase.class.getClassLoader());
    }

    /**
     * Parcelable requires this public static CREATOR, which rebuilds items through the parcel
     * constructor.
     */
    public static final Parcelable.Creator<SearchItem> CREATOR
            = new Parcelable.Creator<SearchItem>() {
        @Override
        public SearchItem createFromParcel(Parcel in) {

            return new SearchItem(in);
        }

        @Override
        public SearchItem[] newArray(int size) {

            return new SearchItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor. The place is written as a nested Parcelable
        // along with its class name, so the reader can rebuild it.
        dest.writeString(title);
        dest.writeParcelable(place, flags);
    }
}
