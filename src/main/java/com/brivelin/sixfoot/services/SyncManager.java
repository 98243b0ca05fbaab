/*
 * Moves local tracks and footprints to the web service through four static queues, each paired
 * with a busy flag, behind an eagerly created singleton. The entry points query the database, fill
 * a queue with records deduplicated by id and start the head item only if its flag is clear.
 * Uploads chain themselves: each completion removes the head record and starts the next one,
 * clearing the flag once the queue drains. Preparation builds a GPX file for a track or a
 * thumbnail for a footprint.
 */
package com.brivelin.sixfoot.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.obverio.maps.applib.utils.StorageUtils;
import com.brivelin.sixfoot.dao.FootPrint;
import com.brivelin.sixfoot.dao.FootPrintDao;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.TrackDao;
import com.brivelin.sixfoot.http.service.IServiceFootprint;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.utils.TrackHelper;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfoot.utils.DatabaseHelper;
import com.brivelin.sixfoot.utils.GpxExporter;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;

public class SyncManager {
	private static SyncManager		instance = new SyncManager();

	/**
	 * Each flag is set when an item of its queue starts and cleared when that queue drains or, for
	 * uploads, when the server reports an unsuccessful response.
	 */
	private static boolean trackPreparing = false;
	private static boolean trackUploading = false;
	private static boolean footPrintPreparing = false;
	private static boolean footPrintUploading = false;

	/**
	 * The head of each queue is the record being worked on; it is read with peek and removed only
	 * when its work completes, so a non-empty queue marks a sync in progress.
	 */
	private final static Queue<Track> trackPrepareQueue = new LinkedList<Track>();
	private final static Queue<Track> trackUploadQueue = new LinkedList<Track>();
	private final static Queue<FootPrint> footPrintPrepareQueue = new LinkedList<FootPrint>();
	private final static Queue<FootPrint> footPrintUploadQueue = new LinkedList<FootPrint>();

	public static SyncManager getInstance() {
		return instance;
	}

	private SyncManager() {

	}

	public void uploadTracks(Context context) {
		synchronized (trackUploadQueue) {
			if (trackUploadQueue.isEmpty()) {
				DatabaseHelper.getInstance(context).getDaoSession().getSession().getTrackDao();
				
				if (trackUploadQueue.isEmpty() == false && !trackUploading) {
					uploadTrack(context, trackUploadQueue.peek());
				}
			}
		}
	}

	public void uploadFootPrints(Context context) {
		synchronized (footPrintUploadQueue) {
			// If the upload queue is not empty than the sync is already running
			if (footPrintUploadQueue.isEmpty()) {
				DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
				FootPrintDao footPrintDao = dbHelper.getDaoSession().getSession().getFootPrintDao();

				QueryBuilder.a = true;
				QueryBuilder.b = true;

				QueryBuilder<FootPrint> footPrintQueryBuilder = footPrintDao.queryBuilder();
				
				footPrintQueryBuilder.where(
					FootPrintDao.Properties.WebId.b(),
					FootPrintDao.Properties.WebId.e(1),
					FootPrintDao.Properties.SyncState.a(TrackHelper.SyncState.LOCAL_ONLY.value)
				).a();

				LazyList<FootPrint> footPrints = footPrintQueryBuilder.e();

				footPrintUploadQueue.clear();

				// Records with the same id are added once; rows with ids 3, 5, 3 give a queue of 3
				// then 5.
				for (FootPrint tmpFootPrint : footPrints) {
					if (!containsFootPrint(footPrintUploadQueue, tmpFootPrint)) {
						footPrintUploadQueue.add(tmpFootPrint);
					}
				}

				// Closing the lazy list releases its database cursor; the loop above has already
				// put every row into the queue.
				footPrints.close();

				// Start uploading the first foot print if none is being uploaded
				if (!footPrintUploadQueue.isEmpty() && !footPrintUploading) {
					uploadFootPrint(context, footPrintUploadQueue.peek());
				}

			}
		}
	}

	/**
	 * Refills the prepare queue from the database only when it is empty, so a call while tracks
	 * are still queued does nothing.
	 */
	public void prepareTracks(Context context) {
		synchronized (trackPrepareQueue) {
			// If the prepare queue is not empty than the sync is already running
			if (trackPrepareQueue.isEmpty()) {
				QueryBuilder<Track> trackQueryBuilder = DatabaseHelper.getInstance(context).getDaoSession().getSession().getTrackDao().queryBuilder();

				trackQueryBuilder.where(
					TrackDao.Properties.Finished.a(true),
					TrackDao.Properties.WebTrackId.a(),
					TrackDao.Properties.SyncState.a(TrackHelper.SyncState.LOCAL_ONLY.value)
				).a();

				LazyList<Track> tracks = trackQueryBuilder.e();

				trackPrepareQueue.clear();

				for (Track tmpTrack : tracks) {
					if (!containsTrack(trackPrepareQueue, tmpTrack)) {
						trackPrepareQueue.add(tmpTrack);
					}
				}

				tracks.close();

				// Start preparing the first track if none is being prepared
				if (!trackPrepareQueue.isEmpty() && !trackPreparing) {
					prepareTrack(context, trackPrepareQueue.peek());
				}
			}
		}
	}

	/**
	 * Unlike prepareTracks, there is no empty-queue check here: every call clears the queue and
	 * rebuilds it from the database while holding its lock.
	 */
	public void prepareFootPrints(Context context) {
		synchronized (footPrintPrepareQueue) {
			QueryBuilder<FootPrint> footPrintQueryBuilder = DatabaseHelper.getInstance(context).getDaoSession().getSession().getFootPrintDao().queryBuilder();

			footPrintQueryBuilder
				.where(
					FootPrintDao.Properties.WebId.a(),
					FootPrintDao.Properties.WebTrackId.b(),
					FootPrintDao.Properties.WebTrackId.e(1),
					FootPrintDao.Properties.SyncState.a(TrackHelper.SyncState.LOCAL_ONLY.value)
			).a();
			
			LazyList<FootPrint> footPrints = footPrintQueryBuilder.f();

			footPrintPrepareQueue.clear();

			for (FootPrint tmpFootPrint : footPrints) {
				if (!containsFootPrint(footPrintPrepareQueue, tmpFootPrint)) {
					footPrintPrepareQueue.add(tmpFootPrint);
				}
			}

			footPrints.close();

			// Start preparing the first foot print if none is being prepared
			if (!footPrintPrepareQueue.isEmpty() && !footPrintPreparing) {
				prepareFootPrint(context, footPrintPrepareQueue.peek());
			}
		}
	}

	/**
	 * Sends the track's fields with its last update time in seconds. The request runs on an io
	 * thread and the callbacks on a new thread, where they take the queue lock before touching the
	 * queue.
	 */
	private void uploadTrack(final Context context, final Track track) {
		trackUploading = true;
		SixfootFactory.getService(IServiceTrack.class)
			.modifyTrack(track.getWebTrackId(), track.getName(), track.getSportType(), track.getSportDifficult(), track.getDescription(), track.getLastUpdateTime() / 1000)
			.subscribeOn(Schedulers.io())
			.observeOn(Schedulers.newThread())
			.subscribe(
					(base) -> onTrackUploaded(track, context, base),
					(e) -> onTrackUploadFailed(track, context, e)
			);

	}

	/**
	 * Success marks and saves the track as LOCAL_AND_WEBSERVICE, then moves on to the next queued
	 * track. An unsuccessful response only clears the flag, leaving the track at the head, so the
	 * chain stops and uploadNextTrack would send that track again.
	 */
	private void onTrackUploaded(Track track, Context context, ResponseBase base) throws Exception {
		synchronized (trackUploadQueue) {
			if (base.success) {
				track.setSyncState(TrackHelper.SyncState.LOCAL_AND_WEBSERVICE.value);
				TrackHelper.getInstance().updateTrack(track);
				trackUploadQueue.remove(track);
				if ((trackUploadQueue.isEmpty() == false)) {
					uploadTrack(context, trackUploadQueue.peek());
				} else {
					trackUploading = false;
				}

				return;
			}
			trackUploading = false;
		}
	}

	/**
	 * A request error, unlike an unsuccessful response, drops the track and keeps going: with a
	 * queue of A and B, A failing removes A and starts B, and B failing empties the queue and
	 * clears the flag.
	 */
	private void onTrackUploadFailed(Track track, Context context, Throwable e) throws Exception {
		synchronized (trackUploadQueue) {
			trackUploadQueue.remove(track);
			if ((trackUploadQueue.isEmpty() == false)) {
				uploadTrack(context, trackUploadQueue.peek());
			} else {
				trackUploading = false;
			}
		}

	}


	/**
	 * 上传足迹
	 */
	private void uploadFootPrint(final Context context, final FootPrint footPrint) {
		// Works like uploadTrack for a footprint, with fixed "public" and empty-string arguments,
		// but its callbacks are observed on the main thread.
		footPrintUploading = true;

		SixfootFactory.getService(IServiceFootprint.class)
				.modifyFootprint(footPrint.getWebId(), footPrint.getName(), "public", "", footPrint.getLastUpdateTime() / 1000)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						(base) -> onFootPrintUploaded(footPrint, context, base),
						(e) -> onFootPrintUploadFailed(footPrint, context, e)
				);


	}

	/**
	 * Success saves the LOCAL_AND_WEBSERVICE state and continues with the next footprint; an
	 * unsuccessful response stops the chain with the footprint still at the head.
	 */
	private void onFootPrintUploaded(FootPrint footPrint, Context context, ResponseBase base) throws Exception {
		if (base.success) {
			footPrint.setSyncState(TrackHelper.SyncState.LOCAL_AND_WEBSERVICE.value);
			TrackHelper.getInstance().updateFootPrint(footPrint);
			footPrintUploadQueue.remove(footPrint);
			if ((footPrintUploadQueue.isEmpty() == false)) {
				uploadFootPrint(context, footPrintUploadQueue.peek());
			} else {
				footPrintUploading = false;
			}

			return;
		}
		footPrintUploading = false;
	}

	/**
	 * Drops the failed footprint and continues, so one error does not stall the rest of the queue.
	 */
	private void onFootPrintUploadFailed(FootPrint footPrint, Context context, Throwable e) throws Exception {
		footPrintUploadQueue.remove(footPrint);
		if ((footPrintUploadQueue.isEmpty() == false)) {
			uploadFootPrint(context, footPrintUploadQueue.peek());
		} else {
			footPrintUploading = false;
		}

	}

	/**
	 * Adds the track unless one with the same id is already queued, and returns the singleton so
	 * calls can be chained; it takes no lock and starts no work.
	 */
	public SyncManager enqueueTrackForPrepare(Track track) {
		for (Track tmpTrack : trackPrepareQueue) {
			if (track.getId().longValue() == tmpTrack.getId().longValue()) {
				return instance;
			}
		}

		trackPrepareQueue.add(track);
		return instance;
	}

	/**
	 * Uses the same id check under the queue lock; nothing is sent until uploadNextTrack is called
	 * or a running chain reaches the track.
	 */
	public SyncManager enqueueTrackForUpload(Track track) {
		synchronized (trackUploadQueue) {
			for (Track tmpTrack : trackUploadQueue) {
				if (track.getId().longValue() == tmpTrack.getId().longValue()) {
					return instance;
				}
			}

			trackUploadQueue.add(track);
		}

		return instance;
	}

	public void prepareNextTrack(Context context) {
		if (trackPrepareQueue.isEmpty()) {
			return;
		}

		prepareTrack(context, trackPrepareQueue.peek());
	}

	/**
	 * Sends the head track whether or not trackUploading is already set.
	 */
	public void uploadNextTrack(Context context) {
		synchronized (trackUploadQueue) {
			if (trackUploadQueue.isEmpty()) {
				return;
			}

			uploadTrack(context, trackUploadQueue.peek());
		}
	}

	public void clearPreparingTracks() {
		trackPrepareQueue.clear();
	}

	/**
	 * The temp directory string is joined directly to the id, so track 42 maps to that string
	 * followed by 42.gpx; the file is exported only when it is missing.
	 */
	private void prepareTrack(Context context, Track track) {
		trackPreparing = true;

		// 检查包内轨迹是否存在
		File gpxFile = new File(StorageUtils.getTempDir() + track.getId() + ".gpx");

		if (!gpxFile.exists()) {
			//if file doesn't exist generate it
			Log.e("", "GPX File not exists trackId=" + track.getId());
			// 生成文件
			GpxExporter.exportGpxGz(context, track);
		}

		String sportType = track.getSportType() != null ? track.getSportType() : null;
		String sportDifficult = track.getSportDifficult() != null ? track.getSportDifficult() : null;
		String name = track.getName() != null ? track.getName() : null;
		String description = track.getDescription() != null ? track.getDescription() : null;

		track.setSyncState(TrackHelper.SyncState.SYNCING.value);

		String utcOffset = Calendar.getInstance().getTimeZone().getID();

	}

	/**
	 * Creates the thumbnail only if it is not already on disk, decoding the footprint's image file
	 * with a 1024 by 1024 bound and saving it at quality 100.
	 */
	private void prepareFootPrint(Context context, FootPrint footPrint) {
		footPrintPreparing = true;

		String name = footPrint.getName() != null ? footPrint.getName() : null;

		// 检查包内照片缩略图是否存在
		String thumbnailPath = StorageUtils.getThumbnailPath(footPrint.getLocalFileName());
		File thumbnailFile = new File(thumbnailPath);
		if (!thumbnailFile.exists()) {
			Bitmap bitmap = ImageUtils.decodeSampledBitmap(StorageUtils.getFootprintFile(footPrint.getTrackId(), footPrint.getLocalFileName()), 1024, 1024);
			ImageUtils.saveBitmap(bitmap, thumbnailPath, 100);
		}

		long time = footPrint.getTime() / 1000;
		String altitude = footPrint.getAltitude() != null ? footPrint.getAltitude().toString() : null;
	}

	/**
	 * Compares ids as long values, because == on two Long objects would compare references;
	 * filling a queue of n records this way costs about n squared comparisons.
	 */
	private boolean containsTrack(Queue<Track> trackQueue, Track track) {
		for (Track tmpTrack : trackQueue) {
			if (track.getId().longValue() == tmpTrack.getId().longValue()) {
				return true;
			} 
		}
		return false;
	}

	private boolean containsFootPrint(Queue<FootPrint> footPrintQueue, FootPrint footPrint) {
		for (FootPrint tmpFootPrint : footPrintQueue) {
			if (footPrint.getId().longValue() == tmpFootPrint.getId().longValue()) {
				return true;
			} 
		}
		return false;
	}
}
