/*
 * Syncs an already-uploaded track with the server and reports the outcome through ICallBack. When
 * the continue-record preference is off, syncTrack sends only the track's metadata through
 * modifyTrack. When it is on, syncTrack first re-uploads the compressed GPX file through
 * updateTrack, and sends the metadata only if the server accepts the file. A successful metadata
 * update marks the track as stored both locally and on the server and clears the preference; a
 * rejected response marks it local-only. Requests run on the IO scheduler, and their handlers run
 * on the Android main thread.
 */
package com.brivelin.sixfoot.services;

import android.util.Log;

import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.http.response.ResponseTrackUpload;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.utils.ExportGpxUtils;
import com.brivelin.sixfoot.utils.TrackHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UpdateTrackService {
    /**
     * Handlers in this class skip the callback when it is null.
     */
    public interface ICallBack {
        void onSuccess();
        void onFailure();
    }

    public static void syncTrack(Track track, ICallBack mCallBack){
        // Only the in-memory track is marked as syncing here; the state is saved only by the
        // response handlers below.
        track.setSyncState(TrackHelper.SyncState.SYNCING.value);

        IServiceTrack service = SixfootFactory.getService(IServiceTrack.class);

        // Without the continue-record flag, the GPX upload is skipped and only metadata is sent.
        if (!EasySharePreference.getIsContinueRecord(SixfootApp.getContext())) {
            updateRemoteTrack(service, track, mCallBack);
            return;
        }

        // The file name is the local track id plus .gpxgz in the track directory, so id 42 gives
        // 42.gpxgz; a missing file is regenerated before the request body is built from it.
        File gpxTrack = new File(FilePathUtils.getTrackDirectory() + track.getId() + ".gpxgz");
        if (!gpxTrack.exists()) {
            Log.e("PostUploadTrackJob", "GPX File not exists trackId=" + track.getId());
            ExportGpxUtils.exportGpx(SixfootApp.getContext(), track);
        }

        RequestBody requestBody = RequestBody.create(MediaType.c("multipart/form-data"), gpxTrack);
        // The file is deleted in the completion callback, which runs only when the request
        // finishes without error; an error leaves the file in place.
        service.updateTrack(track.getWebTrackId(), requestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        responseTrackUpload -> onUploadResponse(service, track, mCallBack, responseTrackUpload),
                        throwable -> onUploadError(mCallBack, throwable),
                        gpxTrack::delete
                );
    }

    /**
     * A rejected upload stops the sync before any metadata is sent and saves the track as
     * local-only.
     */
    private static void onUploadResponse(IServiceTrack service, Track track, ICallBack callBack, ResponseTrackUpload responseTrackUpload) throws Exception{
        if (responseTrackUpload.success){
            updateRemoteTrack(service, track, callBack);
        } else {
            markLocalOnly(track);
            if (callBack != null){
                callBack.onFailure();
            }
        }
    }

    /**
     * 通知服务器新的track信息
     */
    private static void updateRemoteTrack(IServiceTrack service, Track track, ICallBack mCallBack){
        // The start time is divided by 1000 with integer division, so 1700000123456 becomes
        // 1700000123.
        service.modifyTrack(
                track.getWebTrackId(),
                track.getTitle(),
                track.getSportType(),
                track.getDifficulty(),
                track.getDescription(),
                track.getStartTime() / 1000L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        result -> onModifyResponse(track, mCallBack, result),
                        throwable -> onModifyError(mCallBack, throwable)
                );
    }

    /**
     * Request errors only notify the caller; the track keeps the syncing state set by syncTrack
     * and is not saved.
     */
    private static void onUploadError(ICallBack callBack, Throwable throwable) throws Exception{
        if (callBack != null){
            callBack.onFailure();
        }

        throwable.printStackTrace();
    }

    private static void onModifyResponse(Track track, ICallBack mCallBack, ResponseBase result) throws Exception{
        if (result.success){
            track.setSyncState(TrackHelper.SyncState.LOCAL_AND_WEBSERVICE.value);
            TrackHelper.getInstance().updateTrack(track);

            // Clearing the flag means later syncTrack calls send metadata only, until the flag is
            // set again.
            if (EasySharePreference.getIsContinueRecord(SixfootApp.getContext())) {
                EasySharePreference.setIsContinueRecord(SixfootApp.getContext(), false);
            }

            if (mCallBack != null){
                mCallBack.onSuccess();
            }

        } else {
            markLocalOnly(track);
            if (mCallBack != null){
                mCallBack.onFailure();
            }
        }
    }

    /**
     * As in onUploadError, the track's sync state is left unchanged.
     */
    private static void onModifyError(ICallBack callBack, Throwable throwable) throws Exception{
        if (callBack != null){
            callBack.onFailure();
        }

        throwable.printStackTrace();
    }

    /**
     * Unlike syncTrack, this saves the state change through TrackHelper.
     */
    private static void markLocalOnly(Track track){
        track.setSyncState(TrackHelper.SyncState.LOCAL_ONLY.value);
        TrackHelper.getInstance().updateTrack(track);
    }

}
