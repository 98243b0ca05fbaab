/*
 * Handles the outcome of a configuration poll. On success it stores the new configuration and
 * interval, and on failure it picks the retry delay. In both cases it clears the scheduler's
 * requesting flag so the next poll can start.
 */
package com.dallara.shadow.mediation.config;

import android.text.TextUtils;

import com.dallara.shadow.base.Response;

import org.json.JSONObject;

import sdk.crypto.bridge.api.CryptoBridgeApi;

public class PollingResponseCallback implements Response.ResponseCallback<String> {
	
	public final PollingTask task;
	
	public PollingResponseCallback(PollingTask task) {
		this.task = task;
	}
	
	@Override
	public void onFailure(Response<String> response) {
		// Three fast retries follow consecutive failures. On the fourth, the count is reset
		// and polling falls back to the regular interval.
		PollingScheduler.incrementRetryCount(task.scheduler);
		if (PollingScheduler.getRetryCount(task.scheduler) > PollingScheduler.RETRY_LIMIT) {
			PollingScheduler.setRetryCount(task.scheduler, 0);
			PollingScheduler.scheduleStatic(task.scheduler);
		} else {
			PollingScheduler.scheduleFastStatic(task.scheduler);
		}
		// Cleared last, after the next poll is queued. Until then, poll() ignores incoming
		// messages.
		PollingScheduler.getRequesting(task.scheduler).set(false);
	}
	
	@Override
	public void onSuccess(Response<String> response) {
		PollingScheduler.setRetryCount(task.scheduler, 0);
		try {
			String resp = response.result;
			CryptoBridgeApi nativeCrypto = PollingScheduler.getService(task.scheduler).getCrypto();
			if (nativeCrypto != null) {
				resp = nativeCrypto.decrypt(resp);
			}
			JSONObject jsonObject = new JSONObject(resp);
			// The server gives the interval in seconds, with a default of 1800. It is turned into
			// milliseconds and raised to at least one minute, so 20 becomes 20000 and then 60000.
			PollingScheduler.setPollInterval(task.scheduler, jsonObject.optInt("adv_polling_interval", 30 * 60) * 1000L);
			PollingScheduler.setPollInterval(task.scheduler, Math.max(PollingScheduler.getPollInterval(task.scheduler), 60 * 1000L));
			JSONObject adv = jsonObject.optJSONObject("advs");
			String deviceId = jsonObject.optString("did");
			// A missing advs object throws here, after the interval has been set. The catch skips
			// storing the configuration, but the poll is still rescheduled below.
			JSONObject config = adv.optJSONObject("adv_position");
			if (config != null && !TextUtils.isEmpty(deviceId)) {
				config.put("did", deviceId);
			}
			// A missing adv_position object reaches setConfig as null.
			AdPollingConfig.getInstance().setConfig(config);
		} catch (Exception e) {
			if (PollingScheduler.getService(task.scheduler).isDebug()) {
				e.printStackTrace();
			}
		}
		PollingScheduler.scheduleStatic(task.scheduler);
		PollingScheduler.getRequesting(task.scheduler).set(false);
	}
}
