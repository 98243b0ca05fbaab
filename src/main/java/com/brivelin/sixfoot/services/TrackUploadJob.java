/*
 * Updates a track on the web service by its remote id, either by editing its metadata alone or,
 * when the continue-record preference is set, by uploading its .gpxgz file first and then editing
 * the metadata. Both requests run on io threads and report on the main thread. A successful edit
 * saves LOCAL_AND_WEBSERVICE, clears the preference and calls onSuccess. An unsuccessful response
 * from either request saves LOCAL_ONLY and calls onFailure, while a thrown error only calls
 * onFailure; the callback may be null.
 */
package com.brivelin.sixfoot.services;

import android.util.Log;

import com.obverio.maps.applib.storage.MapStorage;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.http.response.ResponseTrackUpload;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.utils.GpxFileRecovery;
import com.brivelin.sixfoot.utils.TrackRepository;

import d.ad;
import d.x;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
* 	基于RxJava2实现的在线路线上传
*/
public class TrackUploadJob {

	public static void uploadTrack(final Track track, 
			final TrackUploadCallback callback) {
		
		// SYNCING is set only on this object; the handlers save the final state.
		track.setSyncState(TrackRepository.SyncState.SYNCING.value);
		
		IServiceTrack service = SixfootFactory.getService(IServiceTrack.class);
		
		/**
		 * 非续记录时只需要编辑轨迹信息，不需要上传轨迹文件
		 */
		if (!EasySharePreference.getIsContinueRecord(SixfootApp.getInstance2())) {
			modifyTrackInfo(service, track, callback);
		} else {
			// The path is the GPX directory followed by the local id and ".gpxgz"; a missing file
			// is passed to GpxFileRecovery before the same path is uploaded.
			final File gpxFile = new File(MapStorage.getGpxDirectory() + track.getId() + ".gpxgz");
			if(!gpxFile.exists()){
				Log.e("PostUploadTrackJob","GPX File not exists trackId=" + track.getId());
				GpxFileRecovery.recover(SixfootApp.getInstance2(), track);
			}
			
			// The file is sent as the request body for the track's remote id; deletion happens
			// only in the completion action, never on error, so the file survives a failed upload.
			service.updateTrack(track.getRemoteId(), ad.create(x.a("multipart/form-data"), 
    				gpxFile))
    		.observeOn(AndroidSchedulers.mainThread())
    		.subscribeOn(Schedulers.io())
    		.subscribe(responseTrackUpload -> onTrackFileUploaded(service, track, callback, responseTrackUpload), 
    				e -> onTrackUploadFailed(callback, e),
    				() -> gpxFile.delete());
			
		}

	}
	
	private static void onTrackFileUploaded(IServiceTrack service, 
			final Track track, 
			final TrackUploadCallback callback,
			ResponseTrackUpload responseTrackUpload) throws Exception {
		// A successful file upload leads straight into the metadata edit, so the callback fires
		// once, after both steps.
		if (responseTrackUpload.success) {
			modifyTrackInfo(service, track, callback);
		} else {
			markTrackLocalOnly(track);
			if (callback != null) {
				callback.onFailure();
			}
		}
	}
	
	private static void onTrackUploadFailed(final TrackUploadCallback callback, Throwable e) throws Exception {
		if (callback != null) {
			callback.onFailure();
		}
    	
    	e.printStackTrace();
	}
	
	private static void modifyTrackInfo(final IServiceTrack service, 
			final Track track,
			final TrackUploadCallback callback) {
		service.modifyTrack(track.getRemoteId(), 
				track.getName(), 
				track.getActivityType(), 
				track.getDifficulty(), 
				track.getDescription(), 
				track.getStartTime() / 1000)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(responseBase -> onTrackInfoModified(track, callback, responseBase), 
						e -> onTrackInfoFailed(callback, e));
	}
	
	private static void onTrackInfoModified(Track track, 
			TrackUploadCallback callback, ResponseBase base) throws Exception {
		if (base.success) {
			track.setSyncState(TrackRepository.SyncState.LOCAL_AND_WEBSERVICE.value);
			TrackRepository.getInstance().updateTrack(track);
			
			// Clearing the preference after a full success sends the next upload down the
			// metadata-only branch.
			if (EasySharePreference.getIsContinueRecord(SixfootApp.getInstance2())) {
				EasySharePreference.setIsContinueRecord(SixfootApp.getInstance2(), false);
			}
			

			if (null != callback) {
    			callback.onSuccess();
    		}
    	}  else {
    		markTrackLocalOnly(track);
    		if (callback != null) {
    			callback.onFailure();
    		}
    	}
		
	}
	
	private static void onTrackInfoFailed(final TrackUploadCallback callback, Throwable e) throws Exception {
		if (callback != null) {
			callback.onFailure();
		}
    	
    	e.printStackTrace();
	}
	
	/**
	 * Saves LOCAL_ONLY so the track's stored state no longer reads SYNCING.
	 */
	private static void markTrackLocalOnly(final Track track) {
		track.setSyncState(TrackRepository.SyncState.LOCAL_ONLY.value);
		TrackRepository.getInstance().updateTrack(track);
	}
	
	public interface TrackUploadCallback {
		void onSuccess();
		void onFailure();
	}
	
}
