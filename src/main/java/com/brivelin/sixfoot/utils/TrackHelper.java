package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.beans.events.EventTrackEdit;
import com.brivelin.sixfoot.dao.DaoSession;
import com.brivelin.sixfoot.dao.FootPrint;
import com.brivelin.sixfoot.dao.FootPrintDao;
import com.brivelin.sixfoot.dao.Poi;
import com.brivelin.sixfoot.dao.PoiDao;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.TrackDao;
import com.brivelin.sixfoot.dao.WayPoint;
import com.brivelin.sixfoot.dao.WayPointDao;
import com.brivelin.sixfoot.dao.WayPointTemp;
import com.brivelin.sixfoot.dao.WayPointTempDao;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackFootprint;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class TrackHelper {
	
	public static final int DEFAULT_PAGE_SIZE = 30;
	
	private static TrackHelper INSTANCE = new TrackHelper();
	
	/**
	 * The value is the ordinal and is what gets stored in the Track source column. Reordering or
	 * inserting constants changes the meaning of rows already saved.
	 */
	public enum Source{
		MINE,NEARBY,COLLECT,DISCOVERY,SEARCH,IMPORT;
		public int value;
		Source() {
			this.value = this.ordinal();
		}
	} 
	
	/**
	 * The value is the ordinal and is stored in the sync state columns, including the raw SQL in
	 * resetSyncingTracks and saveFootPrints. Reordering constants changes the meaning of saved
	 * rows.
	 */
	public enum SyncState{
		LOCAL_ONLY,WEBSERVICE_ONLY,LOCAL_AND_WEBSERVICE,SYNCING;
		public int value;
		SyncState() {
			this.value = this.ordinal();
		}
	} 

	private DaoSession daoSession;

	private TrackDao trackDao;

	private WayPointTempDao wayPointTempDao;

	private WayPointDao wayPointDao;
	
	private FootPrintDao footPrintDao;

	private PoiDao poiDao;
	
	public static synchronized TrackHelper getInstance() {
		return INSTANCE;
	} 

	private TrackHelper() {
	}
	
	public TrackDao getTrackDao() {
		return trackDao;
	}

	public FootPrintDao getFootPrintDao() {
		return footPrintDao;
	}

	public WayPointDao getWayPointDao() {
		return wayPointDao;
	}

	public WayPointTempDao getWayPointTempDao() {
		return wayPointTempDao;
	}

	public PoiDao getPoiDao() {
		return poiDao;
	}

	public boolean restoreWayPointsFromTemp() {
		
		QueryBuilder<WayPointTemp> qb = wayPointTempDao.l();
		// When there are no temp points, the unfinished track is discarded and false tells the
		// caller there was nothing to restore.
		if(qb.j() < 1) {
			discardUnfinishedTrack();
			return false;
		} 
		
		LazyList<WayPointTemp> lazyList = qb.f();
		
		// All inserts share one transaction, so the copied points are committed together.
		wayPointDao.o().beginTransaction();
		for(WayPointTemp wt : lazyList) {
			WayPoint wp = new WayPoint();
			wp.setBearing(wt.getBearing());
			wp.setElevation(wt.getElevation());
			wp.setAccuracy(wt.getAccuracy());
			wp.setLatitude(wt.getLatitude());
			wp.setLongitude(wt.getLongitude());
			wp.setSpeed(wt.getSpeed());
			wp.setTime(wt.getTime());
			wp.setTrackId(wt.getTrackId());
			wayPointDao.insert(wp);
		}
		wayPointDao.o().setTransactionSuccessful();
		wayPointDao.o().endTransaction();
		
		lazyList.close();
		wayPointTempDao.k();
		
		return true;
	}

	public Track startTrack(String route,long startTime) {
		QueryBuilder<Track> qb = trackDao.l();
		qb.a(TrackDao.Properties.IsFinished.a(false),new WhereCondition[]{});
		
		// A track is finished here only when exactly one unfinished track exists. With none or
		// several, nothing changes and null is returned.
		if(qb.j()  == 1) {
			Track t = qb.h();
			t.setIsFinished(true);
			t.setActivity(route);
			
			// A null comment count is stored as 0.
			int commentTimes = 0;
			if(t.getCommentTimes() != null)
				commentTimes = t.getCommentTimes();
			
			t.setCreator(UserInfoInstance.instance.getUserInfo().nickname);
			t.setCreatorId(Long.valueOf(UserInfoInstance.instance.getUserInfo().user_id));
			t.setCreatorAvatar(UserInfoInstance.instance.getUserInfo().avatar_url);
			t.setSyncState(SyncState.LOCAL_ONLY.value);
			t.setSource(Source.MINE.value);
			t.setCommentTimes(commentTimes);
			t.setDuration(Long.valueOf(startTime/1000)); 
			t.setUpdateTime(System.currentTimeMillis());
			t.setFootprintCount((int) countFootPrints(t.getId()));
			// The footprint count is recounted from stored footprints rather than kept, and the
			// file URL is reset to empty.
			t.setFileUrl("");
			trackDao.update(t);
			
			return t;
		}
		
		return null;
	}

	public void discardUnfinishedTrack() { 
		
		QueryBuilder<Track> qb = trackDao.l();
		qb.a(TrackDao.Properties.IsFinished.a(false),new WhereCondition[]{});
		if(qb.j() == 1) {
			Track t = qb.h(); 
			trackDao.delete(t);
		}
		
		wayPointTempDao.k();
	}

	public List<Track> queryTracksBySource(Source source,int page,int pageSize) {
		// Pages start at 1. Page 1 gives offset 0, and page 3 with size 30 gives offset 60.
		int offset = (page - 1) * pageSize;
		
		QueryBuilder<Track> qb = trackDao.l();
		
		if(source != Source.MINE && source != Source.COLLECT)
			qb.a(TrackDao.Properties.IsFinished.a(true),new WhereCondition[]{
					qb.b(TrackDao.Properties.IsOutdated.a(),TrackDao.Properties.IsOutdated.b(true)),
					TrackDao.Properties.Source.a(source.value)
			}).b(offset).a(pageSize);
		
		return qb.d();
	}
	
	public List<Track> queryFinishedTracks(int page,int pageSize) {
		QueryBuilder<Track> qb = trackDao.l();
		
		qb.a(TrackDao.Properties.IsFinished.a(true),new WhereCondition[]{
				TrackDao.Properties.LocalSaveTime.b()
		}).b(TrackDao.Properties.LocalSaveTime).b((page - 1) * pageSize).a(pageSize);
		
		return qb.d();
	}
	
	public List<Track> queryPendingTracks(int page,int pageSize) {
		QueryBuilder<Track> qb = trackDao.l();
		
		qb.a(TrackDao.Properties.IsFinished.a(true),new WhereCondition[]{
				TrackDao.Properties.IsPending.a(1) 
		}).b(TrackDao.Properties.Sid).b((page - 1) * pageSize).a(pageSize);
		
		return qb.d();
	}

	public long countPendingTracks() { 
		QueryBuilder<Track> qb = trackDao.l();
		qb.a(TrackDao.Properties.IsFinished.a(true),new WhereCondition[]{
				TrackDao.Properties.IsPending.a(1) 
		}).b(TrackDao.Properties.Sid);
		return qb.j();
	}
	
	public long countTracksUpTo(int countUpTo) {
		
		QueryBuilder<Track> qb = trackDao.l();
		
		qb.a(TrackDao.Properties.IsFinished.a(true),new WhereCondition[]{
				TrackDao.Properties.LocalSaveTime.b()
		}).a(countUpTo);
		
		long counted = qb.j();
		
		// The result never exceeds countUpTo. With 45 matching rows and countUpTo 30, this returns
		// 30.
		return counted > countUpTo ? countUpTo : counted;
	}

	public long countAllTracks() { 
		QueryBuilder<Track> qb = trackDao.l();
		return qb.j();
	}
	
	public long countTrackRecords() {
		return countAllTracks();
	}

	public List<WayPoint> queryWayPoints(long trackLocalId) { 
		QueryBuilder<WayPoint> qb = wayPointDao.l();
		
		qb.a(WayPointDao.Properties.TrackId.a(trackLocalId),new WhereCondition[]{});
		
		return qb.d();
	}
	
	public LazyList<WayPoint> lazyWayPoints(long trackLocalId) {
		QueryBuilder<WayPoint> qb = wayPointDao.l();
		
		qb.a(WayPointDao.Properties.TrackId.a(trackLocalId),new WhereCondition[]{});
		
		return qb.e();
	}
	
	public LazyList<WayPoint> lazyWayPointsAsc(long trackLocalId,int limit) {
		QueryBuilder<WayPoint> qb = wayPointDao.l();
		
		qb.a(WayPointDao.Properties.TrackId.a(trackLocalId),new WhereCondition[]{}).a(limit).a(WayPointDao.Properties.Time);
		
		return qb.f();
	}
	
	public LazyList<WayPoint> lazyWayPointsDesc(long trackLocalId,int limit) {
		QueryBuilder<WayPoint> qb = wayPointDao.l();
		
		qb.a(WayPointDao.Properties.TrackId.a(trackLocalId),new WhereCondition[]{}).a(limit).b(WayPointDao.Properties.Time);
		
		return qb.f();
	}
	
	public LazyList<WayPoint> lazyWayPointsSorted(long trackLocalId) {
		QueryBuilder<WayPoint> qb = wayPointDao.l();
		
		qb.a(WayPointDao.Properties.TrackId.a(trackLocalId),new WhereCondition[]{}).a(WayPointDao.Properties.Time);
		
		return qb.f();
	}
	
	public List<FootPrint> queryFootPrints(long trackLocalId, int page, int pageSize,boolean descending) {
		QueryBuilder<FootPrint> qb = footPrintDao.l();
		
		qb.a(FootPrintDao.Properties.TrackId.a(trackLocalId),new WhereCondition[]{}).b((page - 1) * pageSize).a(pageSize);
		
		if(descending) 
			qb.b(FootPrintDao.Properties.Time);
		else 
			qb.a(FootPrintDao.Properties.Time);
		
		return qb.d(); 
	}

	public long getUnfinishedTrackId() {
		Track t = trackDao.l().a(TrackDao.Properties.IsFinished.a(false),new WhereCondition[]{}).h();
		
		// Returns -1 when there is no unfinished track or it has no id yet.
		if(t != null && t.getId() != null) {
			return t.getId();
		}
		
		return -1;
	}
	
	public long getUnfinishedTrackRemoteId() {
		Track t = trackDao.l().a(TrackDao.Properties.IsFinished.a(false),new WhereCondition[]{}).h();
		
		// Returns -1 when there is no unfinished track or it has not been given a web id.
		if(t != null && t.getWebTrackId() != null) {
			return t.getWebTrackId();
		}
		
		return -1;
	}

	public LazyList<FootPrint> lazyFootPrints(long trackLocalId) {
		QueryBuilder<FootPrint> qb = footPrintDao.l();
		
		qb.a(FootPrintDao.Properties.TrackId.a(trackLocalId),new WhereCondition[]{});
		
		return qb.e(); 
	}

	public void moveWayPointsToTemp() {
		QueryBuilder<WayPoint> qb = wayPointDao.l();
		Integer trackId = 2;
		qb.a(WayPointDao.Properties.TrackId.a(trackId),new WhereCondition[]{});

		wayPointTempDao.k();
		
		LazyList<WayPoint> lazyList = qb.f();
		wayPointTempDao.o().beginTransaction();
		for(WayPoint wp : lazyList) {
			WayPointTemp wt = new WayPointTemp();
			wt.setBearing(wp.getBearing());
			wt.setElevation(wp.getElevation());
			wt.setAccuracy(wp.getAccuracy());
			wt.setLatitude(wp.getLatitude());
			wt.setLongitude(wp.getLongitude());
			wt.setSpeed(wp.getSpeed());
			wt.setTime(wp.getTime());
			wt.setTrackId(wp.getTrackId());
			wayPointTempDao.insert(wt);
		}
		wayPointTempDao.o().setTransactionSuccessful();
		wayPointTempDao.o().endTransaction();
		
		lazyList.close();
		
		QueryBuilder<Track> tb = trackDao.l();
		tb.a(TrackDao.Properties.Id.a(trackId),new WhereCondition[]{});
		Track t = tb.h();
		t.setIsFinished(false);
		trackDao.update(t);
	}

	public void initDaos(Context context) {
		// A session is created only once, and each DAO is assigned only while it is still null, so
		// repeated calls keep the existing ones. If no manager or master is available, the method
		// returns with the DAOs unset.
		if(daoSession == null) {
			DBManager dbManager = DBManager.getInstance(context);
			if(dbManager == null)
				return;
			
			if(dbManager.getDaoMaster() == null) {
				LogUtils.log("---------- dbManager.getDaoMaster() is  null ");
				return;
			}
			
			daoSession = dbManager.getDaoMaster().newSession();
			
			if(daoSession == null) { 
				LogUtils.log("------  dbManager.getDaoMaster().newSession is  null");
			}
		} 
		
		if(trackDao == null) 
			trackDao = daoSession.getTrackDao();
		
		if(wayPointTempDao == null) 
			wayPointTempDao = daoSession.getWayPointTempDao();
		
		if(wayPointDao == null) 
			wayPointDao = daoSession.getWayPointDao();
		
		if(footPrintDao == null) 
			footPrintDao = daoSession.getFootPrintDao();
		
		if(poiDao == null)
			poiDao = daoSession.getPoiDao();
	}
	
	public long saveFootPrint(FootPrint footprint) {
		
		// A null or non-positive id means a new footprint that gets inserted, and the insert
		// result is returned.
		if(footprint.getId() == null || footprint.getId() <= 0) {
			return footPrintDao.insert(footprint);
		} else { 
			// For an existing footprint, only description, gallery URL, sync state and local path
			// are copied onto the stored row. Other fields of the argument are ignored.
			FootPrint dbFP = footPrintDao.a(footprint.getId().longValue());
			
			dbFP.setDescription(footprint.getDescription());
			dbFP.setGalleryUrl(footprint.getGalleryUrl());
			dbFP.setSyncState(footprint.getSyncState());
			dbFP.setLocalPath(footprint.getLocalPath()); 

			footPrintDao.update(dbFP);
			
			return dbFP.getId();
		} 
	}
	
	/**
	 * Any exception from the update is swallowed, so the caller gets no sign of failure.
	 */
	public void updateFootPrintQuietly(FootPrint footprint) { 
		try {
			footPrintDao.update(footprint);
		} catch (Exception e) {} 
	}
	
	public void deleteFootPrint(FootPrint fp) {
		footPrintDao.delete(fp);
		
		Track t = getTrackById(fp.getTrackId());
		// The footprint count is decremented only for finished tracks with a non-null count.
		if(t.getIsFinished() && t.getFootprintCount() != null) { 
			t.setFootprintCount(t.getFootprintCount() - 1); 
			trackDao.update(t);
		}
	}

	public void deleteWayPointsByTrack(long id) {
		String sql = String.format(Locale.getDefault(),"delete from %s where %s=%d","WAY_POINT",WayPointDao.Properties.TrackId.e,id);
		wayPointDao.o().execSQL(sql);
	}

	public void deleteFootPrintsByTrack(long id) {
		String sql = String.format(Locale.getDefault(),"delete from %s where %s=%d","FOOT_PRINT",FootPrintDao.Properties.TrackId.e,id);
		footPrintDao.o().execSQL(sql);
	}

	public Track getTrackById(long id) {
		return trackDao.b(Long.valueOf(id));
	}

	public Track getTrackByRemoteId(long remoteId) { 
		QueryBuilder<Track> qb = trackDao.l();
		qb.a(TrackDao.Properties.WebTrackId.a(remoteId),new WhereCondition[]{});
		return qb.h();
	}

	public Track updateTrackInfo(long trackLocalId, String trackName,
			String description, String sportDifficult) {
		
		Track t = trackDao.b(Long.valueOf(trackLocalId));
		
		if(t != null) {
			t.setName(trackName); 
			t.setStory(description);
			t.setDifficulty(sportDifficult);
		}
		
		trackDao.update(t);
		
		return t;
	} 
	
	public void updateTrack(Track t) {
		trackDao.update(t);
	}

	public long saveTrack(Track t) { 
		return trackDao.e(t);
	}

	public void moveFootPrints(long trackId, long trackId2) {
		LazyList<FootPrint> qb = lazyFootPrints(trackId);
		for(FootPrint fp : qb) {
			fp.setWebTrackId(trackId2);
			footPrintDao.update(fp);
		} 
		qb.close();
	} 

	public List<FootPrint> queryFootPrintsForTrack(Track track) {
		QueryBuilder.a = true;
		QueryBuilder.b = true;

		QueryBuilder<FootPrint> qb = getInstance().getFootPrintDao().l();

		if(qb.j() > 0) {
			return qb.d();
		}
		
		return null;
	}

	public void updateRealmCreatorId(long newCreatorId) {
		Realm realm = SixfootRealm.getInstance().getRealm();
		
		// Tracks stored with creator id -1 get the new id, all in one transaction.
		RealmResults<RMTrackTable> rmResults = realm.where(RMTrackTable.class).equalTo("creatorId", -1).findAll();
		
		realm.beginTransaction();
		
		for(RMTrackTable rttrack : rmResults) {
			rttrack.setCreatorId(newCreatorId);
		}
		
		realm.commitTransaction();
		realm.close();
	}

	/**
	 * Tracks left in SYNCING go back to LOCAL_ONLY. This puts them among the rows
	 * getLocalUnsyncedTrack selects.
	 */
	public void resetSyncingTracks() {
		TrackDao dao = getTrackDao();
		String resetStatementSql = "update %s set %s = %d where %s=%d";
		String sql = String.format(resetStatementSql,"TRACK",TrackDao.Properties.SyncState.e,SyncState.LOCAL_ONLY.value,TrackDao.Properties.SyncState.e,SyncState.SYNCING.value);
		dao.o().execSQL(sql);
	}

	public void resetSyncingFootPrints() {
		FootPrintDao dao = getFootPrintDao();
		String resetStatementSql = "update %s set %s = %d where %s=%d";
		String sql = String.format(resetStatementSql,"FOOT_PRINT",FootPrintDao.Properties.SyncState.e,SyncState.LOCAL_ONLY.value,FootPrintDao.Properties.SyncState.e,SyncState.SYNCING.value);
		dao.o().execSQL(sql);
	}

	public void deleteNearbyTracks() { 
		QueryBuilder<Track> qb = getInstance().getTrackDao().l();
		qb.a(TrackDao.Properties.IsFinished.a(true),new WhereCondition[]{
				TrackDao.Properties.Source.a(Source.NEARBY.value),
				TrackDao.Properties.LocalSaveTime.a()
		}).b(TrackDao.Properties.Id);
		
		LazyList<Track> notmyTracks = qb.e();
		
		for(Track track : notmyTracks) {
			trackDao.delete(track);
		}
		
		notmyTracks.close();
	}
	
	public void deleteDownloadedTracks() {  
		QueryBuilder<Track> qb = getInstance().getTrackDao().l();
		qb.a(TrackDao.Properties.IsOutdated.a(true),new WhereCondition[]{});
		
		LazyList<Track> notmyTracks = qb.e();
		
		for(Track track : notmyTracks) {
			// delete its way points, footprints and itself
			deleteWayPointsByTrack(track.getId());
			deleteFootPrintsByTrack(track.getId());
			
			trackDao.delete(track);
		}
		
		notmyTracks.close();
	}
	
	public void deleteCollectedTracks() {
		QueryBuilder<Track> qb = getInstance().getTrackDao().l();
		qb.a(TrackDao.Properties.IsFinished.a(true),new WhereCondition[]{
				TrackDao.Properties.Source.a(Source.COLLECT.value),
				TrackDao.Properties.IsFinished.a(true),	// finished
				TrackDao.Properties.WebTrackId.b(),	// 云上有ID
				TrackDao.Properties.WebTrackId.c(0)
		}).b(TrackDao.Properties.Id); 

		// Only way points and the track rows are removed here. Footprints of these tracks stay,
		// unlike in deleteDownloadedTracks.
		LazyList<Track> notmyTracks = qb.e();
		
		trackDao.o().beginTransaction();
		for(Track track : notmyTracks) {
			// delete its way points and itself
			deleteWayPointsByTrack(track.getId());
			
			trackDao.delete(track);
		}
		trackDao.o().setTransactionSuccessful();
		trackDao.o().endTransaction();
		
		notmyTracks.close();
	}
	
	

	public void markTracksForSync(Source source) {
		QueryBuilder<Track> qb = getInstance().getTrackDao().l();
		if(source != Source.MINE ) { 
			
			qb.a(TrackDao.Properties.IsFinished.a(true),new WhereCondition[] { 
					TrackDao.Properties.Source.a(source.value),
					TrackDao.Properties.IsFinished.a(true),	// finished
					TrackDao.Properties.WebTrackId.b(),	// 云上有ID
					TrackDao.Properties.IsPending.b(true),
					TrackDao.Properties.IsDirty.b(true),	// dirty 标记
					TrackDao.Properties.WebTrackId.c(0),
			}).b(TrackDao.Properties.Id);
		}
		
		LazyList<Track> lazyTracks = qb.e();
		
		trackDao.o().beginTransaction();
		for(Track track : lazyTracks) {
			// Setting IsOutdated to true matches the condition deleteDownloadedTracks selects on.
			track.setIsOutdated(true);
			trackDao.update(track);
		}
		trackDao.o().setTransactionSuccessful();
		trackDao.o().endTransaction();
		
		lazyTracks.close();
	} 
	
	public void saveCollectedTracks(List<ResponseTrackDetail> trackDetails){
		for (int i = 0; i < trackDetails.size(); i++)
			saveTrackDetail(Source.COLLECT.value, i, trackDetails.get(i));
	}
	
	public void saveTracks(Source source,List<ResponseTrackDetail> trackDetails) { 
		
		saveTracksBySource(source.value,trackDetails);
		
	}

	public void saveTracksBySource(int source, List<ResponseTrackDetail> trackDetails) {
		for(ResponseTrackDetail rtd : trackDetails)
			saveTrackDetailFromSource(source,rtd);
	}
	
	public void clearCollectedFlags() {
		// Clears the collected flag on every track, whatever its source.
		trackDao.o().execSQL("UPDATE TRACK SET IS_COLLECTED='0'");
	}
	
	public Track saveTrackDetail(int source,int id, ResponseTrackDetail detail) {
		Track track_local = toTrack(detail, source); 
		
		// save as new or update existing one
		QueryBuilder<Track> qb = getInstance().getTrackDao().l();
		qb.a(TrackDao.Properties.WebTrackId.a(track_local.getWebTrackId()),new WhereCondition[]{});
		// A row is matched on web track id. When the stored row is LOCAL_ONLY, it is returned
		// unchanged and the server copy is dropped, so local edits are never overwritten here.
		if(qb.j() > 0l) {
			// already existis. update.
			Track dbTrack = qb.h(); 
			
			// 有本地修改过的Track，则不更新。
			if(dbTrack.getSyncState() == SyncState.LOCAL_ONLY.value)
				return dbTrack;
			
			// From here on the server data replaces the row, but fields that exist only locally
			// are carried over from the stored row. Those are id, location, finish flag, save
			// time, dirty, pending, sid, difficulty level, pace, average speed, edit time and sync
			// state.
			track_local.setId(dbTrack.getId());
			track_local.setLocation(dbTrack.getLocation());   	// location
			
			// 收藏标记的保留处理
			if(source == Source.COLLECT.value) { 
				// Saving from the collect list always marks the track collected. Any other source
				// keeps the stored collected flag and collector id.
				track_local.setIsCollected(true);
			} else {
				// 附近列表的Collected，保持原标记
				track_local.setIsCollected(dbTrack.getIsCollected());
				track_local.setCollectorId(dbTrack.getCollectorId()); 
			}
			
			track_local.setIsFinished(dbTrack.getIsFinished());  
			
			track_local.setLocalSaveTime(dbTrack.getLocalSaveTime()); 
			track_local.setIsDirty(dbTrack.getIsDirty());
			track_local.setIsPending(dbTrack.getIsPending());
			
			track_local.setSid(dbTrack.getSid());	// keep SID
			
			// A refreshed track is no longer outdated, which keeps it out of
			// deleteDownloadedTracks.
			track_local.setIsOutdated(false);
			
			track_local.setDifficultyLevel(dbTrack.getDifficultyLevel());
			
			track_local.setPace(dbTrack.getPace());
			
			track_local.setAverageSpeed(dbTrack.getAverageSpeed());
			
			track_local.setEditTime(dbTrack.getEditTime());
			
			track_local.setSyncState(dbTrack.getSyncState());	// keep sync state
			
			trackDao.update(track_local);
		} else { 
			// not existis. save directly.
			
			long track_id = trackDao.insert(track_local);
			
			track_local.setId(track_id);
		} 
		
		return track_local;
	}

	public Track saveTrackDetailFromSource(int source, ResponseTrackDetail detail) {
		return saveTrackDetail(source,-1,detail);
	}

	public Track toTrack(ResponseTrackDetail detail,int collected) { 

		return fillTrack(detail, collected, null);
	}
	
	public Track fillTrack(ResponseTrackDetail detail,int collected,Track track) { 
		if(track == null)
			track = new Track(); 
		
		track.setCreator(detail.creator); 
		// An existing creator id is kept. A missing or zero id is taken from the response, and a
		// negative response id is stored as 0.
		if(track.getCreatorId() == null || track.getCreatorId() == 0l)
			track.setCreatorId(detail.creator_id > 0 ? detail.creator_id : 0l); 
		track.setCreatorAvatar(detail.creator_avatar);
		
		track.setIsOutdated(false);
		track.setCommentTimes(detail.comment_times); 
		track.setName(detail.name); 
		track.setStory(detail.story); 
		
		track.setSyncState(SyncState.WEBSERVICE_ONLY.value); 
		track.setWebTrackId(Long.valueOf(detail.id)); 
		
		track.setMaxElevation(detail.elevation_max);  
		track.setMinElevation(detail.elevation_min);  
		track.setAccumUphill(detail.accum_uphill);  
		track.setAccumDownhill(detail.accum_downhill);
		
		track.setDistance((float)detail.distance);  
		track.setDuration(detail.duration);	
		track.setActivity(detail.activity); //类型 
		track.setDifficulty(detail.difficulty); 

		// A zero duration is divided by 1 instead. Distance 1200 with duration 600 gives 2.0.
		track.setAverageSpeed(((float)(detail.distance)) / (detail.duration == 0 ? 1 : detail.duration)); // 平均速度
		track.setPace(Long.valueOf((long) (detail.duration * 1000L / detail.distance)));	// 平均配速
		
		// The response speed is in km/h and is stored in m/s. 36 km/h becomes 10.
		track.setMaxSpeed((detail.speed_max/3.6f)); // 最快 
		
		// occurtime is in seconds and is scaled to milliseconds before normalizing.
		track.setCreateTime(DateTimeUtils.normalizeTime(detail.occurtime*1000L));

		track.setSource(collected);
		track.setIsFinished(true);
		
		// A track that is already collected stays collected even when saved from another source.
		// Its collector id is then set to the current user.
		boolean isCollected = track.getIsCollected() == null ? false : track.getIsCollected(); 
		boolean collectByNotMine = collected == Source.COLLECT.value || isCollected;	// 其他人分享到“附近”的，如果被我收藏，就视同为“COLLECT”
		
		if(collectByNotMine) { 
			track.setIsCollected(true); 
			track.setCollectorId(Long.valueOf(UserInfoInstance.instance.getUserInfo().user_id)); 
		}
		
		return track;
	} 

	public WayPoint getFirstWayPoint(long id) {
		QueryBuilder<WayPoint> qb = wayPointDao.l();
		qb.a(WayPointDao.Properties.TrackId.a(id),new WhereCondition[]{});
		return qb.a(1).h();
	}

	public WayPoint getFirstWayPointByTime(long id) {
		QueryBuilder<WayPoint> qb = wayPointDao.l();
		qb.a(WayPointDao.Properties.TrackId.a(id),new WhereCondition[]{}).b(WayPointDao.Properties.Time);
		return qb.a(1).h();
	}

	public long countWayPoints(long trackLocalId) {
		QueryBuilder<WayPoint> qb = wayPointDao.l();
		qb.a(WayPointDao.Properties.TrackId.a(trackLocalId),new WhereCondition[]{});
		return qb.j();
	}

	public long countFootPrints(long trackLocalId) {
		QueryBuilder<FootPrint> qb = footPrintDao.l();
		qb.a(FootPrintDao.Properties.TrackId.a(trackLocalId),new WhereCondition[]{});
		return qb.j();
	}

	public void saveWayPoints(long trackLocalId, ResponseWayPoints wps) {
		
		// Empty data leaves the stored points untouched. Otherwise every existing point of the
		// track is replaced.
		if(wps.data.isEmpty()) 
			return; 
		deleteWayPointsByTrack(trackLocalId);
		wayPointDao.o().beginTransaction();
		// Each row is [time, latitude, longitude, elevation, speed in km/h]. A speed of 18 becomes
		// 5 m/s.
		for(double[] d : wps.data) {
			WayPoint wp = new WayPoint();
			wp.setTrackId(trackLocalId);	// local id.
			wp.setTime(DateTimeUtils.normalizeTime((long) d[0]));
			wp.setLatitude(d[1]);
			wp.setLongitude(d[2]);
			wp.setElevation(d[3]);
			wp.setSpeed((float)(d[4]/3.6f));	// km/h ==> m/s

			wayPointDao.insert(wp);
		}
		wayPointDao.o().setTransactionSuccessful();
		wayPointDao.o().endTransaction();
	}
	
	public void insertWayPoints(long trackId,List<WayPoint> points) { 
		wayPointDao.a(points);
	}
	
	public void saveFootPrints(long trackLocalId, ResponseTrackFootprint rtf) {
		
		// Only footprints not in LOCAL_ONLY are deleted, so local footprints that have not been
		// uploaded survive a refresh. The delete runs even when the response holds no footprints.
		String deleteFtFormat = "delete from %s where %s=%d and %s!=%d";
		String sql = String.format(deleteFtFormat,"FOOT_PRINT",FootPrintDao.Properties.TrackId.e,trackLocalId,
				FootPrintDao.Properties.SyncState.e,SyncState.LOCAL_ONLY.value);
		
		footPrintDao.o().execSQL(sql);
		
		if(rtf.data.isEmpty())
			return;

		footPrintDao.o().beginTransaction();
		for(ResponseFootprintDetail d : rtf.data) { 
			FootPrint wp = new FootPrint();
			wp.setTrackId(trackLocalId);	// local id.

			wp.setWebId(Long.valueOf(d.id));	// cloud id
			wp.setTime(d.occurtime*1000L); 

			wp.setSyncState(SyncState.LOCAL_AND_WEBSERVICE.value);
			
			// Title and content are joined with no separator.
			wp.setDescription(d.title + d.content);
			wp.setLatitude(d.latitude);
			wp.setLongitude(d.longitude);
			wp.setElevation(d.elevation);
			
			wp.setGalleryUrl(d.gallery_url);    // 原图
			wp.setThumbnailUrl(d.thumbnail_url);	// 缩略图
			
			wp.setEditTime(d.edit_timestamp * 1000L);	// millisecond
			
			footPrintDao.insert(wp);
		}
		footPrintDao.o().setTransactionSuccessful();
		footPrintDao.o().endTransaction();
	}

	/**
	 * The URI is chosen in one of three ways. An empty local path falls back to the photo URL. A
	 * path containing "/" is used as a file path. A bare file name is resolved inside the track's
	 * footprint directory.
	 */
	public Uri getFootPrintUri(FootPrint f) {
		
		if(TextUtils.isEmpty(f.getLocalPath()))	// if no local path, use the remote url
		{  
			return Uri.parse(f.getPhotoUrl());
		} else if (f.getLocalPath().contains("/")) {
			return Uri.fromFile(new File(f.getLocalPath()));
		} else {
			long trackId = f.getTrackId();
			
			return Uri.fromFile(new File(FilePathUtils.getFootPrintFilePath(trackId, f.getLocalPath())));
		} 
		
	}

	public Uri getTrackUri(Track track) { 
		return getTrackFileUri(track.getId());
	}
	
	public Uri getTrackFileUri(long trackId) {
		return Uri.fromFile(new File(getTrackFilePath(trackId)));
	}
	
	public String getTrackFilePath(long trackId) {
		// The id is appended with no separator, so the directory string must end with one.
		// "/x/tracks/" and id 12 give "/x/tracks/12".
		return String.format("%s%d",FilePathUtils.getTrackFileDir(),trackId);
	}
	
	public boolean hasTrackFile(long trackId) {
		File trackFile = new File(getTrackFilePath(trackId));
		return trackFile.exists();
	}

	public void clearTrackDirtyFlags() {
		QueryBuilder<Track> qb = trackDao.l();
		qb.a(TrackDao.Properties.IsFinished.a(true),new WhereCondition[]{TrackDao.Properties.IsDirty.a(true)}).b(TrackDao.Properties.Sid);
		LazyList<Track> dirtyTracks = qb.e();
		for(Track track : dirtyTracks) { 
			track.setIsDirty(false);
			updateTrack(track);
		}
		dirtyTracks.close();
	}

	/**
	 * Copies only the listed fields from the edit. Location is copied only when the edit has one,
	 * and every other field of baseTrack is kept.
	 */
	public void applyTrackEdit(EventTrackEdit trackEdit, Track baseTrack) { 
		baseTrack.setName(trackEdit.track.getName());
		baseTrack.setStory(trackEdit.track.getStory());
		baseTrack.setSyncState(trackEdit.track.getSyncState());
		baseTrack.setFootprintCount(trackEdit.track.getFootprintCount());
		if(trackEdit.track.getLocation() != null) 
			baseTrack.setLocation(trackEdit.track.getLocation());
		baseTrack.setDifficulty(trackEdit.track.getDifficulty());
		baseTrack.setIsDirty(trackEdit.track.getIsDirty());
		baseTrack.setIsPending(trackEdit.track.getIsPending());
		baseTrack.setIsCollected(trackEdit.track.getIsCollected());
		baseTrack.setCommentTimes(trackEdit.track.getCommentTimes());
		baseTrack.setWebTrackId(trackEdit.track.getWebTrackId());
		
	}

	public int countDirtyTracks() {
		QueryBuilder<Track> qb = trackDao.l();
		qb.a(TrackDao.Properties.IsFinished.a(true),new WhereCondition[]{TrackDao.Properties.IsDirty.a(true)}).b(TrackDao.Properties.Sid);
		return (int) qb.j();
	}

	public long getLatestFootPrintTime(long track_id) {
		QueryBuilder<FootPrint> fpb = footPrintDao.l();
		fpb.a(FootPrintDao.Properties.TrackId.a(track_id),new WhereCondition[]{});
		fpb.a(1);
		fpb.b(FootPrintDao.Properties.Time);

		// Returns 0 when the track has no footprints or the latest one has no time.
		if(fpb.j() > 0l) {
			FootPrint fp = fpb.h();
			if(fp != null) {
				if(fp.getTime() != null) {
					return fp.getTime();
				}
			}
		}
		
		return 0l;
	}

	public WayPointTemp getNearestWayPointTemp(long changeTime) {
		// A value with exactly 10 digits is taken as seconds and scaled to milliseconds, so
		// 1234567890 becomes 1234567890000. Values of any other length are used as they are.
		if(String.valueOf(changeTime).length() == 10)
			changeTime = changeTime * 1000;
		
		// The inner query finds the earliest TIME at or after changeTime (x1) and the latest at or
		// before it (x2). When both exist, x1 >= x2 holds, so the point at or after changeTime is
		// chosen. When there is no later point, the comparison is null and the earlier point x2 is
		// used.
		String sql = String.format("select * from WAY_POINT_TEMP where TIME = " +
				"(select case when x1 >= x2 then x1 else x2 end as result from " +
				"(select (select min(TIME) as min_ from WAY_POINT_TEMP where TIME >= %d) as x1, " + 
				"(select max(TIME) as min_ from WAY_POINT_TEMP where TIME <= %d) as x2)) limit 1",changeTime,changeTime);
		
		Cursor cursor = wayPointTempDao.o().rawQuery(sql, null);
		
		// Only time, latitude, longitude, elevation and speed are copied into the returned object.
		// Id, track id and the other columns stay unset.
		if(cursor.moveToFirst()) {
			WayPointTemp wp = new WayPointTemp();
			wp.setTime(cursor.getLong(cursor.getColumnIndex(WayPointTempDao.Properties.Time.e)));
			wp.setLatitude(cursor.getDouble(cursor.getColumnIndex(WayPointTempDao.Properties.Latitude.e)));
			wp.setLongitude(cursor.getDouble(cursor.getColumnIndex(WayPointTempDao.Properties.Longitude.e)));
			wp.setElevation(cursor.getDouble(cursor.getColumnIndex(WayPointTempDao.Properties.Elevation.e)));
			wp.setSpeed(cursor.getFloat(cursor.getColumnIndex(WayPointTempDao.Properties.Speed.e)));
			
			cursor.close();
			
			return wp;
		} 
		
		cursor.close();
		
		return null;
	}

	/**
	 * True when a footprint with exactly this time already exists on the track.
	 */
	public boolean existsFootPrint(long time,long trackId) {
		QueryBuilder<FootPrint> fqb = footPrintDao.l();
		fqb.a(FootPrintDao.Properties.Time.a(time),new WhereCondition[]{FootPrintDao.Properties.TrackId.a(trackId)});
		return fqb.j() > 0;
	}

	/**
	 * Picks at most one finished track with no web id that was created by the current user and is
	 * still LOCAL_ONLY.
	 */
	public Track getLocalUnsyncedTrack() { 
		QueryBuilder<Track> qb = trackDao.l();
		qb.a(TrackDao.Properties.IsFinished.a(true),new WhereCondition[]{
				// not uploaded yet
				TrackDao.Properties.WebTrackId.a(), 
				// only mine
				TrackDao.Properties.CreatorId.a(Long.valueOf(UserInfoInstance.instance.getUserInfo().user_id)),
				// only local only ones
				TrackDao.Properties.SyncState.a(SyncState.LOCAL_ONLY.value)
		}).a(1).a();
		return qb.h();
	}

	public List<FootPrint> getUnsyncedFootPrints() { 
		QueryBuilder.a = true;
		QueryBuilder.b = true;
		QueryBuilder<FootPrint> fb = footPrintDao.l();
		fb.a(FootPrintDao.Properties.WebId.a(),
				new WhereCondition[]{
				FootPrintDao.Properties.WebTrackId.b(),
				FootPrintDao.Properties.WebTrackId.e(1),
				FootPrintDao.Properties.CreatorId.a(Long.valueOf(UserInfoInstance.instance.getUserInfo().user_id)),
				FootPrintDao.Properties.SyncState.a(SyncState.LOCAL_ONLY.value)
				
		}).a();
		return fb.d();
	}

	public String toJson2(Track track) {
		Gson gson = new Gson();
		return gson.toJson(track);
	}

	/**
	 * Replaces every null field listed with 0, false or "", and changes the argument in place. A
	 * null track returns null.
	 */
	public Track normalizeTrackFields(Track dbTrack) {
		
		if(dbTrack == null)
			return null;
		
		dbTrack.setSource(dbTrack.getSource() == null ? 0 : dbTrack.getSource());
		dbTrack.setDistance(dbTrack.getDistance() == null ? 0.0f : dbTrack.getDistance());
		dbTrack.setCreatorId(dbTrack.getCreatorId() == null ? 0L : dbTrack.getCreatorId());
		dbTrack.setCreateTime(dbTrack.getCreateTime() == null ? 0L : dbTrack.getCreateTime());
		dbTrack.setSid(dbTrack.getSid() == null ? 0L : dbTrack.getSid());
		dbTrack.setAverageElevation(dbTrack.getAverageElevation() == null ? 0.0 : dbTrack.getAverageElevation());
		dbTrack.setPace(dbTrack.getPace() == null ? 0L : dbTrack.getPace());
		dbTrack.setMovingTime(dbTrack.getMovingTime() == null ? 0L : dbTrack.getMovingTime());
		dbTrack.setCollectorId(dbTrack.getCollectorId() == null ? 0L : dbTrack.getCollectorId());
		dbTrack.setCommentTimes(dbTrack.getCommentTimes() == null ? 0 : dbTrack.getCommentTimes());
		dbTrack.setDuration(dbTrack.getDuration() == null ? 0L : dbTrack.getDuration());
		dbTrack.setDifficultyLevel(dbTrack.getDifficultyLevel() == null ? 0 : dbTrack.getDifficultyLevel());
		dbTrack.setAccumUphill(dbTrack.getAccumUphill() == null ? 0.0 : dbTrack.getAccumUphill());
		dbTrack.setAccumDownhill(dbTrack.getAccumDownhill() == null ? 0.0 : dbTrack.getAccumDownhill());
		dbTrack.setSyncState(dbTrack.getSyncState() == null ? 0 : dbTrack.getSyncState());
		dbTrack.setEditTime(dbTrack.getEditTime() == null ? 0L : dbTrack.getEditTime());
		dbTrack.setMinElevation(dbTrack.getMinElevation() == null ? 0.0 : dbTrack.getMinElevation());
		dbTrack.setMaxSpeed(dbTrack.getMaxSpeed() == null ? 0.0f : dbTrack.getMaxSpeed());
		dbTrack.setMaxElevation(dbTrack.getMaxElevation() == null ? 0.0 : dbTrack.getMaxElevation());
		dbTrack.setCollectTimes(dbTrack.getCollectTimes() == null ? 0 : dbTrack.getCollectTimes());
		dbTrack.setLocalSaveTime(dbTrack.getLocalSaveTime() == null ? 0L : dbTrack.getLocalSaveTime());
		dbTrack.setUpdateTime(dbTrack.getUpdateTime() == null ? 0L : dbTrack.getUpdateTime());
		dbTrack.setIsCollected(dbTrack.getIsCollected() == null ? false : dbTrack.getIsCollected());
		dbTrack.setIsDirty(dbTrack.getIsDirty() == null ? false : dbTrack.getIsDirty());
		dbTrack.setIsPending(dbTrack.getIsPending() == null ? false : dbTrack.getIsPending());
		dbTrack.setFootprintCount(dbTrack.getFootprintCount() == null ? 0 : dbTrack.getFootprintCount());
		dbTrack.setEndTime(dbTrack.getEndTime() == null ? 0L : dbTrack.getEndTime());
		dbTrack.setAverageSpeed(dbTrack.getAverageSpeed() == null ? 0.0f : dbTrack.getAverageSpeed());
		dbTrack.setWebTrackId(dbTrack.getWebTrackId() == null ? 0L : dbTrack.getWebTrackId());
		dbTrack.setCreatorAvatar(dbTrack.getCreatorAvatar() == null ? "" : dbTrack.getCreatorAvatar());
		
		return dbTrack;
	}

	public void savePoi(Poi newPoi) {
		poiDao.e(newPoi);
	}

	public void deletePoi(int poi_sid) { 
		QueryBuilder<Poi> pqb = poiDao.l();
		pqb.a(PoiDao.Properties.Sid.a(poi_sid),new WhereCondition[]{});
		
		Poi poi = pqb.h();
		if(poi != null) 
			poiDao.delete(poi);
	}

}
