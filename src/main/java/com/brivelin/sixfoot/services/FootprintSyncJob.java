/*
 * Sends one local footprint's name and time to the footprint web service and records the result in
 * its sync state. The footprint is saved as SYNCING before the request is sent. The request runs
 * on an io thread and its result is handled on the main thread. A successful response saves it as
 * LOCAL_AND_WEBSERVICE and calls onSuccess on the optional callback; an unsuccessful response or a
 * thrown error only calls onFailure and leaves the stored state as it was.
 */
package com.brivelin.sixfoot.services;

import android.text.TextUtils;

import com.brivelin.sixfoot.dao.FootPrint;
import com.brivelin.sixfoot.http.service.IServiceFootprint;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.utils.TrackRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FootprintSyncJob {

    public static void syncFootprint(final FootPrint localFootprint, 
    		final FootprintSyncCallback callback) {
    	// A null footprint returns without calling the callback.
    	if (null == localFootprint) {
    		return;
    	}
    	
    	IServiceFootprint service = SixfootFactory.getService(IServiceFootprint.class);
    	
    	// A missing remote id is sent as 0.
    	long remoteId = localFootprint.getRemoteId() == null ? 0 : localFootprint.getRemoteIdValue();
    	String name = localFootprint.getName() == null ? null : localFootprint.getName();
    	// Stored timestamps are milliseconds and are sent as whole seconds, e.g. 5500 becomes 5;
    	// with no timestamp the current time is used.
    	long timestamp = localFootprint.getTimestamp() == null ? System.currentTimeMillis() / 1000 : localFootprint.getTimestamp() / 1000;
    	// 名称为空时使用默认名称
    	if (TextUtils.isEmpty(name)) {
    		name = "未命名";
    	}
    	
    	localFootprint.setSyncState(TrackRepository.SyncState.SYNCING.value);
    	TrackRepository.getInstance().updateFootPrintSilently(localFootprint);
    	
    	// Every footprint is sent as "public" with an empty string for the fourth argument.
    	service.modifyFootprint(remoteId, name, "public", "", timestamp)
    					.observeOn(AndroidSchedulers.mainThread())
    					.subscribeOn(Schedulers.io())
    					.subscribe(base -> onFootprintSynced(localFootprint, callback, base), 
    							throwable -> onFootprintSyncFailed(callback, throwable));
    }
    
    private static void onFootprintSynced(FootPrint fp, FootprintSyncCallback callback, ResponseBase base) throws Exception {
    	if (base.success) {
    		fp.setSyncState(TrackRepository.SyncState.LOCAL_AND_WEBSERVICE.value);
    		TrackRepository.getInstance().updateFootPrintSilently(fp);
    		
    		if (callback != null) {
    			callback.onSuccess();
    		}
    	} else {
    		String errMsg = base.description;
    		if (TextUtils.isEmpty(errMsg)) {
    			errMsg = base.error;
    		}
    		
    		if (callback != null) {
    			callback.onFailure();
    		}
    	}
    }
    
    private static void onFootprintSyncFailed(FootprintSyncCallback callback, Throwable e) throws Exception {
    	if (callback != null) {
			callback.onFailure();
		}
    	
    	e.printStackTrace();
    }
	
	/**
	* 地图点同步到云端的操作回调
	* operation callback for syncing a footprint to the webservice
	*/
	public interface FootprintSyncCallback {
    	void onSuccess();
    	void onFailure();
    }

}
