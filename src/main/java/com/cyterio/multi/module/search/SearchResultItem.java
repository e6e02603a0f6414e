/*
 * Same data and parcel layout as SearchItem, with its own CREATOR so that unparcelling yields a
 * SearchResultItem rather than a plain SearchItem.
 */
package com.cyterio.multi.module.search;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResultItem extends SearchItem implements Parcelable{

    public SearchResultItem() {}

    @Override
    public int describeContents() {
        return 0;
    }

    private SearchResultItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SearchResultItem> CREATOR
            = new Parcelable.Creator<SearchResultItem>() {
        @Override
        public SearchResultItem createFromParcel(Parcel in) {

            return new SearchResultItem(in);
        }

        @Override
        public SearchResultItem[] newArray(int size) {

            return new SearchResultItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No fields are added here, so the parent's write must stay paired with the super(in) call
        // in the private constructor.
        super.writeToParcel(dest, flags);
    }
}
