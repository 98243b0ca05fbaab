/*
 * Network request for one configuration poll. It keeps the PollingTask that created it, so it can
 * reach the scheduler's SDK service.
 */
package com.dallara.shadow.mediation.config;

import com.dallara.shadow.base.ParamsProvider;
import com.dallara.shadow.base.Response;
import com.mooc.network.core.Request;

import java.util.Map;

import sdk.crypto.bridge.api.CryptoBridgeApi;

public class PollingRequest extends Request {
	
	public final PollingTask task;
	
	public PollingRequest(PollingTask task, int method, String url, Response.ResponseCallback<String> callback) {
		super(method, url, callback);
		this.task = task;
	}
	
	/**
	 * Builds the parameters from the service's common map plus location, source, ext and userflag
	 * values passed through safeString. When a crypto bridge is present, the whole map is replaced
	 * by the encryptParams result. A new key must be put before that step to go through it with
	 * the rest.
	 */
	@Override
	public Map<String, String> getParams() {
		ParamsProvider paras = PollingScheduler.getService(task.scheduler).getParamsProvider();
		Map<String, String> result = PollingScheduler.getService(task.scheduler).getCommonParams();
		result.put("province", PollingScheduler.getService(task.scheduler).safeString(paras.getProvince()));
		result.put("city", PollingScheduler.getService(task.scheduler).safeString(paras.getCity()));
		result.put("position", PollingScheduler.getService(task.scheduler).safeString(paras.getPosition()));
		result.put("srcplat", PollingScheduler.getService(task.scheduler).safeString(paras.getSrcPlat()));
		result.put("srcqid", PollingScheduler.getService(task.scheduler).safeString(paras.getSrcQid()));
		result.put("ext", PollingScheduler.getService(task.scheduler).safeString(PollingWorker.getInstance().getExt()));
		result.put("userflag", PollingScheduler.getService(task.scheduler).safeString(PollingScheduler.getService(task.scheduler).getCustomConfig().userflag()));
		CryptoBridgeApi nativeCrypto = PollingScheduler.getService(task.scheduler).getCrypto();
		if (nativeCrypto != null) {
			result = nativeCrypto.encryptParams(result);
		}
		return result;
	}
}
