package com.tencent.mid.storage;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.mid.util.Logger;
import com.tencent.mid.util.Util;

public class FrequencyConfig {
	public static String TS_KEY = "ts";
	public static String TIMES_KEY = "times";
	public static String MFREQ_KEY = "mfreq";
	public static String MDAYS_KEY = "mdays";

    private static Logger log = Util.getLogger();

	private long timestamp = 0;
	private int times = 1;
	private int mfreq = 1024;
	private int mdays = 3;
	
	public FrequencyConfig() {
		super();
	}

	public FrequencyConfig(String value){
		super();
        if (Util.isStringValid(value)) {
            try {
                JSONObject obj = new JSONObject(value);
                if (!obj.isNull(TS_KEY)) {
                    this.timestamp = obj.getLong(TS_KEY);
                }
                if (!obj.isNull(MFREQ_KEY)) {
                    this.mfreq = obj.getInt(MFREQ_KEY);
                }
                if (!obj.isNull(TIMES_KEY)) {
                    this.times = obj.getInt(TIMES_KEY);
                }
                if (!obj.isNull(MDAYS_KEY)) {
                    this.mdays = obj.getInt(MDAYS_KEY);
                }
            } catch (JSONException e) {
                log.error(e.toString());
            }
        }
	}
	
	public String toString(){
		JSONObject obj = new JSONObject();
		try {
			obj.put(TS_KEY, this.timestamp);
			obj.put(TIMES_KEY, this.times);
			obj.put(MFREQ_KEY, this.mfreq);
			obj.put(MDAYS_KEY, this.mdays);
		} catch (JSONException e) {
            log.error(e.toString());
		}
		return obj.toString();
	}
	
	public int getMdays() {
		return mdays;
	}

	public void setMdays(int mdays) {
		this.mdays = mdays;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getMfreq() {
		return mfreq;
	}

	public void setMfreq(int mfreq) {
		this.mfreq = mfreq;
	}
}
