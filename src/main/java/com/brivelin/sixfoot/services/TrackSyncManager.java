/*
 * Keeps process-wide queues of tracks and footprints that await sync or upload, and works through
 * each queue one item at a time. The public entry points lock on their queue, return early if it
 * still holds work (syncFootprints instead always rebuilds), refill it from a database query where
 * one is built, skip duplicates by local id, and start the head item when the matching busy flag
 * is clear. Upload handlers form a chain: each removes the finished item, starts the next head,
 * and clears the busy flag once the queue is empty. The sync path only prepares the head item
 * locally.
 */
package com.brivelin.sixfoot.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.obverio.maps.applib.storage.MapStorage;
import com.brivelin.sixfoot.dao.FootPrint;
import com.brivelin.sixfoot.dao.FootPrintDao;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.TrackDao;
import com.brivelin.sixfoot.http.service.IServiceFootprint;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.utils.DatabaseManager;
import com.brivelin.sixfoot.utils.GpxFileRecovery;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfoot.utils.TrackRepository;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TimeZone;

public class TrackSyncManager {
	
	/**
	 * All state lives in static fields shared through this one instance; it is created before the
	 * queue fields further down are initialized, which works only because the constructor reads no
	 * fields.
	 */
	private static TrackSyncManager instance = new TrackSyncManager();

	private TrackSyncManager(){
		
	}
	
	public static TrackSyncManager getInstance(){
		return instance;
	}
	
	/**
	 * Set when a track is handed to syncTrackLocally; syncTracks starts no new item while it is
	 * true.
	 */
	private static boolean trackSyncing;
	
    private static final Queue<Track> trackSyncQueue = new LinkedList<>();  // Queue for tracks
    private static final Queue<Track> trackUploadQueue = new LinkedList<>();  // Queue for track data
    
    /**
     * footprintSyncing is set by syncFootprintLocally; the two upload flags are set when an upload
     * starts and cleared by the handlers when their queue empties or a response is unsuccessful.
     */
    private static boolean footprintSyncing;
    private static boolean trackUploading;
    private static boolean footprintUploading;
    
    public void uploadTracks(final Context context){
    	// Returns at once while tracks are still queued, so a running chain is not restarted.
    	synchronized (trackUploadQueue) {
    		if (!trackUploadQueue.isEmpty()){
    			return;
    		}
    		
            DatabaseManager.getInstance(context).getDaoMaster().
            		getDaoSession().getTrackDao();
            
            // The chain starts only when a track is queued and no upload is in flight; the head
            // stays in the queue until a handler removes it.
            if(!trackUploadQueue.isEmpty() && !trackUploading){
            	uploadTrack(context, trackUploadQueue.peek());
            }
		}
    }

    public void uploadFootprints(final Context context) {
    	synchronized (footprintUploadQueue) {
    		// If footprints are still queued an upload chain owns them, so the call returns
    		// without querying.
    		if (!footprintUploadQueue.isEmpty()) {
    			return; 
    		}
    		FootPrintDao footprintDao = DatabaseManager.getInstance(context).getDaoMaster().getDaoSession().getFootPrintDao();
    		QueryBuilder.a = true;
    		QueryBuilder.b = true;
    		QueryBuilder<FootPrint> query = footprintDao.l();
    		
    		query.a(FootPrintDao.Properties.RemoteId.b(), 
    				FootPrintDao.Properties.RemoteId.e(1),
    				FootPrintDao.Properties.SyncState.a(TrackRepository.SyncState.LOCAL_ONLY.value));
    		query.a();
    		
    		LazyList<FootPrint> list = query.e();
    		footprintUploadQueue.clear();
    		// Rows are copied into the queue, skipping any whose local id is already present, so a
    		// duplicate row produces one upload.
    		for (FootPrint fp : list) {
    			if (!containsFootprint(footprintUploadQueue, fp)) {
    				footprintUploadQueue.add(fp);
    			}
    		}
    		
    		// Closing the LazyList releases its underlying cursor; the entities already copied
    		// stay in the queue.
    		list.close();
    		
    		// Only the head is started; later items are reached through onFootprintUploaded and
    		// onFootprintUploadFailed.
    		if (!footprintUploadQueue.isEmpty() && !footprintUploading) {
    			uploadFootprint(context, footprintUploadQueue.peek());
    		}
    	}
    }
    
    public void syncTracks(final Context context){
            synchronized (trackSyncQueue) {
                // An unfinished queue means a sync is under way, so the database is not queried
                // again; clearTrackSyncQueue lets the next call rebuild it.
                if (!trackSyncQueue.isEmpty()) {
                    return;
                }

                // Setup query to obtain all tracks that are not yet synced:
                QueryBuilder<Track> query = DatabaseManager.getInstance(context).
                		getDaoMaster().getDaoSession().getTrackDao().l();
                query.a(TrackDao.Properties.NeedUpload.a(true),
                		TrackDao.Properties.RemoteId.a(),
                		TrackDao.Properties.SyncState.a(TrackRepository.SyncState.LOCAL_ONLY.value));
                query.a();
                
                LazyList<Track> trackList = query.e();
                trackSyncQueue.clear();
                for (Track track : trackList) {
                    if (!containsTrack(trackSyncQueue, track)){
                            trackSyncQueue.add(track);
                        }
                }
                trackList.close();
            
            // Starts only the head; a true trackSyncing flag leaves the rebuilt queue waiting.
            if (!trackSyncQueue.isEmpty() && 
                !trackSyncing) {
                syncTrackLocally(context, trackSyncQueue.peek());
            }
        }
    }
    
    public void syncFootprints(final Context context) {
        // Unlike the other entry points this has no early return, so each call clears and rebuilds
        // the footprint sync queue even if it still held items.
        synchronized (footprintSyncQueue) {
            // Setup query to obtain all footprints that are not yet synced:
            QueryBuilder<FootPrint> query = DatabaseManager.getInstance(context).getDaoMaster().
            		getDaoSession().getFootPrintDao().l();
            query.a(FootPrintDao.Properties.RemoteId.a(), 
            		FootPrintDao.Properties.Status.b(), 
            		FootPrintDao.Properties.Status.e(1),
					FootPrintDao.Properties.SyncState.a(TrackRepository.SyncState.LOCAL_ONLY.value));
            query.a();

            LazyList<FootPrint> footprintList = query.f();
            footprintSyncQueue.clear();
            for (FootPrint footprint : footprintList) {
                if (!containsFootprint(footprintSyncQueue, footprint)){
                        footprintSyncQueue.add(footprint);
                    }
            }
            footprintList.close();
        
        if (!footprintSyncQueue.isEmpty() && !footprintSyncing) {
            syncFootprintLocally(context, footprintSyncQueue.peek());
        }

        }
    }
    
    private static final Queue<FootPrint> footprintSyncQueue = new LinkedList<FootPrint>();  // Queue for footprints
    private static final Queue<FootPrint> footprintUploadQueue = new LinkedList<FootPrint>();  // Queue for footprints

    private void uploadTrack(final Context context, Track track) {
    	// Set before the request so the entry points do not start a second upload chain meanwhile.
    	trackUploading = true;
    	
    	final IServiceTrack service = SixfootFactory.getService(IServiceTrack.class);
    	// Start time is divided by 1000 and truncated, e.g. 12345 gives 12; the handlers then run
    	// on a new thread, whereas the footprint upload handlers run on the main thread.
    	service.modifyTrack(track.getRemoteId(), 
    			track.getName(), 
    			track.getActivityType(), 
    			track.getDifficulty(),
    			track.getDescription(),
    			track.getStartTime() / 1000)
    	.subscribeOn(Schedulers.io())
    	.observeOn(Schedulers.newThread())
    	.subscribe(responseBase -> onTrackUploaded(track, context, responseBase),
    			throwable -> onTrackUploadFailed(track, context, throwable));
    	

    }
    
    private void onTrackUploaded(final Track track, final Context context, ResponseBase responseBase) throws Exception {
    	// On success the track is saved as LOCAL_AND_WEBSERVICE, removed from the queue (it is the
    	// object that was peeked) and the next head is uploaded.
    	if (responseBase.success) {
    		track.setSyncState(TrackRepository.SyncState.LOCAL_AND_WEBSERVICE.value);
    		TrackRepository.getInstance().updateTrack(track);
    		
    		trackUploadQueue.remove(track);
    		if (!trackUploadQueue.isEmpty()) {
    			uploadTrack(context, trackUploadQueue.peek());
    		} else {
    			trackUploading = false;
    		}
    	} else {
    		// An unsuccessful response stops the chain but leaves the track at the head, so
    		// processTrackUpload retries it first.
    		trackUploading = false;
    	}
    }
    
    private void onTrackUploadFailed(final Track track, final Context context, final Throwable e) throws Exception {
    	// A thrown error drops the track from the queue without changing its sync state and moves
    	// on, so errors do not halt the chain.
    	trackUploadQueue.remove(track);
		if (!trackUploadQueue.isEmpty()) {
			uploadTrack(context, trackUploadQueue.peek());
		} else {
			trackUploading = false;
		}
    }
    
    private void uploadFootprint(final Context context, final FootPrint fp) {
    	footprintUploading = true;
    	IServiceFootprint service = SixfootFactory.getService(IServiceFootprint.class);
    	// Sends the footprint as "public" with an empty string for the fourth argument and its
    	// timestamp divided by 1000.
    	service.modifyFootprint(fp.getRemoteIdValue(), 
    			fp.getName(), "public", "", fp.getTimestamp() / 1000)
    		.subscribeOn(Schedulers.io())
    		.observeOn(AndroidSchedulers.mainThread())
    		.subscribe(responseBase -> onFootprintUploaded(fp, context, responseBase),
    					throwable -> onFootprintUploadFailed(fp, context, throwable));
    }
    
    private void onFootprintUploaded(final FootPrint fp, Context context, ResponseBase responseBase) throws Exception {
    	// Same chain rules as onTrackUploaded: success saves, removes and continues; an
    	// unsuccessful response clears footprintUploading and keeps the footprint at the head.
    	if (responseBase.success) {
    		fp.setSyncState(TrackRepository.SyncState.LOCAL_AND_WEBSERVICE.value);
        	TrackRepository.getInstance().updateFootPrintSilently(fp);
        	
        	footprintUploadQueue.remove(fp);
        	if (!footprintUploadQueue.isEmpty()) {
        		uploadFootprint(context, footprintUploadQueue.peek());
        	} else {
        		footprintUploading = false;
        	}
    	} else {
    		footprintUploading = false;
    	}
    }

    private void onFootprintUploadFailed(final FootPrint fp, final Context context, final Throwable e) throws Exception {
    	// A thrown error removes the footprint and continues with the next head, leaving its
    	// stored sync state as it was.
    	footprintUploadQueue.remove(fp);
    	if (!footprintUploadQueue.isEmpty()) {
    		uploadFootprint(context, footprintUploadQueue.peek());
    	} else {
    		footprintUploading = false;
    	}
    }
    
    /**
     * Enqueue a track for synchronization.
     *
     * @param track Track to sync
     * @return TrackSyncManager instance.
     */
    public TrackSyncManager enqueueTrackSync(Track track) {
        // Scans every queued track and compares local ids with longValue, so both ids must be
        // non-null; a track already queued is not added twice. Returns this so calls can be
        // chained, e.g. enqueueTrackSync(a).enqueueTrackSync(b).processTrackSync(context).
        boolean found = false;

        for (Track mTrack : trackSyncQueue) {
            if (track.getId().longValue() == mTrack.getId().longValue()) {
                found = true;
            }
        }
            if (!found) {
                trackSyncQueue.add(track);
            }
        return this;
    }
    
    public TrackSyncManager enqueueTrackUpload(Track track) {
    	// Same duplicate check by local id as enqueueTrackSync, for the upload queue; nothing is
    	// started here.
    	boolean found = false;
    	
    	for (Track mTrack : trackUploadQueue) {
    		if (track.getId().longValue() == mTrack.getId().longValue()) {
    			found = true;
    		}
    	}
    	if (!found) {
    		trackUploadQueue.add(track);
    	}
    	
    	return this;
    }
    
    /**
     * Starts the sync process for all queued tracks.
     *
     */
    public void processTrackSync(final Context context) {
        // Starts the head without checking trackSyncing, unlike syncTracks.
        if (trackSyncQueue.isEmpty()) {
            return;
        }
        syncTrackLocally(context, trackSyncQueue.peek());
    }
    
    public void processTrackUpload(final Context context) {
    	// Starts the head without checking trackUploading, so a call made while a chain is running
    	// sends another request for the same head.
    	if(trackUploadQueue.isEmpty()) {
    		return;
    	}
    	
    	uploadTrack(context, trackUploadQueue.peek());
    }
    
    public void clearTrackSyncQueue(){
    	// After clearing, the next syncTracks call queries the database again instead of returning
    	// early.
    	trackSyncQueue.clear();
    }

    /**
     * Prepares a single track for synchronization: restores a missing GPX file
     * and marks the track as syncing.
     *
     * @param track Track to be synchronized.
     */
    private void syncTrackLocally(final Context context, Track track) {
        trackSyncing = true;

        // The path is the GPX directory string with the local id and ".gpx" appended, e.g. id 42
        // gives the directory followed by "42.gpx"; a missing file is handed to GpxFileRecovery.
        File gpxFile = new File(MapStorage.getGpxDirectory() + track.getId() + ".gpx");

        if (!gpxFile.exists()) {
            Log.e("","GPX File not exists trackId=" + track.getId());
            GpxFileRecovery.recover(context, track);
        }

            // Null metadata is replaced with defaults: activity "hiking", difficulty "easy", a
            // fixed default name and an empty description.
            String activity = "hiking";
            if(track.getActivityType() != null){
                activity = track.getActivityType();
            }
            String diff = "easy";
            if(track.getDifficulty() != null){
                diff = track.getDifficulty();
            }
            String name = "未命名";
            if(track.getName() != null){
                name = track.getName();
            }
            String desc = "";
            if(track.getDescription() != null) {
                desc = track.getDescription();
            }

            // The SYNCING state is set on this object only; it is not saved here.
            track.setSyncState(TrackRepository.SyncState.SYNCING.value);

            TimeZone tz = Calendar.getInstance().getTimeZone();
            String timezone = tz.getID();

    }
    
    private void syncFootprintLocally(final Context context, FootPrint footprint) {
        footprintSyncing = true;
        String name = "未命名";
        if(footprint.getName() != null) {
            name = footprint.getName();
        }
        
        // If the photo is not at its storage path, it is loaded by track id and photo name, passed
        // to ImageUtils.scaleBitmap with 1024 by 1024 and written back to that same path, so later
        // checks find it.
        String photo = MapStorage.getImagePath(footprint.getPhotoName());
        File imgFile = new File(photo);
        if (!imgFile.exists()) {
        	Bitmap bitmap = MapStorage.loadImage(footprint.getTrackId(), footprint.getPhotoName());
            bitmap = ImageUtils.scaleBitmap(bitmap, 1024, 1024);
            ImageUtils.saveBitmap(bitmap, photo, 100);
        }

        // Creation time in milliseconds truncated to seconds, e.g. 90500 becomes 90.
        long time  = footprint.getCreateTime() / 1000L; // from ms to seconds
        
        String desc = "";
        if(footprint.getNote() != null) {
            desc = footprint.getNote().toString();
        }

    }
    
    /**
     * Compare a track by local id with the tracks in a queue.
     *
     * @param tracks Track objects to be compared.
     * @param testTrack Track to be compared against the queue of tracks.
     * @return True if the track is in the queue, false if not.
     */
    private boolean containsTrack(Queue<Track> tracks, Track testTrack) {
        // Linear scan by local id, used while rebuilding trackSyncQueue so each track appears
        // once.
        for (Track mTrack : tracks) {
            if (mTrack.getId().longValue() == testTrack.getId()) {
                return true;
            }
        }
        return false;
    }
    
    private boolean containsFootprint(Queue<FootPrint> footprints, FootPrint fp) {
        // Linear scan comparing local ids; both ids must be non-null because longValue is called
        // on each.
        for (FootPrint mFootprint: footprints) {
            if (mFootprint.getId().longValue() == fp.getId().longValue()) {
                return true;
            }
        }
        return false;
    }

}
