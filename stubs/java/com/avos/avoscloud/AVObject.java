/*
 * Stand-in for LeanCloud's data object (com.avos.avoscloud, not served by any registry): a map of
 * fields kept in the stand-in backend (CloudStore) under its class name.
 */
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AVObject {
    String className;
    String objectId;
    final Map<String, Object> fields = new HashMap<>();

    public AVObject() {
        AVClassName name = getClass().getAnnotation(AVClassName.class);
        className = name != null ? name.value() : getClass().getSimpleName();
    }

    /**
     * Only a subclass of AVUser is recorded here; the SDK records any subclass under its class
     * name, so other subclasses are ignored in this stub.
     */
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

    /** Builds the object that toString wrote; a user is built as the registered user class. */
    public static AVObject parseAVObject(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        String className = object.getString("className");
        AVObject result = "_User".equals(className) ? AVUser.newInstance(null) : new AVObject();
        result.className = className;
        result.objectId = object.optString("objectId", null);
        JSONObject values = object.getJSONObject("fields");
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = values.get(key);
            if (value instanceof JSONObject && ((JSONObject) value).has("__date")) {
                value = new Date(((JSONObject) value).getLong("__date"));
            }
            result.fields.put(key, value);
        }
        return result;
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

    /** Reloads the fields from the backend; 101 if the object is not stored there. */
    public void refresh() throws AVException {
        synchronized (CloudStore.class) {
            Map<String, Object> row = objectId == null ? null : CloudStore.table(className).get(objectId);
            if (row == null) {
                throw new AVException(101, "Object not found.");
            }
            fields.clear();
            fields.putAll(row);
            fields.remove("password");
        }
    }

    public <T extends AVObject> void refreshInBackground(final RefreshCallback<T> callback) {
        AVException error = null;
        try {
            refresh();
        } catch (AVException e) {
            error = e;
        }
        final AVException e = error;
        CloudStore.deliver(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                callback.done(e == null ? (T) AVObject.this : null, e);
            }
        });
    }

    /** The object as JSON (class name, id and fields), which parseAVObject reads back. */
    @Override
    public String toString() {
        try {
            JSONObject values = new JSONObject();
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                Object value = field.getValue();
                if (value instanceof Date) {
                    value = new JSONObject().put("__date", ((Date) value).getTime());
                }
                values.put(field.getKey(), value);
            }
            return new JSONObject().put("className", className).putOpt("objectId", objectId)
                    .put("fields", values).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
