/*
 * Holds one notification and converts it three ways. It is built from a JSON object, either server
 * data or a stored string. It is written back to a JSON string for SharedPreferences. It is moved
 * through a Parcel between activities. The JSON keys id, svc, evc, title, detail and its map to
 * notificationId, startVersionCode, endVersionCode, title, detail and expireTime.
 */
package com.cyterio.multi.module.nav.notifications;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessage implements Parcelable {
    public int notificationId;
    public String title;
    public String detail;
    public int startVersionCode;
    public int endVersionCode;
    /**
     * Milliseconds; the checker and the store compare it with the current time through new
     * Date(expireTime).
     */
    public long expireTime;

    NotificationMessage(String jsonStr) throws JSONException, ParseException {
        this(new JSONObject(jsonStr));
    }

    /**
     * Every key is required: a missing or mistyped field throws JSONException, and
     * NotificationStore catches it while loading.
     */
    public NotificationMessage(JSONObject jsonObj) throws JSONException, ParseException {
        this.notificationId = jsonObj.getInt("id");
        this.startVersionCode = jsonObj.getInt("svc");
        this.endVersionCode = jsonObj.getInt("evc");
        this.title = jsonObj.getString("title");
        this.detail = jsonObj.getString("detail");
        this.expireTime = jsonObj.getLong("its");
    }

    @Nullable
    String toJsonString() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("id", this.notificationId);
            jsonObj.put("svc", this.startVersionCode);
            jsonObj.put("evc", this.endVersionCode);
            jsonObj.put("title", this.title);
            jsonObj.put("detail", this.detail);
            jsonObj.put("its", this.expireTime);
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The read order must match writeToParcel field by field; otherwise values land in the wrong
     * fields.
     */
    private NotificationMessage(Parcel parcel) {
        this.notificationId = parcel.readInt();
        this.startVersionCode = parcel.readInt();
        this.endVersionCode = parcel.readInt();
        this.title = parcel.readString();
        this.detail = parcel.readString();
        this.expireTime = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelableFlags) {
        parcel.writeInt(this.notificationId);
        parcel.writeInt(this.startVersionCode);
        parcel.writeInt(this.endVersionCode);
        parcel.writeString(this.title);
        parcel.writeString(this.detail);
        parcel.writeLong(this.expireTime);
    }

    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel source) {
            return new NotificationMessage(source);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };
}
