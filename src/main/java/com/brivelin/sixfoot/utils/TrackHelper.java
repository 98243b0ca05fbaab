/*
 * Keeps one shared helper over the greenDAO tables for tracks, recorded way points, a temporary
 * way-point buffer, footprints and POIs, plus one Realm table. initDaos must run before any other
 * method, because every query goes through the DAO fields it fills. While a track is being
 * recorded, its row has IsFinished false and its points sit in the temp table.
 * restoreWayPointsFromTemp copies those points into the way-point table, and startTrack then marks
 * the single unfinished track as finished. Server responses go through fillTrack, saveTrackDetail,
 * saveWayPoints and saveFootPrints, which merge with existing rows by web track id and leave
 * local-only edits alone.
 */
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
	
	/**
	 * Default page size for callers of the paged queries. Those queries take a 1-based page, so
	 * page 1 maps to offset 0.
	 */
	public static final int DEFAULT_PAGE_SIZE = 30;
	
	/**
	 * Created eagerly when the class loads. Its DAO fields stay null until initDaos succeeds.
	 */
	private static TrackHelper INSTANCE = new TrackHelper();
	
	/**
	 * Where a track came from. value equals the ordinal and is what the Source column stores, so
	 * reordering these constants changes the meaning of rows already saved.
	 */
	public enum Source{
		MINE,NEARBY,COLLECT,DISCOVERY,SEARCH,IMPORT;
		public int value;
		Source() {
			this.value = this.ordinal();
		}
	} 
	
	/**
	 * Sync status stored as its ordinal. LOCAL_ONLY is 0, WEBSERVICE_ONLY 1, LOCAL_AND_WEBSERVICE
	 * 2 and SYNCING 3, so reordering them changes the meaning of stored rows.
	 */
	public enum SyncState{
		LOCAL_ONLY,WEBSERVICE_ONLY,LOCAL_AND_WEBSERVICE,SYNCING;
		public int value;
		SyncState() {
			this.value = this.ordinal();
		}
	} 

	/**
	 * Session opened once from DBManager's DaoMaster in initDaos. The DAO fields below are all
	 * taken from it.
	 */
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

	/**
	 * Moves buffered recording points into the permanent way-point table. If the temp table is
	 * empty, it discards the unfinished track and returns false. Otherwise it copies each temp row
	 * field by field, commits all inserts together, clears the temp table and returns true.
	 */
	public boolean restoreWayPointsFromTemp() {
		
		QueryBuilder<WayPointTemp> qb = wayPointTempDao.queryBuilder();
		if(qb.count() < 1) {
			discardUnfinishedTrack();
			return false;
		} 
		
		// The uncached lazy list reads rows from a cursor as the loop advances instead of loading
		// them all at once. The cursor has to be closed afterwards.
		LazyList<WayPointTemp> lazyList = qb.listLazyUncached();
		
		// One transaction around the loop makes the inserts commit together; without it each
		// insert would commit on its own.
		wayPointDao.getDatabase().beginTransaction();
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
		wayPointDao.getDatabase().setTransactionSuccessful();
		wayPointDao.getDatabase().endTransaction();
		
		lazyList.close();
		// The temp rows are deleted only after the copy is committed. Deleting them earlier would
		// lose the points if the copy failed.
		wayPointTempDao.deleteAll();
		
		return true;
	}

	/**
	 * Finishes the recording, but only when exactly one unfinished track exists; with zero or
	 * several matches it returns null and changes nothing. Creator fields come from the logged-in
	 * user, the state becomes LOCAL_ONLY and the source MINE. Duration is startTime divided by
	 * 1000, so 3_600_000 gives 3600. The footprint count is recounted from the footprint rows,
	 * then the row is updated and returned.
	 */
	public Track startTrack(String route,long startTime) {
		QueryBuilder<Track> qb = trackDao.queryBuilder();
		qb.where(TrackDao.Properties.IsFinished.eq(false),new WhereCondition[]{});
		
		if(qb.count()  == 1) {
			Track t = qb.unique();
			t.setFinished(true);
			t.setSportType(route);
			
			// A null comment count is stored as 0 so the field is never null after finishing.
			int commentTimes = 0;
			if(t.getCommentCount() != null)
				commentTimes = t.getCommentCount();
			
			t.setCreator(UserInfoInstance.instance.getUserInfo().nickname);
			t.setCreatorId(Long.valueOf(UserInfoInstance.instance.getUserInfo().user_id));
			t.setCreatorAvatar(UserInfoInstance.instance.getUserInfo().avatar_url);
			t.setSyncState(SyncState.LOCAL_ONLY.value);
			t.setSource(Source.MINE.value);
			t.setCommentCount(commentTimes);
			t.setDuration(Long.valueOf(startTime/1000)); 
			t.setLastUpdateTime(System.currentTimeMillis());
			t.setFootPrintCount((int) countFootPrints(t.getId()));
			t.setFileUrl("");
			trackDao.update(t);
			
			return t;
		}
		
		return null;
	}

	/**
	 * Deletes the unfinished track row only when exactly one exists. The temp way-point buffer is
	 * cleared in every case.
	 */
	public void discardUnfinishedTrack() { 
		
		QueryBuilder<Track> qb = trackDao.queryBuilder();
		qb.where(TrackDao.Properties.IsFinished.eq(false),new WhereCondition[]{});
		if(qb.count() == 1) {
			Track t = qb.unique(); 
			trackDao.delete(t);
		}
		
		wayPointTempDao.deleteAll();
	}

	/**
	 * Example offset: page 3 with pageSize 30 gives (3-1)*30 = 60. For sources other than MINE and
	 * COLLECT, the query keeps finished tracks of that source that are not marked outdated. For
	 * MINE and COLLECT it returns any finished track whatever its source. No sort order is set.
	 */
	public List<Track> queryTracksBySource(Source source,int page,int pageSize) {
		int offset = (page - 1) * pageSize;
		
		QueryBuilder<Track> qb = trackDao.queryBuilder();
		
		// The or() keeps rows whose IsOutdated is NULL. A plain notEq(true) would drop them,
		// because SQL comparisons with NULL are never true.
		if(source != Source.MINE && source != Source.COLLECT)
			qb.where(TrackDao.Properties.IsFinished.eq(true),new WhereCondition[]{
					qb.or(TrackDao.Properties.IsOutdated.isNull(),TrackDao.Properties.IsOutdated.notEq(true)),
					TrackDao.Properties.Source.eq(source.value)
			}).offset(offset).limit(pageSize);
		else
			qb.where(TrackDao.Properties.IsFinished.eq(true),new WhereCondition[]{}).offset(offset).limit(pageSize);
		
		return qb.list();
	}
	
	/**
	 * Finished tracks that have a local save time, newest save first, paged as in
	 * queryTracksBySource.
	 */
	public List<Track> queryFinishedTracks(int page,int pageSize) {
		QueryBuilder<Track> qb = trackDao.queryBuilder();
		
		qb.where(TrackDao.Properties.IsFinished.eq(true),new WhereCondition[]{
				TrackDao.Properties.LocalSaveTime.isNotNull()
		}).orderDesc(TrackDao.Properties.LocalSaveTime).offset((page - 1) * pageSize).limit(pageSize);
		
		return qb.list();
	}
	
	/**
	 * Finished tracks with IsPending equal to 1, highest Sid first.
	 */
	public List<Track> queryPendingTracks(int page,int pageSize) {
		QueryBuilder<Track> qb = trackDao.queryBuilder();
		
		qb.where(TrackDao.Properties.IsFinished.eq(true),new WhereCondition[]{
				TrackDao.Properties.IsPending.eq(1) 
		}).orderDesc(TrackDao.Properties.Sid).offset((page - 1) * pageSize).limit(pageSize);
		
		return qb.list();
	}

	/**
	 * Uses the same filter as queryPendingTracks, so it matches the total those pages add up to.
	 * The sort order has no effect on the count.
	 */
	public long countPendingTracks() { 
		QueryBuilder<Track> qb = trackDao.queryBuilder();
		qb.where(TrackDao.Properties.IsFinished.eq(true),new WhereCondition[]{
				TrackDao.Properties.IsPending.eq(1) 
		}).orderDesc(TrackDao.Properties.Sid);
		return qb.count();
	}
	
	/**
	 * Counts finished tracks with a local save time, capped at countUpTo. For example, 50 matching
	 * rows with countUpTo 20 returns 20, because the final comparison caps the result.
	 */
	public long countTracksUpTo(int countUpTo) {
		
		QueryBuilder<Track> qb = trackDao.queryBuilder();
		
		qb.where(TrackDao.Properties.IsFinished.eq(true),new WhereCondition[]{
				TrackDao.Properties.LocalSaveTime.isNotNull()
		}).limit(countUpTo);
		
		long counted = qb.count();
		
		return counted > countUpTo ? countUpTo : counted;
	}

	/**
	 * Counts every track row, finished or not.
	 */
	public long countAllTracks() { 
		QueryBuilder<Track> qb = trackDao.queryBuilder();
		return qb.count();
	}
	
	public long countTrackRecords() {
		return countAllTracks();
	}

	/**
	 * All points of a local track, loaded in one list with no sort order.
	 */
	public List<WayPoint> queryWayPoints(long trackLocalId) { 
		QueryBuilder<WayPoint> qb = wayPointDao.queryBuilder();
		
		qb.where(WayPointDao.Properties.TrackId.eq(trackLocalId),new WhereCondition[]{});
		
		return qb.list();
	}
	
	/**
	 * Cached lazy list with no sort order. The caller owns it and must close it.
	 */
	public LazyList<WayPoint> lazyWayPoints(long trackLocalId) {
		QueryBuilder<WayPoint> qb = wayPointDao.queryBuilder();
		
		qb.where(WayPointDao.Properties.TrackId.eq(trackLocalId),new WhereCondition[]{});
		
		return qb.listLazy();
	}
	
	/**
	 * Sorts by time before applying the limit, so this yields the earliest limit points, oldest
	 * first. It is uncached, and the caller must close it.
	 */
	public LazyList<WayPoint> lazyWayPointsAsc(long trackLocalId,int limit) {
		QueryBuilder<WayPoint> qb = wayPointDao.queryBuilder();
		
		qb.where(WayPointDao.Properties.TrackId.eq(trackLocalId),new WhereCondition[]{}).limit(limit).orderAsc(WayPointDao.Properties.Time);
		
		return qb.listLazyUncached();
	}
	
	/**
	 * Yields the latest limit points, newest first, for example the tail of a route.
	 */
	public LazyList<WayPoint> lazyWayPointsDesc(long trackLocalId,int limit) {
		QueryBuilder<WayPoint> qb = wayPointDao.queryBuilder();
		
		qb.where(WayPointDao.Properties.TrackId.eq(trackLocalId),new WhereCondition[]{}).limit(limit).orderDesc(WayPointDao.Properties.Time);
		
		return qb.listLazyUncached();
	}
	
	/**
	 * All points of a track in time order, read lazily without caching. The caller must close the
	 * list.
	 */
	public LazyList<WayPoint> lazyWayPointsSorted(long trackLocalId) {
		QueryBuilder<WayPoint> qb = wayPointDao.queryBuilder();
		
		qb.where(WayPointDao.Properties.TrackId.eq(trackLocalId),new WhereCondition[]{}).orderAsc(WayPointDao.Properties.Time);
		
		return qb.listLazyUncached();
	}
	
	/**
	 * One page of a track's footprints, sorted by CreateTime in the requested direction. Page is
	 * 1-based, as in the track queries.
	 */
	public List<FootPrint> queryFootPrints(long trackLocalId, int page, int pageSize,boolean descending) {
		QueryBuilder<FootPrint> qb = footPrintDao.queryBuilder();
		
		qb.where(FootPrintDao.Properties.TrackId.eq(trackLocalId),new WhereCondition[]{}).offset((page - 1) * pageSize).limit(pageSize);
		
		if(descending) 
			qb.orderDesc(FootPrintDao.Properties.CreateTime);
		else 
			qb.orderAsc(FootPrintDao.Properties.CreateTime);
		
		return qb.list(); 
	}

	/**
	 * Returns the local id of the unfinished track, or -1 when there is none or it has no id yet.
	 * unique() expects at most one matching row.
	 */
	public long getUnfinishedTrackId() {
		Track t = trackDao.queryBuilder().where(TrackDao.Properties.IsFinished.eq(false),new WhereCondition[]{}).unique();
		
		if(t != null && t.getId() != null) {
			return t.getId();
		}
		
		return -1;
	}
	
	/**
	 * Returns the web id of the unfinished track, or -1 when there is no such track or it has not
	 * been uploaded.
	 */
	public long getUnfinishedTrackRemoteId() {
		Track t = trackDao.queryBuilder().where(TrackDao.Properties.IsFinished.eq(false),new WhereCondition[]{}).unique();
		
		if(t != null && t.getWebTrackId() != null) {
			return t.getWebTrackId();
		}
		
		return -1;
	}

	/**
	 * Lazy, cached list of a track's footprints. The caller must close it, as moveFootPrints does.
	 */
	public LazyList<FootPrint> lazyFootPrints(long trackLocalId) {
		QueryBuilder<FootPrint> qb = footPrintDao.queryBuilder();
		
		qb.where(FootPrintDao.Properties.TrackId.eq(trackLocalId),new WhereCondition[]{});
		
		return qb.listLazy(); 
	}

	/**
	 * Does the reverse of restoreWayPointsFromTemp. It copies a track's way points into the temp
	 * table and marks the track unfinished, so getUnfinishedTrackId finds it again.
	 */
	public void moveWayPointsToTemp() {
		QueryBuilder<WayPoint> qb = wayPointDao.queryBuilder();
		Integer trackId = 2;
		qb.where(WayPointDao.Properties.TrackId.eq(trackId),new WhereCondition[]{});

		// The temp table is cleared first, so afterwards it holds only the points copied here.
		wayPointTempDao.deleteAll();
		
		LazyList<WayPoint> lazyList = qb.listLazyUncached();
		wayPointTempDao.getDatabase().beginTransaction();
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
		wayPointTempDao.getDatabase().setTransactionSuccessful();
		wayPointTempDao.getDatabase().endTransaction();
		
		lazyList.close();
		
		// Setting IsFinished to false only after the copy is committed means the track is never
		// reopened without its points in the buffer.
		QueryBuilder<Track> tb = trackDao.queryBuilder();
		tb.where(TrackDao.Properties.Id.eq(trackId),new WhereCondition[]{});
		Track t = tb.unique();
		t.setFinished(false);
		trackDao.update(t);
	}

	/**
	 * Opens the session once. If DBManager or its DaoMaster is missing, it returns early and the
	 * DAOs stay null. Each DAO field is filled only while null, so repeated calls keep the same
	 * instances.
	 */
	public void initDaos(Context context) {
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
	
	/**
	 * Inserts when the footprint id is null or not positive, and returns the new row id. Otherwise
	 * it loads the stored row, copies only description, gallery URL, sync state and image path
	 * onto it, and returns its id. Other fields of the argument are not written in that case.
	 */
	public long saveFootPrint(FootPrint footprint) {
		
		if(footprint.getFootPrintId() == null || footprint.getFootPrintId() <= 0) {
			return footPrintDao.insert(footprint);
		} else { 
			FootPrint dbFP = footPrintDao.loadByRowId(footprint.getFootPrintId().longValue());
			
			dbFP.setDescription(footprint.getDescription());
			dbFP.setGalleryUrl(footprint.getGalleryUrl());
			dbFP.setSyncState(footprint.getSyncState());
			dbFP.setImagePath(footprint.getImagePath()); 

			footPrintDao.update(dbFP);
			
			return dbFP.getFootPrintId();
		} 
	}
	
	/**
	 * Any exception from the update is caught and dropped, so the caller cannot tell whether the
	 * row changed.
	 */
	public void updateFootPrintQuietly(FootPrint footprint) { 
		try {
			footPrintDao.update(footprint);
		} catch (Exception e) {} 
	}
	
	/**
	 * After the delete, the parent's footprint count is decreased by one, but only for a finished
	 * track with a non-null count. Unfinished tracks get their count recomputed in startTrack.
	 */
	public void deleteFootPrint(FootPrint fp) {
		footPrintDao.delete(fp);
		
		Track t = getTrackById(fp.getTrackId());
		if(t != null && Boolean.TRUE.equals(t.isFinished()) && t.getFootPrintCount() != null) { 
			t.setFootPrintCount(t.getFootPrintCount() - 1); 
			trackDao.update(t);
		}
	}

	/**
	 * Raw SQL delete of all way points for a local track id. Locale.US keeps the %d digits in
	 * ASCII whatever the device locale is.
	 */
	public void deleteWayPointsByTrack(long id) {
		String sql = String.format(Locale.US,"delete from %s where %s=%d","WAY_POINT",WayPointDao.Properties.TrackId.columnName,id);
		wayPointDao.getDatabase().execSQL(sql);
	}

	/**
	 * Same raw delete for footprints, keyed by local track id.
	 */
	public void deleteFootPrintsByTrack(long id) {
		String sql = String.format(Locale.US,"delete from %s where %s=%d","FOOT_PRINT",FootPrintDao.Properties.TrackId.columnName,id);
		footPrintDao.getDatabase().execSQL(sql);
	}

	/**
	 * Loads by primary key; returns null when no row has that id.
	 */
	public Track getTrackById(long id) {
		return trackDao.load(Long.valueOf(id));
	}

	/**
	 * Looks up a track by its server id. unique() expects at most one row per web id.
	 */
	public Track getTrackByRemoteId(long remoteId) { 
		QueryBuilder<Track> qb = trackDao.queryBuilder();
		qb.where(TrackDao.Properties.WebTrackId.eq(remoteId),new WhereCondition[]{});
		return qb.unique();
	}

	/**
	 * Updates only name, description and difficulty. Returns null without writing when the id is
	 * unknown.
	 */
	public Track updateTrackInfo(long trackLocalId, String trackName,
			String description, String sportDifficult) {
		
		Track t = trackDao.load(Long.valueOf(trackLocalId));
		
		if(t != null) {
			t.setName(trackName); 
			t.setDescription(description);
			t.setSportDifficult(sportDifficult);
			trackDao.update(t);
		}
		
		return t;
	} 
	
	public void updateTrack(Track t) {
		trackDao.update(t);
	}

	/**
	 * Inserts or replaces by primary key and returns the row id.
	 */
	public long saveTrack(Track t) { 
		return trackDao.insertOrReplace(t);
	}

	/**
	 * Sets the web track id of every footprint of local track trackId to trackId2, one update per
	 * row. The local TrackId stays unchanged.
	 */
	public void moveFootPrints(long trackId, long trackId2) {
		LazyList<FootPrint> qb = lazyFootPrints(trackId);
		for(FootPrint fp : qb) {
			fp.setWebTrackId(trackId2);
			footPrintDao.update(fp);
		} 
		qb.close();
	} 

	/**
	 * Turns on greenDAO's global SQL and value logging, which lasts for the rest of the process.
	 * Returns null, not an empty list, when the track has no footprints.
	 */
	public List<FootPrint> queryFootPrintsForTrack(Track track) {
		QueryBuilder.LOG_SQL = true;
		QueryBuilder.LOG_VALUES = true;

		QueryBuilder<FootPrint> qb = getInstance().getFootPrintDao().queryBuilder();
		qb.where(FootPrintDao.Properties.TrackId.eq(track.getId()),new WhereCondition[]{});

		if(qb.count() > 0) {
			return qb.list();
		}
		
		return null;
	}

	/**
	 * Gives every Realm track row whose creatorId is -1 the new creator id in a single Realm
	 * transaction, then closes the Realm instance it obtained.
	 */
	public void updateRealmCreatorId(long newCreatorId) {
		Realm realm = SixfootRealm.getInstance().getRealm();
		
		RealmResults<RMTrackTable> rmResults = realm.where(RMTrackTable.class).equalTo("creatorId", -1).findAll();
		
		realm.beginTransaction();
		
		for(RMTrackTable rttrack : rmResults) {
			rttrack.setCreatorId(newCreatorId);
		}
		
		realm.commitTransaction();
		realm.close();
	}

	/**
	 * Sets every track stuck in SYNCING (3) back to LOCAL_ONLY (0), so a sync that was cut short
	 * can run again.
	 */
	public void resetSyncingTracks() {
		TrackDao dao = getTrackDao();
		String resetStatementSql = "update %s set %s = %d where %s=%d";
		String sql = String.format(Locale.US,resetStatementSql,"TRACK",TrackDao.Properties.SyncState.columnName,SyncState.LOCAL_ONLY.value,TrackDao.Properties.SyncState.columnName,SyncState.SYNCING.value);
		dao.getDatabase().execSQL(sql);
	}

	/**
	 * Same reset for footprints: state 3 becomes 0.
	 */
	public void resetSyncingFootPrints() {
		FootPrintDao dao = getFootPrintDao();
		String resetStatementSql = "update %s set %s = %d where %s=%d";
		String sql = String.format(Locale.US,resetStatementSql,"FOOT_PRINT",FootPrintDao.Properties.SyncState.columnName,SyncState.LOCAL_ONLY.value,FootPrintDao.Properties.SyncState.columnName,SyncState.SYNCING.value);
		dao.getDatabase().execSQL(sql);
	}

	/**
	 * Deletes finished NEARBY tracks that have no local save time, one row at a time through the
	 * DAO.
	 */
	public void deleteNearbyTracks() { 
		QueryBuilder<Track> qb = getInstance().getTrackDao().queryBuilder();
		qb.where(TrackDao.Properties.IsFinished.eq(true),new WhereCondition[]{
				TrackDao.Properties.Source.eq(Source.NEARBY.value),
				TrackDao.Properties.LocalSaveTime.isNull()
		}).orderDesc(TrackDao.Properties.Id);
		
		LazyList<Track> notmyTracks = qb.listLazy();
		
		for(Track track : notmyTracks) {
			trackDao.delete(track);
		}
		
		notmyTracks.close();
	}
	
	/**
	 * Deletes each track flagged outdated. Its way points and footprints are removed first with
	 * raw SQL keyed by the local id.
	 */
	public void deleteDownloadedTracks() {  
		QueryBuilder<Track> qb = getInstance().getTrackDao().queryBuilder();
		qb.where(TrackDao.Properties.IsOutdated.eq(true),new WhereCondition[]{});
		
		LazyList<Track> notmyTracks = qb.listLazy();
		
		for(Track track : notmyTracks) {
			// delete its way points, footprints and itself
			deleteWayPointsByTrack(track.getId());
			deleteFootPrintsByTrack(track.getId());
			
			trackDao.delete(track);
		}
		
		notmyTracks.close();
	}
	
	/**
	 * Deletes finished COLLECT tracks that have a positive web id, together with their way points,
	 * in one transaction.
	 */
	public void deleteCollectedTracks() {
		QueryBuilder<Track> qb = getInstance().getTrackDao().queryBuilder();
		qb.where(TrackDao.Properties.IsFinished.eq(true),new WhereCondition[]{
				TrackDao.Properties.Source.eq(Source.COLLECT.value),
				TrackDao.Properties.IsFinished.eq(true),	// finished
				TrackDao.Properties.WebTrackId.isNotNull(),	// 云上有ID
				TrackDao.Properties.WebTrackId.gt(0)
		}).orderDesc(TrackDao.Properties.Id); 

		LazyList<Track> notmyTracks = qb.listLazy();
		
		trackDao.getDatabase().beginTransaction();
		for(Track track : notmyTracks) {
			// delete its way points and itself
			deleteWayPointsByTrack(track.getId());
			
			trackDao.delete(track);
		}
		trackDao.getDatabase().setTransactionSuccessful();
		trackDao.getDatabase().endTransaction();
		
		notmyTracks.close();
	}
	
	

	/**
	 * For MINE it returns without changes. For any other source, it marks finished tracks of that
	 * source as outdated when they have a positive web id and are neither pending nor dirty.
	 * queryTracksBySource then hides them and deleteDownloadedTracks can remove them.
	 */
	public void markTracksForSync(Source source) {
		QueryBuilder<Track> qb = getInstance().getTrackDao().queryBuilder();
		if(source != Source.MINE ) { 
			
			qb.where(TrackDao.Properties.IsFinished.eq(true),new WhereCondition[] { 
					TrackDao.Properties.Source.eq(source.value),
					TrackDao.Properties.IsFinished.eq(true),	// finished
					TrackDao.Properties.WebTrackId.isNotNull(),	// 云上有ID
					TrackDao.Properties.IsPending.notEq(true),
					TrackDao.Properties.IsDirty.notEq(true),	// dirty 标记
					TrackDao.Properties.WebTrackId.gt(0),
			}).orderDesc(TrackDao.Properties.Id);
		}
		
		if(source == Source.MINE)
			return;
		LazyList<Track> lazyTracks = qb.listLazy();
		
		trackDao.getDatabase().beginTransaction();
		for(Track track : lazyTracks) {
			track.setOutdated(true);
			trackDao.update(track);
		}
		trackDao.getDatabase().setTransactionSuccessful();
		trackDao.getDatabase().endTransaction();
		
		lazyTracks.close();
	} 
	
	/**
	 * Saves each detail as a COLLECT track. The loop index goes in as saveTrackDetail's id
	 * argument.
	 */
	public void saveCollectedTracks(List<ResponseTrackDetail> trackDetails){
		for (int i = 0; i < trackDetails.size(); i++)
			saveTrackDetail(Source.COLLECT.value, i, trackDetails.get(i));
	}
	
	public void saveTracks(Source source,List<ResponseTrackDetail> trackDetails) { 
		
		saveTracksBySource(source.value,trackDetails);
		
	}

	/**
	 * Saves details one after another without an enclosing transaction.
	 */
	public void saveTracksBySource(int source, List<ResponseTrackDetail> trackDetails) {
		for(ResponseTrackDetail rtd : trackDetails)
			saveTrackDetailFromSource(source,rtd);
	}
	
	/**
	 * Clears the collected flag on every track row with a single raw update.
	 */
	public void clearCollectedFlags() {
		trackDao.getDatabase().execSQL("UPDATE TRACK SET IS_COLLECTED='0'");
	}
	
	/**
	 * Converts the response with toTrack, then looks for a row with the same web id. A matching
	 * row in LOCAL_ONLY state is returned untouched, which protects local edits. Other matches are
	 * overwritten with server fields while keeping locally owned fields. New tracks are inserted
	 * and get their row id.
	 */
	public Track saveTrackDetail(int source,int id, ResponseTrackDetail detail) {
		Track track_local = toTrack(detail, source); 
		
		// save as new or update existing one
		QueryBuilder<Track> qb = getInstance().getTrackDao().queryBuilder();
		qb.where(TrackDao.Properties.WebTrackId.eq(track_local.getWebTrackId()),new WhereCondition[]{});
		if(qb.count() > 0l) {
			// already existis. update.
			Track dbTrack = qb.unique(); 
			
			// 有本地修改过的Track，则不更新。
			if(dbTrack.getSyncState() == SyncState.LOCAL_ONLY.value)
				return dbTrack;
			
			// Copying the local id makes update target the existing row. The entity built by
			// fillTrack has no id of its own.
			track_local.setId(dbTrack.getId());
			track_local.setLocation(dbTrack.getLocation());   	// location
			
			// 收藏标记的保留处理
			if(source == Source.COLLECT.value) { 
				track_local.setCollected(true);
			} else {
				// 附近列表的Collected，保持原标记
				track_local.setCollected(dbTrack.isCollected());
				track_local.setCollectionOwnerId(dbTrack.getCollectionOwnerId()); 
			}
			
			// fillTrack always sets finished to true and the sync state to WEBSERVICE_ONLY. These
			// lines restore the stored values of those fields and of the other local-only fields.
			track_local.setFinished(dbTrack.isFinished());  
			
			track_local.setLocalSaveTime(dbTrack.getLocalSaveTime()); 
			track_local.setDirty(dbTrack.isDirty());
			track_local.setPending(dbTrack.isPending());
			
			track_local.setSid(dbTrack.getSid());	// keep SID
			
			// Clearing the outdated flag lets a track marked by markTracksForSync show up again in
			// queryTracksBySource.
			track_local.setOutdated(false);
			
			track_local.setDifficultyLevel(dbTrack.getDifficultyLevel());
			
			track_local.setAvgSpeedPace(dbTrack.getAvgSpeedPace());
			
			track_local.setAvgSpeed(dbTrack.getAvgSpeed());
			
			track_local.setEditTime(dbTrack.getEditTime());
			
			// The stored state replaces the WEBSERVICE_ONLY set by fillTrack. It cannot be
			// LOCAL_ONLY here because of the early return above.
			track_local.setSyncState(dbTrack.getSyncState());	// keep sync state
			
			trackDao.update(track_local);
		} else { 
			// not existis. save directly.
			
			long track_id = trackDao.insert(track_local);
			
			// insert returns the new row id, and it is set on the entity so callers can use it for
			// way points and footprints.
			track_local.setId(track_id);
		} 
		
		return track_local;
	}

	/**
	 * Passes -1 as the id argument.
	 */
	public Track saveTrackDetailFromSource(int source, ResponseTrackDetail detail) {
		return saveTrackDetail(source,-1,detail);
	}

	/**
	 * The collected argument is stored as the track's source by fillTrack.
	 */
	public Track toTrack(ResponseTrackDetail detail,int collected) { 

		return fillTrack(detail, collected, null);
	}
	
	/**
	 * Copies server fields onto a new or given Track. Creator id is taken only when the track has
	 * none, and non-positive server ids become 0. Average speed is distance over duration, with a
	 * zero duration replaced by 1. Pace is duration*1000/distance, so 3600 and 12000 give 300, and
	 * zero distance gives 0. Maximum speed is divided by 3.6, so 36 becomes 10. Occur time is
	 * multiplied by 1000 before normalizeTime.
	 */
	public Track fillTrack(ResponseTrackDetail detail,int collected,Track track) { 
		if(track == null)
			track = new Track(); 
		
		track.setCreator(detail.creator); 
		if(track.getCreatorId() == null || track.getCreatorId() == 0l)
			track.setCreatorId(detail.creator_id > 0 ? detail.creator_id : 0l); 
		track.setCreatorAvatar(detail.creator_avatar);
		
		track.setOutdated(false);
		track.setCommentCount(detail.comment_times); 
		track.setName(detail.name); 
		track.setDescription(detail.story); 
		
		track.setSyncState(SyncState.WEBSERVICE_ONLY.value); 
		track.setWebTrackId(Long.valueOf(detail.id)); 
		
		track.setMaxElevation((double) detail.elevation_max);  
		track.setMinElevation((double) detail.elevation_min);  
		track.setTotalUp(detail.accum_uphill);  
		track.setTotalDown(detail.accum_downhill);
		
		track.setDistance(detail.distance);  
		track.setDuration(detail.duration);	
		track.setSportType(detail.activity); //类型 
		track.setSportDifficult(detail.difficulty); 

		track.setAvgSpeed(detail.distance / (detail.duration == 0 ? 1 : detail.duration)); // 平均速度
		track.setAvgSpeedPace(Long.valueOf(detail.distance == 0 ? 0L : (long) (detail.duration * 1000L / detail.distance)));	// 平均配速
		
		track.setMaxSpeed((detail.speed_max/3.6f)); // 最快 
		
		track.setStartTime(DateTimeUtils.normalizeTime(detail.occurtime*1000L));

		track.setSource(collected);
		track.setFinished(true);
		
		// The track is flagged collected, with the current user as owner, when the source is
		// COLLECT or the track already carried the flag.
		boolean isCollected = track.isCollected() == null ? false : track.isCollected(); 
		boolean collectByNotMine = collected == Source.COLLECT.value || isCollected;	// 其他人分享到“附近”的，如果被我收藏，就视同为“COLLECT”
		
		if(collectByNotMine) { 
			track.setCollected(true); 
			track.setCollectionOwnerId(Long.valueOf(UserInfoInstance.instance.getUserInfo().user_id)); 
		}
		
		return track;
	} 

	/**
	 * Takes the first row the database returns, with no ordering. getFirstWayPointByTime below
	 * returns the earliest point by time instead.
	 */
	public WayPoint getFirstWayPoint(long id) {
		QueryBuilder<WayPoint> qb = wayPointDao.queryBuilder();
		qb.where(WayPointDao.Properties.TrackId.eq(id),new WhereCondition[]{});
		return qb.limit(1).unique();
	}

	public WayPoint getFirstWayPointByTime(long id) {
		QueryBuilder<WayPoint> qb = wayPointDao.queryBuilder();
		qb.where(WayPointDao.Properties.TrackId.eq(id),new WhereCondition[]{}).orderAsc(WayPointDao.Properties.Time);
		return qb.limit(1).unique();
	}

	public long countWayPoints(long trackLocalId) {
		QueryBuilder<WayPoint> qb = wayPointDao.queryBuilder();
		qb.where(WayPointDao.Properties.TrackId.eq(trackLocalId),new WhereCondition[]{});
		return qb.count();
	}

	public long countFootPrints(long trackLocalId) {
		QueryBuilder<FootPrint> qb = footPrintDao.queryBuilder();
		qb.where(FootPrintDao.Properties.TrackId.eq(trackLocalId),new WhereCondition[]{});
		return qb.count();
	}

	/**
	 * Replaces a track's way points with the server's rows. Empty data returns early and keeps the
	 * existing points. Each row is time, latitude, longitude, elevation and speed in km/h; for
	 * example, 18 km/h is stored as 5 m/s.
	 */
	public void saveWayPoints(long trackLocalId, ResponseWayPoints wps) {
		
		if(wps.data.isEmpty()) 
			return; 
		// The old points are deleted before the transaction starts, so the delete is committed on
		// its own.
		deleteWayPointsByTrack(trackLocalId);
		wayPointDao.getDatabase().beginTransaction();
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
		wayPointDao.getDatabase().setTransactionSuccessful();
		wayPointDao.getDatabase().endTransaction();
	}
	
	/**
	 * Inserts all points in one transaction. Each point keeps the track id already set on it.
	 */
	public void insertWayPoints(long trackId,List<WayPoint> points) { 
		wayPointDao.insertInTx(points);
	}
	
	/**
	 * Deletes the track's footprints that are not LOCAL_ONLY, so unsynced local ones survive. The
	 * server rows are then inserted as LOCAL_AND_WEBSERVICE. The delete runs even when the
	 * response is empty, and in that case nothing is inserted.
	 */
	public void saveFootPrints(long trackLocalId, ResponseTrackFootprint rtf) {
		
		String deleteFtFormat = "delete from %s where %s=%d and %s!=%d";
		String sql = String.format(Locale.US,deleteFtFormat,"FOOT_PRINT",FootPrintDao.Properties.TrackId.columnName,trackLocalId,
				FootPrintDao.Properties.SyncState.columnName,SyncState.LOCAL_ONLY.value);
		
		footPrintDao.getDatabase().execSQL(sql);
		
		if(rtf.data.isEmpty())
			return;

		footPrintDao.getDatabase().beginTransaction();
		for(ResponseFootprintDetail d : rtf.data) { 
			FootPrint wp = new FootPrint();
			wp.setTrackId(trackLocalId);	// local id.

			wp.setWebId(Long.valueOf(d.id));	// cloud id
			wp.setCreateTime(d.occurtime*1000L); 

			wp.setSyncState(SyncState.LOCAL_AND_WEBSERVICE.value);
			
			// Title and content are joined with no separator in between.
			wp.setDescription(d.title + d.content);
			wp.setLatitude(d.latitude);
			wp.setLongitude(d.longitude);
			wp.setAltitude(d.elevation);
			
			wp.setGalleryUrl(d.gallery_url);    // 原图
			wp.setThumbnailUrl(d.thumbnail_url);	// 缩略图
			
			// Server timestamps are in seconds; multiplying by 1000 gives milliseconds, as with
			// the create time above.
			wp.setUpdateTime(d.edit_timestamp * 1000L);	// millisecond
			
			footPrintDao.insert(wp);
		}
		footPrintDao.getDatabase().setTransactionSuccessful();
		footPrintDao.getDatabase().endTransaction();
	}

	/**
	 * Picks the image source. With no local path it uses the remote gallery URL. A path containing
	 * "/" is treated as a full file path. A bare file name is resolved inside the track's
	 * footprint folder.
	 */
	public Uri getFootPrintUri(FootPrint f) {
		
		if(TextUtils.isEmpty(f.getImagePath()))	// if no local path, use the remote url
		{  
			return Uri.parse(f.getGalleryUrl());
		} else if (f.getImagePath().contains("/")) {
			return Uri.fromFile(new File(f.getImagePath()));
		} else {
			long trackId = f.getTrackId();
			
			return Uri.fromFile(new File(FilePathUtils.getFootPrintFilePath(trackId, f.getImagePath())));
		} 
		
	}

	public Uri getTrackUri(Track track) { 
		return getTrackFileUri(track.getId());
	}
	
	public Uri getTrackFileUri(long trackId) {
		return Uri.fromFile(new File(getTrackFilePath(trackId)));
	}
	
	/**
	 * Joins the directory string and the id with nothing between them, so the directory string
	 * must already end with a separator. The id is formatted with the default locale.
	 */
	public String getTrackFilePath(long trackId) {
		return String.format("%s%d",FilePathUtils.getTrackFileDir(),trackId);
	}
	
	/**
	 * Only checks that the file exists; it does not read or validate it.
	 */
	public boolean hasTrackFile(long trackId) {
		File trackFile = new File(getTrackFilePath(trackId));
		return trackFile.exists();
	}

	/**
	 * Clears the dirty flag on finished dirty tracks, with one update per row and no enclosing
	 * transaction.
	 */
	public void clearTrackDirtyFlags() {
		QueryBuilder<Track> qb = trackDao.queryBuilder();
		qb.where(TrackDao.Properties.IsFinished.eq(true),new WhereCondition[]{TrackDao.Properties.IsDirty.eq(true)}).orderDesc(TrackDao.Properties.Sid);
		LazyList<Track> dirtyTracks = qb.listLazy();
		for(Track track : dirtyTracks) { 
			track.setDirty(false);
			updateTrack(track);
		}
		dirtyTracks.close();
	}

	/**
	 * Copies edited fields from the event's track onto baseTrack in memory only; the caller must
	 * save it. The location is copied only when the edit has one.
	 */
	public void applyTrackEdit(EventTrackEdit trackEdit, Track baseTrack) { 
		baseTrack.setName(trackEdit.track.getName());
		baseTrack.setDescription(trackEdit.track.getDescription());
		baseTrack.setSyncState(trackEdit.track.getSyncState());
		baseTrack.setFootPrintCount(trackEdit.track.getFootPrintCount());
		if(trackEdit.track.getLocation() != null) 
			baseTrack.setLocation(trackEdit.track.getLocation());
		baseTrack.setSportDifficult(trackEdit.track.getSportDifficult());
		baseTrack.setDirty(trackEdit.track.isDirty());
		baseTrack.setPending(trackEdit.track.isPending());
		baseTrack.setCollected(trackEdit.track.isCollected());
		baseTrack.setCommentCount(trackEdit.track.getCommentCount());
		baseTrack.setWebTrackId(trackEdit.track.getWebTrackId());
		
	}

	/**
	 * Uses the same filter as clearTrackDirtyFlags, so it counts the rows that method would reset.
	 */
	public int countDirtyTracks() {
		QueryBuilder<Track> qb = trackDao.queryBuilder();
		qb.where(TrackDao.Properties.IsFinished.eq(true),new WhereCondition[]{TrackDao.Properties.IsDirty.eq(true)}).orderDesc(TrackDao.Properties.Sid);
		return (int) qb.count();
	}

	/**
	 * Returns the newest footprint's create time, or 0 when the track has no footprints or that
	 * time is null.
	 */
	public long getLatestFootPrintTime(long track_id) {
		QueryBuilder<FootPrint> fpb = footPrintDao.queryBuilder();
		fpb.where(FootPrintDao.Properties.TrackId.eq(track_id),new WhereCondition[]{});
		fpb.limit(1);
		fpb.orderDesc(FootPrintDao.Properties.CreateTime);

		if(fpb.count() > 0l) {
			FootPrint fp = fpb.unique();
			if(fp != null) {
				if(fp.getCreateTime() != null) {
					return fp.getCreateTime();
				}
			}
		}
		
		return 0l;
	}

	/**
	 * Finds the buffered point whose time is closest after, or else before, changeTime. A 10-digit
	 * value is treated as seconds and scaled to milliseconds; for example, 1500000000 becomes
	 * 1500000000000. Only time, position, elevation and speed are read into the result.
	 */
	public WayPointTemp getNearestWayPointTemp(long changeTime) {
		if(String.valueOf(changeTime).length() == 10)
			changeTime = changeTime * 1000;
		
		// The inner query finds the earliest TIME at or after changeTime (x1) and the latest at or
		// before it (x2). When both exist, x1 >= x2 holds, so the point at or after changeTime is
		// chosen. When there is no later point, the comparison is null and the earlier point x2 is
		// used; when there is no earlier point, x1 is used.
		String sql = String.format(Locale.US,"select * from WAY_POINT_TEMP where TIME = " +
				"(select case when x2 is null or x1 >= x2 then x1 else x2 end as result from " +
				"(select (select min(TIME) as min_ from WAY_POINT_TEMP where TIME >= %d) as x1, " + 
				"(select max(TIME) as min_ from WAY_POINT_TEMP where TIME <= %d) as x2)) limit 1",changeTime,changeTime);
		
		Cursor cursor = wayPointTempDao.getDatabase().rawQuery(sql, null);
		
		if(cursor.moveToFirst()) {
			WayPointTemp wp = new WayPointTemp();
			wp.setTime(cursor.getLong(cursor.getColumnIndex(WayPointTempDao.Properties.Time.columnName)));
			wp.setLatitude(cursor.getDouble(cursor.getColumnIndex(WayPointTempDao.Properties.Latitude.columnName)));
			wp.setLongitude(cursor.getDouble(cursor.getColumnIndex(WayPointTempDao.Properties.Longitude.columnName)));
			wp.setElevation(cursor.getDouble(cursor.getColumnIndex(WayPointTempDao.Properties.Elevation.columnName)));
			wp.setSpeed(cursor.getFloat(cursor.getColumnIndex(WayPointTempDao.Properties.Speed.columnName)));
			
			// The cursor is closed on both return paths, so it does not stay open after the
			// lookup.
			cursor.close();
			
			return wp;
		} 
		
		cursor.close();
		
		return null;
	}

	/**
	 * Matches on the exact create time within one track.
	 */
	public boolean existsFootPrint(long time,long trackId) {
		QueryBuilder<FootPrint> fqb = footPrintDao.queryBuilder();
		fqb.where(FootPrintDao.Properties.CreateTime.eq(time),new WhereCondition[]{FootPrintDao.Properties.TrackId.eq(trackId)});
		return fqb.count() > 0;
	}

	/**
	 * Finds one finished track of the current user that has no web id and is LOCAL_ONLY, meaning
	 * it still needs uploading. limit(1) keeps unique() from seeing several rows.
	 */
	public Track getLocalUnsyncedTrack() { 
		QueryBuilder<Track> qb = trackDao.queryBuilder();
		qb.where(TrackDao.Properties.IsFinished.eq(true),new WhereCondition[]{
				// not uploaded yet
				TrackDao.Properties.WebTrackId.isNull(), 
				// only mine
				TrackDao.Properties.CreatorId.eq(Long.valueOf(UserInfoInstance.instance.getUserInfo().user_id)),
				// only local only ones
				TrackDao.Properties.SyncState.eq(SyncState.LOCAL_ONLY.value)
		}).limit(1).distinct();
		return qb.unique();
	}

	/**
	 * Footprints of the current user that are LOCAL_ONLY, have no web id, and whose parent track
	 * has a web id of at least 1. These are ready to upload because their track already exists on
	 * the server. It also turns on global SQL logging.
	 */
	public List<FootPrint> getUnsyncedFootPrints() { 
		QueryBuilder.LOG_SQL = true;
		QueryBuilder.LOG_VALUES = true;
		QueryBuilder<FootPrint> fb = footPrintDao.queryBuilder();
		fb.where(FootPrintDao.Properties.WebId.isNull(),
				new WhereCondition[]{
				FootPrintDao.Properties.WebTrackId.isNotNull(),
				FootPrintDao.Properties.WebTrackId.ge(1),
				FootPrintDao.Properties.UserId.eq(Long.valueOf(UserInfoInstance.instance.getUserInfo().user_id)),
				FootPrintDao.Properties.SyncState.eq(SyncState.LOCAL_ONLY.value)
				
		}).distinct();
		return fb.list();
	}

	/**
	 * Serializes with a default Gson, so field names and nulls follow Gson's defaults.
	 */
	public String toJson(Track track) {
		Gson gson = new Gson();
		return gson.toJson(track);
	}

	/**
	 * Replaces nulls in the numeric, boolean and avatar fields with 0, false or an empty string.
	 * It changes the given object in place and returns it, and null input returns null. A null
	 * sync state becomes 0, which is LOCAL_ONLY.
	 */
	public Track normalizeTrackFields(Track dbTrack) {
		
		if(dbTrack == null)
			return null;
		
		dbTrack.setSource(dbTrack.getSource() == null ? 0 : dbTrack.getSource());
		dbTrack.setDistance(dbTrack.getDistance() == null ? 0.0f : dbTrack.getDistance());
		dbTrack.setCreatorId(dbTrack.getCreatorId() == null ? 0L : dbTrack.getCreatorId());
		dbTrack.setStartTime(dbTrack.getStartTime() == null ? 0L : dbTrack.getStartTime());
		dbTrack.setSid(dbTrack.getSid() == null ? 0L : dbTrack.getSid());
		dbTrack.setAvgAltitude(dbTrack.getAvgAltitude() == null ? 0.0 : dbTrack.getAvgAltitude());
		dbTrack.setAvgSpeedPace(dbTrack.getAvgSpeedPace() == null ? 0L : dbTrack.getAvgSpeedPace());
		dbTrack.setMoveTime(dbTrack.getMoveTime() == null ? 0L : dbTrack.getMoveTime());
		dbTrack.setCollectionOwnerId(dbTrack.getCollectionOwnerId() == null ? 0L : dbTrack.getCollectionOwnerId());
		dbTrack.setCommentCount(dbTrack.getCommentCount() == null ? 0 : dbTrack.getCommentCount());
		dbTrack.setDuration(dbTrack.getDuration() == null ? 0L : dbTrack.getDuration());
		dbTrack.setDifficultyLevel(dbTrack.getDifficultyLevel() == null ? 0 : dbTrack.getDifficultyLevel());
		dbTrack.setTotalUp(dbTrack.getTotalUp() == null ? 0.0 : dbTrack.getTotalUp());
		dbTrack.setTotalDown(dbTrack.getTotalDown() == null ? 0.0 : dbTrack.getTotalDown());
		dbTrack.setSyncState(dbTrack.getSyncState() == null ? 0 : dbTrack.getSyncState());
		dbTrack.setEditTime(dbTrack.getEditTime() == null ? 0L : dbTrack.getEditTime());
		dbTrack.setMinElevation(dbTrack.getMinElevation() == null ? 0.0 : dbTrack.getMinElevation());
		dbTrack.setMaxSpeed(dbTrack.getMaxSpeed() == null ? 0.0f : dbTrack.getMaxSpeed());
		dbTrack.setMaxElevation(dbTrack.getMaxElevation() == null ? 0.0 : dbTrack.getMaxElevation());
		dbTrack.setCollectTimes(dbTrack.getCollectTimes() == null ? 0 : dbTrack.getCollectTimes());
		dbTrack.setLocalSaveTime(dbTrack.getLocalSaveTime() == null ? 0L : dbTrack.getLocalSaveTime());
		dbTrack.setLastUpdateTime(dbTrack.getLastUpdateTime() == null ? 0L : dbTrack.getLastUpdateTime());
		dbTrack.setCollected(dbTrack.isCollected() == null ? false : dbTrack.isCollected());
		dbTrack.setDirty(dbTrack.isDirty() == null ? false : dbTrack.isDirty());
		dbTrack.setPending(dbTrack.isPending() == null ? false : dbTrack.isPending());
		dbTrack.setFootPrintCount(dbTrack.getFootPrintCount() == null ? 0 : dbTrack.getFootPrintCount());
		dbTrack.setEndTime(dbTrack.getEndTime() == null ? 0L : dbTrack.getEndTime());
		dbTrack.setAvgSpeed(dbTrack.getAvgSpeed() == null ? 0.0f : dbTrack.getAvgSpeed());
		dbTrack.setWebTrackId(dbTrack.getWebTrackId() == null ? 0L : dbTrack.getWebTrackId());
		dbTrack.setCreatorAvatar(dbTrack.getCreatorAvatar() == null ? "" : dbTrack.getCreatorAvatar());
		
		return dbTrack;
	}

	/**
	 * Inserts or replaces by primary key.
	 */
	public void savePoi(Poi newPoi) {
		poiDao.insertOrReplace(newPoi);
	}

	/**
	 * Looks up a POI by Sid and deletes it when found. A missing POI is ignored.
	 */
	public void deletePoi(int poi_sid) { 
		QueryBuilder<Poi> pqb = poiDao.queryBuilder();
		pqb.where(PoiDao.Properties.Sid.eq(poi_sid),new WhereCondition[]{});
		
		Poi poi = pqb.unique();
		if(poi != null) 
			poiDao.delete(poi);
	}

}
