package com.tencent.mid.storage;

import android.content.Context;

import com.tencent.mid.api.MidEntity;
import com.tencent.mid.api.MidStore;
import com.tencent.mid.util.Logger;
import com.tencent.mid.util.Util;

public abstract class AbstractConfigStore {
    protected static Logger helper = Util.getLogger();
    protected Context context = null;

    protected int type = 0;

    public String getSpName() {
        return (type == 0) ? Util.decode("")
                : Util.decode("") + type;
    }

    public String getLogFileName() {
        return (type == 0) ? Util.decode("")
                : Util.decode("") + type;
    }

    public String getUploadUrl() {
        return type == 0 ? Util.decode("")
                : Util.decode("") + type;
    }

    protected String getCacheName() {
        return (type == 0) ? Util.decode("")
                : Util.decode("") + type;
    }

	protected AbstractConfigStore (Context c, int type){
		this.context = c;
		this.type = type;
	}
	
	public abstract int getType();
	
	protected abstract String readRaw();
	protected abstract void writeRaw(String raw);
	protected abstract boolean isEnabled();
	
	protected abstract FrequencyConfig readFrequencyConfig();
	protected abstract void writeFrequencyConfig(FrequencyConfig obj);
	
	private String loadRawConfig() {
		String raw = null;
		if (isEnabled()) {
			raw = decrypt(readRaw());
		}
		return raw;
	}
	
	public MidEntity loadConfig() {
		MidEntity config = null;
		String szConfig = loadRawConfig();
		if (szConfig != null) {
			config = MidEntity.parse(szConfig);
		}
		return config;
	}
	
	private void saveEncrypted(String raw){
		if (isEnabled()) {
			writeRaw(encrypt(raw));
		}
	}
	
	public void saveConfig(MidEntity config) {
		if (config == null) {
			return;
		}
		// stores of type 4 also hand the value to the shared MID store
		if (getType() == 4) {
			MidStore.getInstance(context).saveMid(config.getMid());
		}
		saveEncrypted(config.toString());
	}
	
	public FrequencyConfig loadFrequencyConfig() {
		FrequencyConfig config = null;
		if (isEnabled()) {
			config = readFrequencyConfig();
		}
		return config;
	}
	
	public void saveIfEnabled(FrequencyConfig config) {
		if (config != null && isEnabled()) {
			writeFrequencyConfig(config);
		}
	}

    protected String encrypt(String a){
       return Util.encode(a);
    }

    protected String decrypt(String a){
        return Util.decode(a);
    }
}
