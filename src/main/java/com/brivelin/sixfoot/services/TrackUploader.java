/*
 * Uploads a track that has no remote id yet as a new GPX file with its metadata, then links the
 * local record to the id the server returns. uploadTrackFile filters with needsUpload;
 * performUpload saves SYNCING, ensures the .gpxgz file exists, fills defaults and posts form
 * fields plus the file, with results handled on the main thread. A successful response stores the
 * remote id, creation time and LOCAL_AND_WEBSERVICE and moves the track's footprints; an
 * unsuccessful response or an error saves LOCAL_ONLY again.
 */
package com.brivelin.sixfoot.services;

import android.content.Context;
import android.util.Log;

import com.obverio.maps.applib.storage.MapStorage;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.http.response.ResponseTrackUpload;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.utils.FormParamEncoder;
import com.brivelin.sixfoot.utils.GpxFileRecovery;
import com.brivelin.sixfoot.utils.TrackRepository;

import d.ad;
import d.x;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;

public class TrackUploader {
	
	public static void uploadTrackFile(final Context context, 
			final Track track, 
			final TrackUploadJob.TrackUploadCallback callback) {
		// A null context returns without calling the callback; so do a null track and a track
		// needsUpload rejects.
		if (context == null) {
			return;
		}
		
		if (track != null) {
			if (needsUpload(track)) {
				performUpload(track, context, callback);
			}
		}
	}

	private static boolean needsUpload(Track track) {
		if (track == null) {
			return false;
		}
		
		// Every check must pass: needUpload true, no remote id yet and state LOCAL_ONLY; e.g. a
		// track already given a remote id returns false, so a finished upload is not repeated.
		if (track.isNeedUpload() == null || !track.isNeedUpload()) {
			return false;
		}
		
		if (track.getRemoteId() != null) {
			return false;
		}
		
		if (track.getSyncState() == null || track.getSyncState().intValue() != TrackRepository.SyncState.LOCAL_ONLY.value) {
			return false;
		}
		
		return true;
	}

	private static void performUpload(Track track, Context context, TrackUploadJob.TrackUploadCallback callback) {
		
		// Saving SYNCING first makes needsUpload return false for this track until a handler saves
		// LOCAL_ONLY again, so repeated calls during the request do not start a second upload.
		track.setSyncState(TrackRepository.SyncState.SYNCING.value);
		TrackRepository.getInstance().updateTrack(track);
		
		persistTrack(track);
		
		final File gpxFile = new File(MapStorage.getGpxDirectory() + track.getId() + ".gpxgz");
		if (!gpxFile.exists()) {
			Log.e("PostUploadTrackJob","GPX File not exists trackId=" + track.getId());
			GpxFileRecovery.recover(SixfootApp.getInstance2(), track);
		}
		
		String name = "未命名";
		String activity = "hiking";
		String diff = "easy";
		String desc = "";
		
		if(track.getName() != null){
            name = track.getName();
        }
        if(track.getActivityType() != null){
            activity = track.getActivityType();
        }
        if(track.getDifficulty() != null){
            diff = track.getDifficulty();
        }
        if(track.getDescription() != null) {
            desc = track.getDescription();
        }
        
        String timezone = Calendar.getInstance().getTimeZone().getID();
        
        // Each text field passes through FormParamEncoder.encode and the client field is the
        // constant "android_client"; the completion action deletes the GPX file, which the error
        // path never does.
        SixfootFactory.getService(IServiceTrack.class)
        			.uploadTrack(FormParamEncoder.encode(name), FormParamEncoder.encode(activity),
        					FormParamEncoder.encode(diff), FormParamEncoder.encode(desc),
        					FormParamEncoder.encode("android_client"), FormParamEncoder.encode(timezone),
        					ad.create(x.a("multipart/form-data"), gpxFile))
        			.observeOn(AndroidSchedulers.mainThread())
        		    .subscribeOn(Schedulers.io())
        		    .subscribe(responseTrackUpload -> onUploadSucceeded(track, callback, responseTrackUpload),
        		    		e -> onUploadFailed(callback, track, e),
        		    		() -> deleteGpxFile(gpxFile));
        
		
	}
	
    /**
     * The remote id and creation time come from the response; moveFootPrints runs after the track
     * is saved so the footprints get the new remote id.
     */
    private static void applyUploadResult(final Track track, ResponseTrackUpload responseTrackUpload) {
    	track.setRemoteId(Long.valueOf(responseTrackUpload.id));
        track.setSyncState(TrackRepository.SyncState.LOCAL_AND_WEBSERVICE.value);
        track.setCreateTime(Long.valueOf(responseTrackUpload.create_time));
        TrackRepository.getInstance().updateTrack(track);
        
        persistTrack(track);
        
        TrackRepository.getInstance().moveFootPrints(track.getId(), track.getRemoteId());
    }
    
    private static void onUploadSucceeded(final Track track, TrackUploadJob.TrackUploadCallback callback,
    		ResponseTrackUpload responseTrackUpload) throws Exception {
    	if (responseTrackUpload.success) {
    		applyUploadResult(track, responseTrackUpload);
    		// The callback is called without a null check, so callers must pass one.
    		callback.onSuccess();
    	} else {
    		markUploadFailed(track);
    		callback.onFailure();
    	}
    }
    
    private static void onUploadFailed(TrackUploadJob.TrackUploadCallback callback, Track track, Throwable e) throws Exception {
    	// The callback runs before the track is reset to LOCAL_ONLY, so a callback that calls
    	// uploadTrackFile at once still sees SYNCING and is skipped; the unsuccessful-response
    	// path resets first.
    	callback.onFailure();
    	markUploadFailed(track);
    }
    
    private static void deleteGpxFile(File gpxFile) throws Exception {
    	try {
    		// File.delete reports failure by returning false, not by throwing; the catch covers
    		// exceptions such as SecurityException.
    		gpxFile.delete();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    private static void markUploadFailed(final Track track) {
        track.setSyncState(TrackRepository.SyncState.LOCAL_ONLY.value);
        TrackRepository.getInstance().updateTrack(track);
        persistTrack(track);
    }
    
    private static void persistTrack(final Track track) {
    }
    
}
