package com.cyterio.multi.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app the picker chose to install: its package, the path of its APK and its selection state.
 */
public class AppSelection implements Parcelable {

    public String packageName;
    public String apkPath;
    public boolean selected;

    public AppSelection(String packageName, String apkPath, boolean selected) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(apkPath);
        // Parcel has no boolean writer here, so selected travels as one byte, 1 or 0, and any
        // nonzero byte reads back as true.
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: package name, APK path, then
     * the selected byte.
     */
    private AppSelection(Parcel in) {
        packageName = in.readString();
        apkPath = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AppSelection> CREATOR
            = new Parcelable.Creator<AppSelection>() {
        public AppSelection createFromParcel(Parcel in) {
            return new AppSelection(in);
        }

        public AppSelection[] newArray(int size) {
            return new AppSelection[size];
        }
    };
}
