/*
 * Stand-in for LeanCloud's data object (com.avos.avoscloud, not served by any registry): a map of
 * fields kept in the stand-in backend (CloudStore) under its class name.
 */
package com.avos.avoscloud;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AVObject {
    String className;
    String objectId;
    final Map<String, Object> fields = new HashMap<>();

    public AVObject() {
        AVClassName name = getClass().getAnnotation(AVClassName.class);
        className = name != null ? name.value() : getClass().getSimpleName();
    }

    public static <T extends AVObject> void registerSubclass(Class<T> subclass) {
        AVUser.registerUserSubclass(subclass);
    }

    public static <T extends AVObject> T createWithoutData(Class<T> type, String objectId) throws AVException {
        try {
            T object = type.newInstance();
            object.objectId = objectId;
            return object;
        } catch (Exception e) {
            throw new AVException(AVException.OTHER_CAUSE, e.toString());
        }
    }

    public String getObjectId() {
        return objectId;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public String getString(String key) {
        Object value = fields.get(key);
        return value == null ? null : value.toString();
    }

    public Date getDate(String key) {
        return (Date) fields.get(key);
    }

    public void saveInBackground(final SaveCallback callback) {
        CloudStore.save(this);
        CloudStore.deliver(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }
}
