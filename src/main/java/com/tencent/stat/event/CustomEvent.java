/*
 * A named custom event whose payload, held in EventParams, is either an ordered list of strings
 * ("ar") or key-value pairs ("kv"). At build time, the key-value form is merged with common
 * properties that StatServiceImpl holds for the same event id. A positive duration is added as
 * "du".
 */
package com.tencent.stat.event;

import android.content.Context;

import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.StatSpecifyReportedInfo;

import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends BaseEvent {
    /**
     * Created empty. The constructor sets only eventId, so both payloads start null until a caller
     * fills them through getParams.
     */
    protected EventParams params = new EventParams();
    private double duration = 0.0;

    public CustomEvent(Context context, int statIndex, String eventId, StatSpecifyReportedInfo specifyInfo) {
        super(context, statIndex, specifyInfo);
        this.params.eventId = eventId;
    }

    public EventParams getParams() {
        return this.params;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    @Override
    public EventType getType() {
        return EventType.CUSTOM;
    }

    /**
     * If the event has no key-values yet, they are replaced by a JSONObject made from the common
     * Properties. Otherwise each common entry is put in, overwriting an event key of the same
     * name. This changes params, so its toString, hashCode and equals results differ afterwards.
     */
    private void addCommonKeyValues() {
        if (this.params.eventId != null) {
            Properties commonKVForkvEvent = StatServiceImpl.getCommonKeyValueForKVEvent(this.params.eventId);
            if ((commonKVForkvEvent != null) && (commonKVForkvEvent.size() > 0))
                if ((this.params.keyValues == null) || (this.params.keyValues.length() == 0)) {
                    this.params.keyValues = new JSONObject(commonKVForkvEvent);
                } else {
                    for (Map.Entry<Object, Object> entry : commonKVForkvEvent.entrySet()) {
                        try {
                            this.params.keyValues.put(entry.getKey().toString(), entry.getValue());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        }
    }

    @Override
    public boolean buildJson(JSONObject json)
            throws JSONException {
        json.put("ei", this.params.eventId);
        // Zero or negative durations are left out.
        if (this.duration > 0.0) {
            json.put("du", this.duration);
        }
        // arrayValues takes precedence, and common key-values are merged only into the key-value
        // form. If keyValues is still null, org.json's put with a null value leaves "kv" out.
        if (this.params.arrayValues == null) {
            addCommonKeyValues();
            json.put("kv", this.params.keyValues);
        } else {
            json.put("ar", this.params.arrayValues);
        }
        return true;
    }

    public static class EventParams {
        public String eventId;
        public JSONArray arrayValues;
        public JSONObject keyValues = null;

        /**
         * properties wins over args; with both null, an empty key-value object is used. Example:
         * args {"a","b"} with null properties give arrayValues ["a","b"] and keyValues null.
         */
        public EventParams(String eventId, String[] args, Properties properties) {
            this.eventId = eventId;
            if (properties != null) {
                this.keyValues = new JSONObject(properties);
            } else if (args != null) {
                this.arrayValues = new JSONArray();
                for (String str : args) {
                    this.arrayValues.put(str);
                }
            } else {
                this.keyValues = new JSONObject();
            }
        }

        public EventParams() {
        }

        /**
         * Produces eventId, a comma, then whichever payloads exist, e.g. login,["a","b"]. equals
         * and hashCode both compare this string.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(32);
            builder.append(this.eventId).append(",");
            if (this.arrayValues != null) {
                builder.append(this.arrayValues.toString());
            }
            if (this.keyValues != null) {
                builder.append(this.keyValues.toString());
            }
            return builder.toString();
        }

        @Override
        public int hashCode() {
            return toString().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            if ((obj instanceof EventParams)) {
                EventParams other = (EventParams) obj;
                return toString().equals(other.toString());
            }
            return false;
        }
    }
}
