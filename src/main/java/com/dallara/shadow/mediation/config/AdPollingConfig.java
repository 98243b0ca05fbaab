/*
 * Process-wide store of the last polled ad configuration JSON and its update time. It is loaded
 * from persisted key-value storage on first use and written back on every setConfig.
 */
package com.dallara.shadow.mediation.config;

import android.content.Context;

import com.dallara.shadow.base.SdkCore;
import com.dallara.shadow.mediation.api.PollingConfig;

import org.json.JSONObject;

/**
 * polling configuration for ad plan
 */
public class AdPollingConfig implements PollingConfig {
	
	public static volatile AdPollingConfig instance;
	public JSONObject config;
	public long lastUpdate;
	
	/**
	 * Double-checked locking on the volatile field, so only one instance is built.
	 */
	public static AdPollingConfig getInstance() {
		if (instance == null) {
			synchronized (AdPollingConfig.class) {
				if (instance == null) {
					instance = new AdPollingConfig();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The defaults are an update time of 1 and an empty JSON object. If loading throws, config
	 * stays null.
	 */
	public AdPollingConfig() {
		try {
			Context context = SdkCore.getService().getContext();
			lastUpdate = SdkCore.getService().getLong(context, "key_adv_polling_update_time", 1L);
			String content = SdkCore.getService().getString(context, "KEY_ADV_POLLING_JSON", "{}");
			config = new JSONObject(content);
		} catch (Exception e) {
		}
	}
	
	@Override
	public JSONObject getConfig() {
		return config;
	}
	
	/**
	 * Memory is updated before persisting, so a failing write still leaves the new config and time
	 * in use.
	 */
	@Override
	public void setConfig(JSONObject config) {
		try {
			AdPollingConfig.this.config = config;
			lastUpdate = System.currentTimeMillis();
			Context context = SdkCore.getService().getContext();
			SdkCore.getService().putLong(context, "key_adv_polling_update_time", lastUpdate);
			SdkCore.getService().putString(context, "KEY_ADV_POLLING_JSON", config.toString());
		} catch (Exception e) {
		}
	}
	
	@Override
	public long getUpdateTime() {
		return lastUpdate;
	}
}
