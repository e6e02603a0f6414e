package com.cyterio.multi.module.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyterio.multi.geo.model.latlng.LatLngBase;

/**
 * Keyword plus optional location, passed between screens as a Parcelable.
 */
public class SearchItem implements Parcelable{
    public String keyword;
    public LatLngBase poi;

    SearchItem() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: keyword, then poi.
     */
    SearchItem(Parcel in) {
        keyword = in.readString();
        poi = in.readParcelable(LatLngBase.class.getClassLoader());
    }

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
        dest.writeString(keyword);
        // Adding a field means writing it here and reading it in the same place in the parcel
        // constructor.
        dest.writeParcelable(poi, flags);
    }
}
