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
    protected EventParams params = new EventParams();
    private double duration = 0.0;

    public CustomEvent(Context paramContext, int paramInt, String paramString, StatSpecifyReportedInfo paramStatSpecifyReportedInfo) {
        super(paramContext, paramInt, paramStatSpecifyReportedInfo);
        this.params.eventId = paramString;
    }

    public EventParams getParams() {
        return this.params;
    }

    public void setDuration(double paramDouble) {
        this.duration = paramDouble;
    }

    @Override
    public EventType getType() {
        return EventType.CUSTOM;
    }

    /**
     * Merges shared key-values for this event id into the event's own key-values; shared values
     * win on equal keys.
     */
    private void addCommonKeyValues() {
        if (this.params.eventId != null) {
            Properties commonKVForkvEvent = StatServiceImpl.getCommonKeyValueForKVEvent(this.params.eventId);
            if ((commonKVForkvEvent != null) && (commonKVForkvEvent.size() > 0))
                if ((this.params.keyValues == null) || (this.params.keyValues.length() == 0)) {
                    // The event has no key-values, so the shared set becomes the whole map.
                    this.params.keyValues = new JSONObject(commonKVForkvEvent);
                } else {
                    for (Map.Entry<Object, Object> localEntry : commonKVForkvEvent.entrySet()) {
                        try {
                            this.params.keyValues.put(localEntry.getKey().toString(), localEntry.getValue());
                        } catch (JSONException localJSONException) {
                            localJSONException.printStackTrace();
                        }
                    }
                }
        }
    }

    @Override
    public boolean buildJson(JSONObject paramJSONObject)
            throws JSONException {
        paramJSONObject.put("ei", this.params.eventId);
        // A zero or negative duration is omitted.
        if (this.duration > 0.0) {
            paramJSONObject.put("du", this.duration);
        }
        // Array values and key-values are exclusive: with an array, no "kv" and no shared
        // key-values are sent.
        if (this.params.arrayValues == null) {
            addCommonKeyValues();
            paramJSONObject.put("kv", this.params.keyValues);
        } else {
            paramJSONObject.put("ar", this.params.arrayValues);
        }
        return true;
    }

    public static class EventParams {
        public String eventId;
        public JSONArray arrayValues;
        public JSONObject keyValues = null;

        /**
         * Properties take priority over the array; with neither, an empty key-value map is used,
         * e.g. ("id", null, null) gives "id,{}".
         */
        public EventParams(String paramString, String[] paramArrayOfString, Properties paramProperties) {
            this.eventId = paramString;
            if (paramProperties != null) {
                this.keyValues = new JSONObject(paramProperties);
            } else if (paramArrayOfString != null) {
                this.arrayValues = new JSONArray();
                for (String str : paramArrayOfString) {
                    this.arrayValues.put(str);
                }
            } else {
                this.keyValues = new JSONObject();
            }
        }

        public EventParams() {
        }

        @Override
        public String toString() {
            StringBuilder localStringBuilder = new StringBuilder(32);
            localStringBuilder.append(this.eventId).append(",");
            if (this.arrayValues != null) {
                localStringBuilder.append(this.arrayValues.toString());
            }
            if (this.keyValues != null) {
                localStringBuilder.append(this.keyValues.toString());
            }
            return localStringBuilder.toString();
        }

        @Override
        public int hashCode() {
            // Equality and hash come from the text form, e.g. "id,{"a":"b"}", so they track the
            // current contents.
            return toString().hashCode();
        }

        @Override
        public boolean equals(Object paramObject) {
            if (paramObject == null) {
                return false;
            }
            if (this == paramObject) {
                return true;
            }
            if ((paramObject instanceof EventParams)) {
                EventParams localEventParams = (EventParams) paramObject;
                return toString().equals(localEventParams.toString());
            }
            return false;
        }
    }
}
