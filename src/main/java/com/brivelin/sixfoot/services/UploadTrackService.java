/*
 * Uploads a finished track that has never reached the server, as a multipart request carrying its
 * metadata, the device time zone and its compressed GPX file. upload filters tracks through
 * needsUpload. doUpload then saves the track as syncing, makes sure the GPX file exists, and sends
 * the request on the IO scheduler, with handlers on the Android main thread. A successful response
 * stores the server id and creation time and binds the server id to the local id. A rejection or
 * an error returns the track to local-only. Results are reported through
 * UpdateTrackService.ICallBack.
 */
package com.brivelin.sixfoot.services;

import android.content.Context;
import android.util.Log;

import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.http.response.ResponseTrackUpload;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.utils.ExportGpxUtils;
import com.brivelin.sixfoot.utils.RequestBodyUtils;
import com.brivelin.sixfoot.utils.TrackHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UploadTrackService {
    public static void upload(Context context, Track track, UpdateTrackService.ICallBack callBack) {
        if (context == null) {
            return;
        }
        if (track == null) {
            return;
        }
        if (needsUpload(track)) {
            doUpload(track, context, callBack);
        }
    }

    /**
     * A track qualifies only when it is finished, has no server id yet and is in the local-only
     * state; a null flag or null state does not qualify, so tracks already syncing or synced are
     * skipped.
     */
    private static boolean needsUpload(Track track) {
        if (track == null) {
            return false;
        }

        if (track.getIsFinished() == null || !track.getIsFinished()) {
            return false;
        }

        if (track.getWebTrackId() != null) {
            return false;
        }

        return track.getSyncState() != null && track.getSyncState() == TrackHelper.SyncState.LOCAL_ONLY.value;
    }

    private static void doUpload(Track track, Context context, UpdateTrackService.ICallBack callBack) {
        // The syncing state is saved before the request, so needsUpload rejects this track while
        // the upload is in flight.
        track.setSyncState(TrackHelper.SyncState.SYNCING.value);
        TrackHelper.getInstance().updateTrack(track);
        persistTrack(track);

        // The naming matches UpdateTrackService: the local id plus .gpxgz, with a missing file
        // exported first.
        File gpxTrack = new File(FilePathUtils.getTrackDirectory() + track.getId() + ".gpxgz");
        if (!gpxTrack.exists()) {
            Log.e("PostUploadTrackJob", "GPX File not exists trackId=" + track.getId());
            ExportGpxUtils.exportGpx(SixfootApp.getContext(), track);
        }

        // Null metadata fields fall back to fixed defaults: a default title, sport hiking,
        // difficulty easy and an empty description.
        RequestBody requestPath = RequestBodyUtils.toRequestBody(track.getTitle() == null ? "未命名" : track.getTitle());
        RequestBody requestSport = RequestBodyUtils.toRequestBody(track.getSportType() == null ? "hiking" : track.getSportType());
        RequestBody requestLevel = RequestBodyUtils.toRequestBody(track.getDifficulty() == null ? "easy" : track.getDifficulty());
        RequestBody requestDescription = RequestBodyUtils.toRequestBody(track.getDescription() == null ? "" : track.getDescription());
        RequestBody requestSource = RequestBodyUtils.toRequestBody("android_client");
        // The time zone is sent as the ID of the default calendar's zone, such as Europe/Berlin.
        String timeZone = Calendar.getInstance().getTimeZone().getID();
        RequestBody requestTimezone = RequestBodyUtils.toRequestBody(timeZone);
        RequestBody requestTrack = RequestBody.create(MediaType.c("multipart/form-data"), gpxTrack);

        IServiceTrack service = SixfootFactory.getService(IServiceTrack.class);
        // The GPX file is deleted only when the observable completes; an error skips the deletion.
        service.uploadTrack(
                requestPath,
                requestSport,
                requestLevel,
                requestDescription,
                requestSource,
                requestTimezone,
                requestTrack)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        serverResponse -> handleUploadResponse(track, callBack, serverResponse),
                        throwable -> handleUploadError(callBack, track, throwable),
                        () -> deleteFile(gpxTrack));
    }

    /**
     * The callback is used without a null check, so callers must pass a non-null one or this
     * handler throws a NullPointerException.
     */
    private static void handleUploadResponse(Track track, UpdateTrackService.ICallBack callBack, ResponseTrackUpload serverResponse) throws Exception{
        if (serverResponse.success) {
            applyUploadResult(track, serverResponse);
            callBack.onSuccess();
        } else {
            markLocalOnly(track);
            callBack.onFailure();
        }
    }

    /**
     * The callback is told first, and then the track is reset to local-only, so needsUpload
     * accepts it again on a later call.
     */
    private static void handleUploadError(UpdateTrackService.ICallBack callBack, Track track, Throwable throwable) throws Exception{
        callBack.onFailure();
        markLocalOnly(track);
    }

    private static void deleteFile(File gpxFile) throws Exception{
        try {
            // Any exception from delete is caught and printed so it does not reach the subscriber;
            // a false return from delete is ignored.
            gpxFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the server id makes needsUpload return false for this track from now on; for
     * example, a response with id 7 stores 7 as the web track id and binds it to the local id.
     */
    private static void applyUploadResult(Track track, ResponseTrackUpload serverResponse) {
        track.setWebTrackId(serverResponse.id);
        track.setSyncState(TrackHelper.SyncState.LOCAL_AND_WEBSERVICE.value);
        track.setCreateTime(serverResponse.create_time);
        TrackHelper.getInstance().updateTrack(track);
        persistTrack(track);
        TrackHelper.getInstance().bindWebTrackId(track.getId(), track.getWebTrackId());
    }

    private static void markLocalOnly(Track track) {
        track.setSyncState(TrackHelper.SyncState.LOCAL_ONLY.value);
        TrackHelper.getInstance().updateTrack(track);
        persistTrack(track);
    }

    private static void persistTrack(Track track) {}

}
