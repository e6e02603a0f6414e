package com.cyterio.multi.model.wifi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cloned app's wifi as WifiBeanStore keeps it: the network (as in WifiInfo2) and whether it is
 * applied to the app (1) or only stored (0).
 */
public class WifiBean implements Parcelable {
    public String ssid;
    public String security;
    public String password;
    public String ip;
    public String gateway;
    public int status;

    public WifiBean() {
    }

    private WifiBean(Parcel source) {
        ssid = source.readString();
        security = source.readString();
        password = source.readString();
        ip = source.readString();
        gateway = source.readString();
        status = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(security);
        dest.writeString(password);
        dest.writeString(ip);
        dest.writeString(gateway);
        dest.writeInt(status);
    }

    public static final Creator<WifiBean> CREATOR = new Creator<WifiBean>() {
        @Override
        public WifiBean createFromParcel(Parcel source) {
            return new WifiBean(source);
        }

        @Override
        public WifiBean[] newArray(int size) {
            return new WifiBean[size];
        }
    };
}
