/*
 * Reads and writes a cloud user record's extra fields under fixed string keys, and updates other
 * users' records by id. Each update helper builds an unfetched reference from the id, sets one
 * field and saves it in the background. If building the reference fails, the error goes to the
 * caller's callback, or to ErrorReporter when there is none.
 */
package com.cyterio.multi.module.user;

import android.support.annotation.Keep;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.cyterio.multi.utils.ErrorReporter;

import java.util.Date;

@AVClassName("CloudUser")
@Keep
public class CloudUser extends AVUser {
    public CloudUser() {
    }

    public String getPhone() {
        return getString("phone");
    }

    public void setPhone(String phone) {
        put("phone", phone);
    }

    public String getUsernameLow() {
        return getString("username_l");
    }

    public void setUsernameLow(String usernameLow) {
        put("username_l", usernameLow);
    }

    public Date getVipStart() {
        return getDate("vip_start");
    }

    public void setVipStart(Date date) {
        put("vip_start", date);
    }

    public Date getVipEnd() {
        return getDate("vip_end");
    }

    public void setVipEnd(Date date) {
        put("vip_end", date);
    }

    public String getInstallationId() {
        return getString("installationId");
    }

    public void setInstallationId(String installationId) {
        put("installationId", installationId);
    }

    public String getThirdLoginPlatform() {
        return getString("thirdLoginPlatform");
    }

    public void setThirdLoginPlatform(String platform) {
        put("thirdLoginPlatform", platform);
    }

    /**
     * Acts on the user with userId, not on this instance. The reference is created without being
     * fetched, so only the new password is set before the save. If creating the reference throws,
     * the callback runs at once, on the calling thread, with that exception.
     */
    public void updatePassword(String userId, String password, SaveCallback callback) {
        try {
            CloudUser user = AVObject.createWithoutData(CloudUser.class, userId);
            user.setPassword(password);
            user.saveInBackground(callback);
        } catch (AVException e) {
            callback.done(e);
        }
    }

    /**
     * Same flow as updatePassword: the phone field is set on an unfetched reference to userId, and
     * the result goes to the caller's callback.
     */
    public void updatePhone(String userId, String phone, SaveCallback callback) {
        try {
            CloudUser user = AVObject.createWithoutData(CloudUser.class, userId);
            user.setPhone(phone);
            user.saveInBackground(callback);
        } catch (AVException e) {
            callback.done(e);
        }
    }

    /**
     * Has no caller callback, so both failure paths end in ErrorReporter. A failed save is wrapped
     * in a new Exception carrying the error code and message. A failed reference creation is
     * reported as is.
     */
    public void updateInstallationId(String userId, String installationId) {
        try {
            CloudUser user = AVObject.createWithoutData(CloudUser.class, userId);
            user.setInstallationId(installationId);
            user.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e != null) {
                        ErrorReporter.reportException(
                                new Exception("user save installation error,code:" + e.getCode() + ",message:" + e.getMessage()));
                    }
                }
            });
        } catch (AVException e) {
            ErrorReporter.reportException(e);
        }
    }
}
