/*
 * Sends one footprint's name, web id and last update time to the web service and reports the
 * result through an optional callback. The footprint is marked SYNCING and saved before the
 * request. A successful response marks it LOCAL_AND_WEBSERVICE and saves it again. An unsuccessful
 * response or a request error only calls onFailure, leaving the stored state as it was set before
 * the request.
 */
package com.brivelin.sixfoot.services;

import android.text.TextUtils;

import com.brivelin.sixfoot.dao.FootPrint;
import com.brivelin.sixfoot.http.service.IServiceFootprint;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.utils.TrackHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FootPrintUploader {
    
    public interface UploadCallback {
        void onSuccess();
        void onFailure();
    }
    public static void uploadFootPrint(final FootPrint footPrint, final UploadCallback callback) {
        // A null footprint returns at once without calling the callback.
        if (footPrint == null) {
        	return;
        }
        
        long webId = footPrint.getWebTrackId() != null ? footPrint.getWebId().longValue() : 0;
        String name = footPrint.getName() != null ? footPrint.getName() : null;
        // Times are sent in seconds, so 90500 ms becomes 90; a missing update time falls back to
        // the current time.
        long lastUpdate = footPrint.getLastUpdateTime() != null ? footPrint.getLastUpdateTime() / 1000 : System.currentTimeMillis() / 1000;
        // A null or empty name is replaced with a fixed default name.
        if (TextUtils.isEmpty(name)) {
            name = "未命名";
        }
        

        footPrint.setSyncState(TrackHelper.SyncState.SYNCING.value);
        TrackHelper.getInstance().updateFootPrint(footPrint);
        
        // The request runs on an io thread and the callbacks on the main thread, so onSuccess and
        // onFailure may touch the UI.
        SixfootFactory.getService(IServiceFootprint.class)
                .modifyFootprint(webId, name, "public", "", lastUpdate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        (base) -> onUploadSuccess(footPrint, callback, base),
                        (e) -> onUploadError(callback, e)
                );

    }

    private static void onUploadSuccess(FootPrint footprint, UploadCallback callback, ResponseBase base) throws Exception {
        boolean success = base.success;
        if (success) {
            footprint.setSyncState(TrackHelper.SyncState.LOCAL_AND_WEBSERVICE.value);
            TrackHelper.getInstance().updateFootPrint(footprint);
            if(callback!=null){
            	callback.onSuccess();
            }
                
        } else {
            if (TextUtils.isEmpty(base.description)) {
            	String errorMsg = base.error;
            }
            if(callback!=null){
            	callback.onFailure();
            }
        }
        
    }

    private static void onUploadError(UploadCallback callback, Throwable e) throws Exception {
        if(callback!=null){
        	callback.onFailure();
        }
        e.printStackTrace();
    }
}
