/*
 * Static Realm helpers for the recording lifecycle and track storage. One RMRecordStatusTable row,
 * read with findFirst, ties the recording to a trackId and holds its status byte, the pause start
 * in milliseconds and the summed pause in seconds. Tracks, GPS points and footprints are linked by
 * trackId, and new ids are the current maximum plus one. Continuing a finished trip saves its
 * statistics to shared preferences and marks new data with isContinue = 1. giveUpContinueTrack
 * deletes that data and restores the snapshot, while updateRealDurationAndRemoveStatus keeps it by
 * clearing the marks. Other helpers convert remote and local tracks, merge other accounts' Realm
 * files and map footprint kinds.
 */
package com.brivelin.sixfootPro.utils;

import android.content.Context;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.obverio.maps.applib.utils.FilePathUtils;
import com.velneria.ads.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.beans.ImageInfo;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.models.ContinueTrackModel;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.models.RMRecordStatusTable;
import com.brivelin.sixfootPro.models.RMRemotePointTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixFootMigration;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Holds no fields. State lives in the Realm tables and in one shared-preferences entry,
 * "ContinueTrackModel".
 */
public class RecordHelper {

    /**
     * 更新行程的最后编辑时间
     *
     * @param trackId trackId
     */
    public static void updateTripLastTime(long trackId) {
        // A transaction is opened only when none is open on this instance, but the commit always
        // runs, so a transaction the caller already opened on the same instance is committed here
        // too. A trackId with no track row changes nothing.
        Realm realm = SixfootRealm.getInstance().getRealm();

        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        RMTrackTable tryTripTable = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
        if (tryTripTable != null) {
            tryTripTable.setLastUpdateTime(System.currentTimeMillis());
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns the stored last edit time in milliseconds, or 0 when no track has this id. The read
     * runs inside a write transaction, and it is committed and the Realm closed on both return
     * paths.
     */
    public static long getTripLastTime(long trackId) {
        Realm realm = SixfootRealm.getInstance().getRealm();

        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        RMTrackTable tryTripTable = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
        if (tryTripTable != null) {
            long lastUpdateTime = tryTripTable.getLastUpdateTime();
            realm.commitTransaction();
            realm.close();
            return lastUpdateTime;
        }

        realm.commitTransaction();
        realm.close();
        return 0L;
    }

    /**
     * @return 从realm获取当前的record状态
     */
    public static byte getRecordStatus() {
        // 1 is returned when no status row exists or when obtaining or querying the Realm throws
        // ExceptionInInitializerError; the pause and resume helpers below store 3 for paused and 2
        // for resumed.
        byte recordStatus = 1;
        try {
            Realm realm = SixfootRealm.getInstance().getRealm();
            RMRecordStatusTable table = realm.where(RMRecordStatusTable.class).findFirst();
            if (table != null) {
                recordStatus = table.getRecordStatus();
            }
            realm.close();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }

        return recordStatus;
    }

    /**
     * @return 从realm获取暂停持续的时间
     */
    public static long getPausedDuration() {
        // Computes the total paused seconds, including a pause still running, without writing
        // anything. Example: 30 s stored, pause started at 10,000 ms, now 25,500 ms; (25,500 −
        // 10,000) / 1000 is 15 by integer division, so 45 is returned. Without a status row the
        // result is 0.
        Realm realm = SixfootRealm.getInstance().getRealm();
        RMRecordStatusTable table = realm.where(RMRecordStatusTable.class).findFirst();
        long duration = 0L;
        if (table != null) {
            // pausedTime is a millisecond timestamp where 0 means no pause is running;
            // pauseDuration is already in seconds, hence the division before the sum.
            long startPause = table.getPausedTime();
            if (startPause > 0) {
                long timeNow = System.currentTimeMillis();
                long pausedElapsedTime = (timeNow - startPause) / 1000;
                long pauseDuration = table.getPauseDuration();
                duration = pausedElapsedTime + pauseDuration;
            } else {
                duration = table.getPauseDuration();
            }
        }
        realm.close();
        return duration;
    }

    public static void setPausedTime(long time) {
        // Stores the pause start in milliseconds, and 0 clears it. The status row must already
        // exist; persistPausedState calls saveRecordStatus first, which creates the row when it is
        // missing.
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        RMRecordStatusTable table = realm.where(RMRecordStatusTable.class).findFirst();
        table.setPausedTime(time);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * 把当前暂停的时长累加到已保存的暂停时长中，并清除暂停开始时间
     *
     * @return 累计的暂停时长（秒），没有进行中的暂停时为0
     */
    public static long calculatePauseDuration() {
        // Expects the status row to exist. It writes only when a pause is running and the clock
        // has moved past its start. Otherwise nothing changes and 0 is returned, even if earlier
        // pauses are stored.
        Realm realm = SixfootRealm.getInstance().getRealm();
        RMRecordStatusTable table = realm.where(RMRecordStatusTable.class).findFirst();
        long startPause = table.getPausedTime();
        long currDurationPause = 0;
        if (startPause > 0) {
            long timeNow = System.currentTimeMillis();
            long pausedElapsedTime = timeNow - startPause;  //毫秒
            if (pausedElapsedTime > 0) {
                realm.beginTransaction();
                long pauseDuration = table.getPauseDuration();
                // Example: 20 s stored and 4,700 ms elapsed give 20 + 4 = 24. With nothing stored
                // and less than a second elapsed the sum is 0, and it is raised to 1 so a finished
                // pause never reads as zero.
                currDurationPause = pauseDuration + pausedElapsedTime / 1000;
                if (currDurationPause == 0) {
                    currDurationPause = 1;
                }
                table.setPauseDuration(currDurationPause);
                // Clearing the start time makes a second call return 0 instead of counting the
                // same pause twice.
                table.setPausedTime(0);
                realm.commitTransaction();
            }
        }

        realm.close();
        return currDurationPause;
    }

    /**
     * Recording paused at nowMs (the recording engine's clock): status 3 and the pause start.
     */
    public static void persistPausedState(long nowMs) {
        // The status is saved first because saveRecordStatus creates the status row, and a new
        // track, when none exists. setPausedTime needs that row.
        saveRecordStatus((byte) 3);
        setPausedTime(nowMs);
    }

    /**
     * Recording resumed at nowMs: status 2, and the pause that ends now is added to the stored
     * total, as calculatePauseDuration does with the wall clock.
     *
     * @return the total paused time in seconds
     */
    public static long persistResumedState(long nowMs) {
        // saveRecordStatus runs first so the status row exists before it is read and dereferenced
        // below.
        saveRecordStatus((byte) 2);
        Realm realm = SixfootRealm.getInstance().getRealm();
        RMRecordStatusTable table = realm.where(RMRecordStatusTable.class).findFirst();
        // Unlike calculatePauseDuration, this returns the stored total even when no pause is
        // running or nowMs is not after the pause start; nothing is written in those cases.
        long total = table.getPauseDuration();
        long startPause = table.getPausedTime();
        if (startPause > 0 && nowMs > startPause) {
            realm.beginTransaction();
            // Example: total 10, paused at 5,000 ms, resumed at 8,900 ms gives 10 + 3 = 13. With
            // total 0 and 800 ms paused the sum is 0, and Math.max lifts it to 1.
            total = Math.max(1, total + (nowMs - startPause) / 1000);
            table.setPauseDuration(total);
            table.setPausedTime(0);
            realm.commitTransaction();
        }
        realm.close();
        return total;
    }

    /**
     * A continued recording that ends valid and with continued points has a new track file, so
     * its upload stays pending.
     */
    public static boolean shouldKeepTrackFileUploadPending(int continueFlag, boolean isValid, int continuedPointCount) {
        // Example: flag 1 and valid but 0 continued points gives false, and so does any flag other
        // than 1.
        return continueFlag == 1 && isValid && continuedPointCount > 0;
    }

    public static void saveRecordStatus(byte recordStatus) {
        // The status row is treated as a single row read with findFirst. When it is missing, a new
        // track is created and the row is bound to that track's id. Otherwise only the status byte
        // changes and the stored trackId is kept.
        Realm realm = SixfootRealm.getInstance().getRealm();

        RMRecordStatusTable recordStatusTable = realm.where(RMRecordStatusTable.class).findFirst();
        if (recordStatusTable == null) {
            // createNewTrackRecord opens, commits and closes its own transaction, so it is called
            // before this method begins one.
            long trackId = createNewTrackRecord();
            realm.beginTransaction();
            RMRecordStatusTable realmSaveTrackTable = realm.createObject(RMRecordStatusTable.class);
            realmSaveTrackTable.setTrackId(trackId);
            realmSaveTrackTable.setRecordStatus(recordStatus);
            realm.commitTransaction();
        } else {
            realm.beginTransaction();
            recordStatusTable.setRecordStatus(recordStatus);
            realm.commitTransaction();
        }

        realm.close();
    }

    public static void giveUpContinueTrack(Activity activity, long trackId) {
        // Rolls a continued recording back to its state before continuing. The status row is
        // deleted, along with the footprints and GPS points marked isContinue = 1. The statistics
        // saved under ContinueTrackModel by setLocalTripContinueRecordV3 are then written back.
        // All of this runs in one transaction, which is committed even when the track is missing.
        Realm realm = SixfootRealm.getInstance().getRealm();
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        RMRecordStatusTable recordStatusTable = realm.where(RMRecordStatusTable.class).findFirst();
        if (recordStatusTable != null) {
            recordStatusTable.deleteFromRealm();
        }

        RMTrackTable trackTable = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
        if (trackTable != null) {
            //删除续记的Footprints
            RealmResults<RMFootprintTable> footprints = realm.where(RMFootprintTable.class).equalTo("trackId", trackId).findAll();
            // Footprints are removed only when the track row exists. The query has no isContinue
            // filter, so the mark is checked row by row.
            for (RMFootprintTable footprint : footprints) {
                if (footprint.realmGet$isContinue() == 1) {
                    footprint.deleteFromRealm();
                }
            }
        }
        // Continued GPS points are removed whether or not the track row exists.
        RealmResults<RMGpsPointTable> gpsPoints = realm.where(RMGpsPointTable.class).equalTo("trackId", trackId).
                equalTo("isContinue", 1).findAll();
        if (gpsPoints != null && gpsPoints.size() > 0) {
            for (RMGpsPointTable point : gpsPoints) {
                if (point.realmGet$isContinue() == 1) {
                    point.deleteFromRealm();
                }
            }
        }

        ContinueTrackModel continueTrackModel = (ContinueTrackModel) SharedPrefrenceUtils.getObject(activity, "ContinueTrackModel");
        // Without a saved snapshot, or without the track, the statistics are left as they are and
        // only the deletions above apply.
        if (continueTrackModel != null && trackTable != null) {
            trackTable.setDistance(continueTrackModel.distance);
            trackTable.setDuration(continueTrackModel.duration);
            trackTable.setMoveDuration(continueTrackModel.moveDuration);
            trackTable.setStartTime(continueTrackModel.startTime);
            trackTable.setEndTime(continueTrackModel.endTime);
            if (continueTrackModel.startPlaceName != null) {
                trackTable.setStartPlaceName(continueTrackModel.startPlaceName);
            }
            if (continueTrackModel.endPlaceName != null) {
                trackTable.setEndPlaceName(continueTrackModel.endPlaceName);
            }
            trackTable.setSpeedMax(continueTrackModel.speedMax);
            trackTable.setSpeedAvg(continueTrackModel.speedAvg);
            trackTable.setSpeedPace(continueTrackModel.speedPace);
            trackTable.setElevationMax(continueTrackModel.elevationMax);
            trackTable.setElevationMin(continueTrackModel.elevationMin);
            trackTable.setAccumulateUphill(continueTrackModel.accumulateUphill);
            trackTable.setAccumulateDownhill(continueTrackModel.accumulateDownhill);
            trackTable.setSyncStatus(continueTrackModel.syncStatus);
            trackTable.setContinueRecord(false);
            // lastUpdateTime is set to now instead of the snapshot's value, and the continue flag
            // on the track is cleared.
            trackTable.setLastUpdateTime(System.currentTimeMillis());
            // Clearing the preference means a second call finds no snapshot and restores nothing.
            SharedPrefrenceUtils.putObject(activity, "ContinueTrackModel", null);
        }
        realm.commitTransaction();
        realm.close();
    }


    public static boolean removeCurrentRecord(long trackId) {
        // Deletes the track, and its footprints and GPS points only when the track exists, then
        // the status row, all in one transaction. It returns true in every case, including when
        // nothing matched.
        Realm realm = SixfootRealm.getInstance().getRealm();
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }

        RMTrackTable trackTable = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
        if (trackTable != null) {
            trackTable.deleteFromRealm();
            realm.where(RMFootprintTable.class).equalTo("trackId", trackId).findAll().deleteAllFromRealm();
            realm.where(RMGpsPointTable.class).equalTo("trackId", trackId).findAll().deleteAllFromRealm();
        }

        RMRecordStatusTable statusTable = realm.where(RMRecordStatusTable.class).findFirst();
        if (statusTable != null) {
            statusTable.deleteFromRealm();
        }

        realm.commitTransaction();
        realm.close();

        return true;
    }


    /**
     * 更新录制的时间，并删除realm中的记录
     *
     * @return 记录是否被保存
     */
    public static boolean updateRealDurationAndRemoveStatus(long realDuration, long trackId, int pointsCount) {
        // Ends a recording. The track and its stored point count are read before the transaction
        // opens. With at most one stored point the recording is discarded; otherwise the track
        // keeps realDuration as its duration.
        Realm realm = SixfootRealm.getInstance().getRealm();
        RMTrackTable trackTable = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
        long count = realm.where(RMGpsPointTable.class).equalTo("trackId", trackId).count();

        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }

        if (trackTable != null) {
            trackTable.setContinueRecord(false);
        }

        boolean isSaveRecord = true;
        // Example: count 1 and pointsCount 1 keeps the track row but still deletes the status row
        // and returns false, while count 0 and pointsCount 5 also deletes the track. The points
        // and footprints of the track are not deleted in this branch.
        if (count <= 1) {
            if (trackTable != null && pointsCount != 1) {
                trackTable.deleteFromRealm();
            }
            RMRecordStatusTable realmRecord = realm.where(RMRecordStatusTable.class).findFirst();
            if (realmRecord != null) {
                realmRecord.deleteFromRealm();
            }

            isSaveRecord = false;

        } else {
            // In this branch the status row is left in place and true is returned. A missing track
            // only shows a toast, and true is still returned.
            if (trackTable != null) {
                trackTable.setDuration(realDuration);
            } else {
                ToastGlobal.showToast("数据异常");
            }

        }

        // In both branches every continued footprint and point of the track loses its isContinue
        // mark, so a later giveUpContinueTrack no longer deletes them.
        RealmResults<RMFootprintTable> footprintWithIsContinue = realm.where(RMFootprintTable.class).equalTo("trackId", trackId)
                .equalTo("isContinue", 1).findAll();
        if (footprintWithIsContinue != null && footprintWithIsContinue.size() > 0) {
            for (RMFootprintTable footprintTable : footprintWithIsContinue) {
                footprintTable.realmSet$isContinue(0);
            }
        }

        RealmResults<RMGpsPointTable> gpsWithIsContinue = realm.where(RMGpsPointTable.class).equalTo("trackId", trackId)
                .equalTo("isContinue", 1).findAll();
        if (gpsWithIsContinue != null && gpsWithIsContinue.size() > 0) {
            for (RMGpsPointTable gpsPointTable : gpsWithIsContinue) {
                gpsPointTable.realmSet$isContinue(0);
            }
        }


        realm.commitTransaction();
        realm.close();

        return isSaveRecord;

    }

    /**
     * 获取记录中的轨迹点数
     *
     * @param trackId trackId
     * @return 轨迹点数
     */
    public static long getRecordPointCount(long trackId) {
        Realm realm = SixfootRealm.getInstance().getRealm();
        // Counts every stored GPS point of the track, continued ones included.
        long count = realm.where(RMGpsPointTable.class).equalTo("trackId", trackId).count();
        realm.close();
        return count;
    }

    public static void setDefaultTrackName(RMTrackTable tripTable) {
        // Fills only an empty or null name and never replaces an existing one. The two resource
        // arrays are parallel: the stored sport type is looked up in sport_type_keys, and its
        // index picks the label from sport_type_names, so both arrays must keep the same order and
        // length. When the type is not found, the raw sport type is used.
        if (TextUtils.isEmpty(tripTable.getName())) {
            String sportType = tripTable.getSportType();
            String sportTypeString = tripTable.getSportType();
            String[] sportTypes = SixfootApp.getInstance2().getResources().getStringArray(R.array.sport_type_names);
            String[] sportChineseTypes = SixfootApp.getInstance2().getResources().getStringArray(R.array.sport_type_keys);
            List<String> sportTypeList = Arrays.asList(sportChineseTypes);
            int index = sportTypeList.indexOf(sportType);
            if (index >= 0) {
                sportTypeString = sportTypes[index];
            }

            // The name is the current date from DateTimeUtils, a space, and then the label. A
            // managed object passed here needs an open Realm transaction for the setter to work.
            tripTable.setName(String.format(Locale.getDefault(), "%s %s", DateTimeUtils.getYYYYMMDDDateTime(System.currentTimeMillis()), sportTypeString));
        }
    }

    public static void updateRecordDuration(long trackId) {
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        realm.commitTransaction();
        realm.close();

    }

    /**
     * 创建新的记录, 保存到Realm的track表
     */
    public static long createNewTrackRecord() {
        // The new id is the maximum trackId + 1: 1 for an empty table, 8 when the highest is 7.
        // Deleting the highest track lets its id be given out again.
        Realm realm = SixfootRealm.getInstance().getRealm();
        Number maxTrackId = realm.where(RMTrackTable.class).max("trackId");
        long newTrackId = (maxTrackId == null ? 0 : maxTrackId.longValue()) + 1;
        // A transaction that is already open is reused and committed here along with the new
        // track.
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        RMTrackTable realmSaveTrackTable = realm.createObject(RMTrackTable.class, newTrackId); //定义realm主键
        realmSaveTrackTable.setStartTime(System.currentTimeMillis());  //就使用当前系统时间，为记录开始时间
        // Needs a logged-in user, because getUserInfo() is dereferenced for user_id.
        realmSaveTrackTable.setCreatorId(UserInfoInstance.instance.getUserInfo().user_id);
        realmSaveTrackTable.setSportDifficult("easy"); //设置默认的运动难度
        realmSaveTrackTable.setLastUpdateTime(System.currentTimeMillis());
        realm.commitTransaction();

        realm.close();
        return newTrackId;
    }

    /**
     * @return 从realm中获取当前正在记录的track的trackId
     */
    public static long getRecordingTrackId() {
        // Returns -1 when no status row exists. Ids assigned in this class start at 1, so -1
        // matches no track.
        Realm realm = SixfootRealm.getInstance().getRealm();
        RMRecordStatusTable recordStatusTable = realm.where(RMRecordStatusTable.class).findFirst();
        long trackId = recordStatusTable == null ? -1 : recordStatusTable.getTrackId();
        realm.close();
        return trackId;
    }

    /**
     * @return 从realm中获取当前正在记录的track
     */
    public static RMTrackTable getRecordingTrack() {
        // Returns null when there is no status row (the -1 id matches nothing) or when the status
        // row names a track that no longer exists.
        RMTrackTable trackTable = null;
        Realm realm = SixfootRealm.getInstance().getRealm();
        RMRecordStatusTable recordStatusTable = realm.where(RMRecordStatusTable.class).findFirst();
        long trackId = recordStatusTable == null ? -1 : recordStatusTable.getTrackId();
        trackTable = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
        realm.close();
        return trackTable;
    }

    public static boolean getRecordingTrackIsContinue() {
        // False when there is no status row, no matching track, or the track does not have the
        // continue flag set.
        Realm realm = SixfootRealm.getInstance().getRealm();
        RMRecordStatusTable recordStatusTable = realm.where(RMRecordStatusTable.class).findFirst();
        long trackId = recordStatusTable == null ? -1 : recordStatusTable.getTrackId();
        RMTrackTable trackTable = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
        boolean isContinue = false;
        if (trackTable != null) {
            isContinue = trackTable.isContinueRecord();
        }
        realm.close();
        return isContinue;
    }

    /**
     * @param trackId trackId
     * @return track的开始时间
     */
    public static long getTrackStartTime(long trackId) {
        // Returns the start time in milliseconds as stored by createNewTrackRecord or the
        // conversions below, or 0 when no track has this id.
        Realm realm = SixfootRealm.getInstance().getRealm();
        RMTrackTable trackTable = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
        long startTime = trackTable == null ? 0 : trackTable.getStartTime();
        realm.close();
        return startTime;
    }

    /**
     * Adds one footprint for each existing image file of the track, using the caller's Realm. The
     * transaction is opened if needed and committed, but the Realm is not closed. The position
     * comes from the image's ImageInfo when the photo falls inside the trip; otherwise it comes
     * from the track's GPS points.
     */
    public static void saveImageFootprints(Activity activity, Realm realm, long trackId, String[] imagePaths, byte footprintKind, int isContinue) {
        try {
            if (imagePaths == null || imagePaths.length == 0) {
                return;
            }
            // New ids continue from the highest footprint id across all tracks, starting from 1
            // when the table is empty, so the first footprint ever gets id 2. descriptionIndex
            // continues the per-track count, so a track with 3 footprints labels the next ones 4,
            // 5 and so on.
            Number maxFootprintId = realm.where(RMFootprintTable.class).max("id");
            long descriptionIndex = realm.where(RMFootprintTable.class).equalTo("trackId", trackId).count();
            long currFootprintId = maxFootprintId != null ? maxFootprintId.longValue() : 1;
            if (!realm.isInTransaction()) {
                realm.beginTransaction();
            }

            RMTrackTable footprintTable = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();

            for (String footprintPath : imagePaths) {
                if (TextUtils.isEmpty(footprintPath)) {
                    continue;
                }

                File file = new File(footprintPath);
                // Empty paths and missing files are skipped before an id is used.
                if (!file.exists()) {
                    continue;
                }

                ImageInfo imageInfo = ImageUtils.getImageInfo(footprintPath);
                long photoTime = imageInfo.createTime;

                String photoInfo = imageInfo.toString();
                Log.d("saveFoot", photoInfo);

                currFootprintId += 1;
                descriptionIndex += 1;   //描述字段，显示是第几个footprint

                // This is the track's latest point: all points sorted by time descending, first
                // element taken. first() throws when the track has no points, which ends the loop
                // through the catch below.
                RMGpsPointTable gpsPointAfterPhotoTime = realm.where(RMGpsPointTable.class).equalTo("trackId", trackId)
                        .findAll().sort("time", Sort.DESCENDING).first();

                // The first point the query returns whose time is at or after the photo time; null
                // when the photo is later than every point.
                RMGpsPointTable gpsPointTable = realm.where(RMGpsPointTable.class).equalTo("trackId", trackId).
                        greaterThanOrEqualTo("time", photoTime).findFirst();

                RMFootprintTable realmFootprintTable = realm.createObject(RMFootprintTable.class, currFootprintId);
                realmFootprintTable.setTrackId(trackId);
                realmFootprintTable.setDescription(String.valueOf(descriptionIndex));
                realmFootprintTable.setKind(footprintKind);
                realmFootprintTable.setLocalFilePath("file://" + footprintPath);
                realmFootprintTable.setSyncStatus((byte) 1);
                realmFootprintTable.realmSet$isContinue(isContinue);

                // With a photo time of 0 the footprint takes the matched point's time, or the
                // latest point's time when there is no match.
                if (photoTime == 0) {
                    if (gpsPointTable != null) {
                        realmFootprintTable.setTime(gpsPointTable.getTime());
                    } else {
                        realmFootprintTable.setTime(gpsPointAfterPhotoTime.getTime());
                    }
                } else {
                    realmFootprintTable.setTime(photoTime);
                }

                if (gpsPointTable != null) {
                    realmFootprintTable.setDistance(gpsPointTable.getDistance());
                } else {
                    realmFootprintTable.setDistance(gpsPointAfterPhotoTime.getDistance());
                }


                // Three cases set the position. Outside the window from track start to the latest
                // point time, the latest point is used. Inside the window with both image
                // coordinates 0, the matched point is used, or the latest point if there is no
                // match. Otherwise the image's own latitude, longitude and altitude are kept, with
                // accuracy and bearing from the matched point when one exists. Example: trip
                // 09:00–11:00 and photo at 12:00 → latest point.
                long finalPointTime = gpsPointAfterPhotoTime.getTime();
                if (imageInfo.createTime < footprintTable.getStartTime() || imageInfo.createTime > finalPointTime) {
                    //不在行程内，则取行程最后一个gps点
                    Log.d("saveFoot", "不在行程内：取行程结束点");

                    if (gpsPointAfterPhotoTime != null) {

                        realmFootprintTable.setLatitude(gpsPointAfterPhotoTime.getLatitude());
                        realmFootprintTable.setLongitude(gpsPointAfterPhotoTime.getLongitude());
                        realmFootprintTable.setAltitude(gpsPointAfterPhotoTime.getAltitude());
                        realmFootprintTable.setAccuracy(gpsPointAfterPhotoTime.getAccuracy());
                        realmFootprintTable.setBearing(gpsPointAfterPhotoTime.getBearing());
                    }
                } else if (imageInfo.latitude == 0f && imageInfo.longitude == 0f) {
                    // 拿不到img的经纬度
                    if (gpsPointTable != null) { //在行程内但拿不到图片经纬度, 但行程中有对应时间的轨迹点，直接取
                        realmFootprintTable.setLatitude(gpsPointTable.getLatitude());
                        realmFootprintTable.setLongitude(gpsPointTable.getLongitude());
                        realmFootprintTable.setAltitude(gpsPointTable.getAltitude());
                        realmFootprintTable.setAccuracy(gpsPointTable.getAccuracy());
                        realmFootprintTable.setBearing(gpsPointTable.getBearing());
                        Log.d("saveFoot", "在行程内，拿不到图片经纬度信息, 但行程中有对应时间的轨迹点");
                        Log.d("saveFoot", "所以取了根据图片创建时间查询行程中的大于图片创建时间的第一个轨迹点");
                    } else if (gpsPointAfterPhotoTime != null) {  //在行程内但拿不到图片经纬度,且行程中也没有对应时间的轨迹点
                        realmFootprintTable.setLatitude(gpsPointAfterPhotoTime.getLatitude());
                        realmFootprintTable.setLongitude(gpsPointAfterPhotoTime.getLongitude());
                        realmFootprintTable.setAltitude(gpsPointAfterPhotoTime.getAltitude());
                        realmFootprintTable.setAccuracy(gpsPointAfterPhotoTime.getAccuracy());
                        realmFootprintTable.setBearing(gpsPointAfterPhotoTime.getBearing());
                        Log.d("saveFoot", "在行程内，拿不到图片经纬度信息,行程也没有对应时间的轨迹点，取行程结束点");
                    }
                } else {  //在行程内，可以拿到图片经纬度信息，则显示图片实际经纬度点
                    Log.d("saveFoot", "在行程内，可以拿到图片经纬度信息，则显示图片实际经纬度点");
                    realmFootprintTable.setLatitude(imageInfo.latitude);
                    realmFootprintTable.setLongitude(imageInfo.longitude);
                    realmFootprintTable.setAltitude(imageInfo.altitude);

                    if (gpsPointTable != null) {
                        realmFootprintTable.setAccuracy(gpsPointTable.getAccuracy());
                        realmFootprintTable.setBearing(gpsPointTable.getBearing());
                    }
                }
            }

            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            realm.commitTransaction();
        }
    }

    /**
     * Works like saveImageFootprints, but each footprint takes the full position of the GPS point
     * nearest in time, and the photo time comes from ImageUtils.getPhotoDate. It uses the caller's
     * Realm, committing the transaction but not closing the Realm.
     */
    public static void saveFootprints(Activity activity, Realm realm, long trackId, String[] imagePaths, byte footprintKind, boolean isUseLocalLocation, int isContinue) {
        if (imagePaths == null || imagePaths.length == 0) {
            return;
        }

        Number maxFootprintId = realm.where(RMFootprintTable.class).max("id");
        long descriptionIndex = realm.where(RMFootprintTable.class).equalTo("trackId", trackId).count();
        long currFootprintId = maxFootprintId != null ? maxFootprintId.longValue() : 1;
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        for (String footprintPath : imagePaths) {
            if (TextUtils.isEmpty(footprintPath)) {
                continue;
            }

            File file = new File(footprintPath);
            if (!file.exists()) {
                continue;
            }

            long photoTime = ImageUtils.getPhotoDate(footprintPath);

            currFootprintId += 1;
            descriptionIndex += 1;   //描述字段，显示是第几个footprint

            // Finds the candidates on both sides of the photo time: the first point returned at or
            // after it, and the latest of all points at or before it.
            RMGpsPointTable gpsPointTable = realm.where(RMGpsPointTable.class).equalTo("trackId", trackId).
                    greaterThanOrEqualTo("time", photoTime).findFirst();

            RealmResults<RMGpsPointTable> afterGpsPoints = realm.where(RMGpsPointTable.class).equalTo("trackId", trackId).
                    lessThanOrEqualTo("time", photoTime).findAll();

            RMGpsPointTable gpsPointTableBeforePhotoTime = null;
            if (!CollectionUtils.isEmpty(afterGpsPoints)) {
                gpsPointTableBeforePhotoTime = afterGpsPoints.sort("time", Sort.DESCENDING).first();
            }

            RMRemotePointTable remotePointTable = null;

            // Every point is either at or after or at or before the photo time, so reaching this
            // branch means the track has no local points. The local lookup then also returns null
            // and the image is skipped. Only the remote branch, which takes the latest point whose
            // webTrackId equals trackId, can place it.
            if (gpsPointTable == null && gpsPointTableBeforePhotoTime == null) {
                if (isUseLocalLocation) {
                    gpsPointTable = realm.where(RMGpsPointTable.class).equalTo("trackId", trackId)
                            .sort("time", Sort.DESCENDING).findFirst();
                } else { //取在线轨迹的最后一个点
                    remotePointTable = realm.where(RMRemotePointTable.class).equalTo("webTrackId", trackId)
                            .sort("time", Sort.DESCENDING).findFirst();
                }
            } else {
                if (gpsPointTable == null) {
                    gpsPointTable = gpsPointTableBeforePhotoTime;
                } else {
                    if (gpsPointTableBeforePhotoTime != null) {
                        // The closer neighbour wins, and a tie goes to the earlier point. Example:
                        // photo at 1,000, later point at 1,300, earlier at 900 gives 300 ≥ 100, so
                        // the earlier point is used. With the later point at 1,050, 50 < 100 keeps
                        // the later one.
                        if (gpsPointTable.getTime() - photoTime >= photoTime - gpsPointTableBeforePhotoTime.getTime()) {
                            gpsPointTable = gpsPointTableBeforePhotoTime;
                        }
                    }
                }

            }


            // Images with no point at all are skipped, but their id and description number were
            // already used.
            if (gpsPointTable == null && remotePointTable == null) {
                continue;
            }

            if (gpsPointTable != null) {
                RMFootprintTable realmFootprintTable = realm.createObject(RMFootprintTable.class, currFootprintId);
                realmFootprintTable.setTrackId(trackId);
                realmFootprintTable.setLatitude(gpsPointTable.getLatitude());
                realmFootprintTable.setLongitude(gpsPointTable.getLongitude());
                realmFootprintTable.setAltitude(gpsPointTable.getAltitude());
                realmFootprintTable.setAccuracy(gpsPointTable.getAccuracy());
                realmFootprintTable.setBearing(gpsPointTable.getBearing());
                realmFootprintTable.setDescription(String.valueOf(descriptionIndex));
                // The footprint keeps the photo time, not the point's time, and takes the point's
                // distance along the track.
                realmFootprintTable.setTime(photoTime);
                realmFootprintTable.setKind(footprintKind);
                realmFootprintTable.setLocalFilePath("file://" + footprintPath);
                realmFootprintTable.setDistance(gpsPointTable.getDistance());
                realmFootprintTable.setSyncStatus((byte) 1);
                realmFootprintTable.realmSet$isContinue(isContinue);
            } else {
                RMFootprintTable realmFootprintTable = realm.createObject(RMFootprintTable.class, currFootprintId);
                realmFootprintTable.setTrackId(trackId);
                realmFootprintTable.setLatitude(remotePointTable.getLatitude());
                realmFootprintTable.setLongitude(remotePointTable.getLongitude());
                realmFootprintTable.setAltitude(remotePointTable.getAltitude());
                realmFootprintTable.setAccuracy(remotePointTable.getAccuracy());
                realmFootprintTable.setBearing(remotePointTable.getBearing());
                realmFootprintTable.setDescription(String.valueOf(descriptionIndex));
                realmFootprintTable.setTime(photoTime);
                realmFootprintTable.setKind(footprintKind);
                realmFootprintTable.setLocalFilePath("file://" + footprintPath);
                // Footprints placed on a remote point get distance 0.
                realmFootprintTable.setDistance(0);
                realmFootprintTable.setSyncStatus((byte) 1);
                realmFootprintTable.realmSet$isContinue(isContinue);
            }

        }
        realm.commitTransaction();
    }

    public static void copyDateToRealm(long userId) {
        // Merges other accounts' Realm files from the main folder into the current Realm, then
        // gives tracks with creatorId 0 to userId. All of this runs in one transaction on the
        // current Realm. The finally block cancels that transaction if it was not committed and
        // closes the Realm.
        File[] files = new File(FilePathUtils.getMainFolderPath()).listFiles();
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        // The transaction is already open at this point, so the empty case cancels it before
        // closing.
        if (files == null || files.length == 0) {
            realm.cancelTransaction();
            realm.close();
            return;
        }
        try {
        for (File file : files) {
            String absolutePath = file.getAbsolutePath();
            String name = file.getName();
            if (absolutePath.endsWith(".realm")) {
                // Skips the current user's own file (a name ending in userId + ".realm") and
                // sixfootRealm.realm.
                if (!absolutePath.endsWith(userId + ".realm") && !name.equals("sixfootRealm.realm")) {
                    RealmConfiguration config = new RealmConfiguration.Builder()
                            .schemaVersion(13)
                            .directory(new File(com.brivelin.sixfootPro.map.FilePathUtils.getMainFolder()))
                            .name(name)
                            .compactOnLaunch()
                            .migration(new SixFootMigration())
                            .build();

                    // Copied tracks get ids above the current maximum. The maximum is read again
                    // for each file, and inserts made in the open transaction are visible to these
                    // queries, so ids from different files do not collide.
                    Number maxTrackId = realm.where(RMTrackTable.class).max("trackId");
                    long currTrackId = maxTrackId != null ? maxTrackId.longValue() : 0L;

                    Realm realmOld = Realm.getInstance(config);
                    try {

                    RealmResults<RMTrackTable> trackTables = realmOld.where(RMTrackTable.class).findAll();

                    Number maxFootprintId = realm.where(RMFootprintTable.class).max("id");
                    long currFootprintId = maxFootprintId != null ? maxFootprintId.longValue() : 0L;

                    for (RMTrackTable trackTable : trackTables) {
                        // Tracks already synced to the server are not copied.
                        if (trackTable.didSyncedToServer()) {
                            continue;
                        }
                        long oldTrackId = trackTable.getTrackId();

                        currTrackId++;
                        // copyFromRealm makes an unmanaged copy, so changing its id leaves the old
                        // file untouched, and insert writes it as a new row.
                        RMTrackTable trackTableCopy = realm.copyFromRealm(trackTable);
                        trackTableCopy.setTrackId(currTrackId);
                        // The creator id is the text between the first "_" and the first "." of
                        // the file name; for example, user_42.realm gives 42. A name without a
                        // number there makes parseLong throw, and the finally block then cancels
                        // the whole merge.
                        long creatorId = Long.parseLong(name.substring(name.indexOf("_") + 1, name.indexOf(".")));
                        trackTableCopy.setCreatorId(creatorId);
                        realm.insert(trackTableCopy);

                        RealmResults<RMGpsPointTable> gpsPointTableList = realmOld.where(RMGpsPointTable.class)
                                .equalTo("trackId", oldTrackId).findAll();
                        // GPS points are only moved to the new track id. Footprints also get fresh
                        // ids above the highest one.
                        for (RMGpsPointTable gpsPoint : gpsPointTableList) {
                            RMGpsPointTable gpsPointTableCopy = realm.copyFromRealm(gpsPoint);
                            gpsPointTableCopy.setTrackId(currTrackId);
                            realm.insert(gpsPointTableCopy);
                        }

                        RealmResults<RMFootprintTable> footprintList = realmOld.where(RMFootprintTable.class).
                                equalTo("trackId", oldTrackId).findAll();
                        for (RMFootprintTable footprint : footprintList) {
                            currFootprintId++;
                            RMFootprintTable footprintTableCopy = realm.copyFromRealm(footprint);
                            footprintTableCopy.setTrackId(currTrackId);
                            footprintTableCopy.setId(currFootprintId);
                            realm.insert(footprintTableCopy);
                        }
                    }

                    } finally {
                        if (!realmOld.isClosed()) {
                            realmOld.close();
                        }
                    }
                }

            }
        }

        // Tracks whose creator was never set (0) are assigned to the given user.
        RealmResults<RMTrackTable> trackTableList = realm.where(RMTrackTable.class).equalTo("creatorId", 0).findAll();
        for (RMTrackTable trackTable : trackTableList) {
            trackTable.setCreatorId(userId);
        }

        realm.commitTransaction();
        } finally {
            // A transaction is still open here only when something above threw, so partial copies
            // are discarded.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            if (!realm.isClosed()) {
                realm.close();
            }
        }
    }

    /**
     * 设置为断点续记录
     */
    public static void setLocalTripContinueRecord(Activity activity) {
        // Uses the trip held by TripDataInstance, whose current value must be non-null.
        setLocalTripContinueRecordV3(activity, TripDataInstance.getInstance().trackTable.getValue());
    }

    /** As setLocalTripContinueRecord, for the given trip (the V3 detail screen holds its own). */
    public static void setLocalTripContinueRecordV3(Activity activity, RMTrackTable tripTable) {
        // Marks the trip for continued recording. It sets the trip's flag, saves a
        // ContinueTrackModel snapshot of its statistics for giveUpContinueTrack, and creates a
        // status row with status 2 bound to its trackId. A managed tripTable must belong to this
        // Realm file, since its setter runs in this transaction.
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        tripTable.setContinueRecord(true);

        ContinueTrackModel continueTrackModel = new ContinueTrackModel();
        continueTrackModel.syncStatus = tripTable.getSyncStatus();
        continueTrackModel.distance = tripTable.getDistance();
        continueTrackModel.duration = tripTable.getDuration();
        continueTrackModel.moveDuration = tripTable.getMoveDuration();
        continueTrackModel.startTime = tripTable.getStartTime();
        continueTrackModel.lastUpdateTime = tripTable.getLastUpdateTime();
        continueTrackModel.endTime = tripTable.getEndTime();
        continueTrackModel.startPlaceName = tripTable.getStartPlaceName();
        continueTrackModel.endPlaceName = tripTable.getEndPlaceName();
        continueTrackModel.speedMax = tripTable.getSpeedMax();
        continueTrackModel.speedAvg = tripTable.getSpeedAvg();
        continueTrackModel.speedPace = tripTable.getSpeedPace();
        continueTrackModel.elevationMax = tripTable.getElevationMax();
        continueTrackModel.elevationMin = tripTable.getElevationMin();
        continueTrackModel.accumulateUphill = tripTable.getAccumulateUphill();
        continueTrackModel.accumulateDownhill = tripTable.getAccumulateDownhill();
        // giveUpContinueTrack reads this key back to restore the statistics, then clears it.
        SharedPrefrenceUtils.putObject(activity, "ContinueTrackModel", continueTrackModel);

        RMRecordStatusTable statusTable = realm.createObject(RMRecordStatusTable.class);
        statusTable.setTrackId(tripTable.getTrackId());
        statusTable.setRecordStatus((byte) 2);
        long timeNow = System.currentTimeMillis();
        // The gap between the trip's end (start plus duration) and now is stored as pause seconds.
        // Example: start at 1,000,000 ms with duration 600 s ends at 1,600,000 ms, so at 1,900,000
        // ms the pause is 300 s.
        long finishTime = tripTable.getStartTime() + tripTable.getDuration() * 1000;
        long pauseDuration = (timeNow - finishTime) / 1000;
        statusTable.setPauseDuration(pauseDuration);
        statusTable.setContinueRecord(true);

        realm.commitTransaction();
        realm.close();
    }

    public static long convertRemoteToRecordLocal(boolean isOnlyMapVisible) {
        // Reads the remote trip's waypoints, detail and footprints from TripDataInstance.
        return convertRemoteToRecordLocalV3(isOnlyMapVisible, TripDataInstance.getInstance().wayPoints.getValue(),
                TripDataInstance.getInstance().trackDetail.getValue(), TripDataInstance.getInstance().footprintDetails.getValue());
    }

    /** As convertRemoteToRecordLocal, for the given remote trip (the V3 detail screen holds its own). */
    public static long convertRemoteToRecordLocalV3(boolean isOnlyMapVisible, ResponseWayPoints wayPointsResponse,
            ResponseTrackDetail trackDetail, List<ResponseFootprintDetail> footprintDetailList) {
        // Returns -1 and writes nothing when there are no waypoints. When waypoints exist,
        // trackDetail must be non-null because its fields are read without a check.
        if (wayPointsResponse == null || CollectionUtils.isEmpty(wayPointsResponse.data)) {
            return -1;
        }

        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        Number maxTrackId = realm.where(RMTrackTable.class).max("trackId");
        long trackId = 0L;
        if (maxTrackId != null) {
            trackId = maxTrackId.longValue();
        }
        // The new local id is the maximum trackId + 1, or 1 when no track exists. The remote id is
        // kept separately as webTrackId.
        trackId += 1;

        RMTrackTable realmSaveTrackTable = realm.createObject(RMTrackTable.class, trackId);
        realmSaveTrackTable.setStartTime(DateTimeUtils.getUTC(trackDetail.occurtime));
        realmSaveTrackTable.setName(trackDetail.name);
        realmSaveTrackTable.setSportDifficult(trackDetail.difficulty);
        realmSaveTrackTable.setSportType(trackDetail.activity);
        realmSaveTrackTable.setDescription(trackDetail.story);
        realmSaveTrackTable.setDistance(trackDetail.distance);
        realmSaveTrackTable.setCreatorId(trackDetail.creator_id);
        realmSaveTrackTable.setAccumulateDownhill((float) trackDetail.accum_downhill);
        realmSaveTrackTable.setAccumulateUphill((float) trackDetail.accum_uphill);
        realmSaveTrackTable.setElevationMax(trackDetail.elevation_max);
        realmSaveTrackTable.setElevationMin(trackDetail.elevation_min);
        realmSaveTrackTable.setSpeedMax(trackDetail.speed_max);
        realmSaveTrackTable.setMoveDuration(trackDetail.duration);
        realmSaveTrackTable.setWebTrackId(trackDetail.id);
        realmSaveTrackTable.setCoverImage(trackDetail.sketch_url);
        // isOnlyMapVisible becomes the continue-record flag of the new local track.
        realmSaveTrackTable.setContinueRecord(isOnlyMapVisible);
        realmSaveTrackTable.setLastUpdateTime(System.currentTimeMillis());
        List<double[]> wayPointList = wayPointsResponse.data;
        // Each waypoint array is read as time, latitude, longitude, altitude and speed at indexes
        // 0 to 4. Speed is divided by 3.6, the km/h to m/s factor, so 36 becomes 10.
        for (double[] point : wayPointList) {
            RMGpsPointTable realmSavePointTable = realm.createObject(RMGpsPointTable.class);
            realmSavePointTable.setTime(DateTimeUtils.getUTC((long) point[0]));
            realmSavePointTable.setLatitude(point[1]);
            realmSavePointTable.setLongitude(point[2]);
            realmSavePointTable.setAltitude(point[3]);
            realmSavePointTable.setSpeed((float) (point[4] / 3.6f));
            realmSavePointTable.setTrackId(trackId);
        }

        if (!CollectionUtils.isEmpty(footprintDetailList)) {
            Number maxFootprintId = realm.where(RMFootprintTable.class).max("id");
            long footprintId = 0L;
            if (maxFootprintId != null) {
                footprintId = maxFootprintId.longValue();
            }

            // Footprint ids continue after the highest existing id, so the first one is 1 on an
            // empty table. Downloaded footprints get sync status 3, while those saved from images
            // above get 1. detail.occurtime is multiplied by 1000 to store milliseconds.
            for (ResponseFootprintDetail detail : footprintDetailList) {
                footprintId += 1;
                RMFootprintTable realmSaveFootprintTable = realm.createObject(RMFootprintTable.class, footprintId);
                realmSaveFootprintTable.setTrackId(trackId);
                realmSaveFootprintTable.setLatitude(detail.latitude);
                realmSaveFootprintTable.setLongitude(detail.longitude);
                // Title and content are joined with no separator.
                realmSaveFootprintTable.setDescription(detail.title + detail.content);
                realmSaveFootprintTable.setDistance(detail.length);
                realmSaveFootprintTable.setWebId(detail.id);
                realmSaveFootprintTable.setServiceUrl(detail.gallery_url);
                realmSaveFootprintTable.setSyncStatus((byte) 3);
                realmSaveFootprintTable.setTime(detail.occurtime * 1000);
                realmSaveFootprintTable.setKind(getLocalFootprintType(detail.content_type));
            }
        }

        realm.commitTransaction();
        realm.close();

        return trackId;
    }

    public static List<ResponseTrackDetail> convertLocalTrack(List<RMTrackTable> trackTables) {
        // Builds list rows from local tracks in the given order, and returns null for a null or
        // empty list. The creator name, avatar and id come from the logged-in user, not from the
        // track.
        if (CollectionUtils.isEmpty(trackTables)) return null;


        List<ResponseTrackDetail> trackDetails = new ArrayList<>(trackTables.size());

        ResponseUserInfo userInfo = UserInfoInstance.instance.getUserInfo();

        ResponseTrackDetail lastTrackDetail = null;
        String lastDate = "";
        for (RMTrackTable trackTable : trackTables) {
            ResponseTrackDetail trackDetail = new ResponseTrackDetail();
            trackDetail.activity = trackTable.getSportType();
            trackDetail.difficulty = trackTable.getSportDifficult();
            trackDetail.accum_uphill = (int) trackTable.getAccumulateUphill();
            trackDetail.accum_downhill = (int) trackTable.getAccumulateDownhill();
            trackDetail.creator_avatar = userInfo.avatar_url;
            trackDetail.sketch_url = trackTable.getCoverImage();
            trackDetail.thumbnailCover = trackTable.getThumbnailMap();
            // The start time is passed through DateTimeUtils.getGMT and divided by 1000, so
            // occurtime is in seconds.
            trackDetail.occurtime = DateTimeUtils.getGMT(trackTable.getStartTime()) / 1000;  //转成GMT时间,并转成秒
            trackDetail.creator = userInfo.nickname;
            trackDetail.creator_avatar = userInfo.avatar_url;
            trackDetail.creator_id = userInfo.user_id;
            trackDetail.distance = trackTable.getDistance();
            trackDetail.duration = trackTable.getDuration();
            trackDetail.speed_max = trackTable.getSpeedMax();
            trackDetail.story = trackTable.getDescription();
            trackDetail.end_place_name = trackTable.getEndPlaceName();
            trackDetail.start_place_name = trackTable.getStartPlaceName();
            trackDetail.elevation_min = (int) trackTable.getElevationMin();
            trackDetail.elevation_max = (int) trackTable.getElevationMax();
            trackDetail.id = trackTable.getTrackId();
            trackDetail.isLocalTrack = true;
            trackDetail.is_public = trackTable.getIs_public();
            trackDetail.name = trackTable.getName();
            trackDetail.isShowDateTime = false;
            trackDetail.isContinueRecord = trackTable.isContinueRecord();

            // A track counts as synced once it has a positive webTrackId.
            trackDetail.didSyncedToServer = trackTable.getWebTrackId() > 0;

            String tempTime = DateTimeUtils.getYYYYMMDDDateTime(trackTable.getStartTime());

            // Rows are grouped by day text. The first row always shows its date. A later row shows
            // it only when its day differs from the previous row's, and then the previous row gets
            // a split line. Example: days A, A, B → rows 1 and 3 show a date and row 2 gets the
            // split line. Grouping works only if the input is ordered by day.
            if (TextUtils.isEmpty(lastDate)) {
                trackDetail.isShowDateTime = true;
                trackDetail.isShowSplitLine = false;
            } else {
                trackDetail.isShowDateTime = !lastDate.equals(tempTime);
                if (trackDetail.isShowDateTime && lastTrackDetail != null) {
                    lastTrackDetail.isShowSplitLine = true;
                }
            }

            trackDetails.add(trackDetail);

            lastDate = tempTime;

            lastTrackDetail = trackDetail;
        }

        return trackDetails;
    }


    public static byte getLocalFootprintType(String webType) {
        byte nativeType;
        // Maps server content types to local kinds: text or txt → 3, video → 1, audio → 2, and pic
        // or any unknown value → 0. A null webType throws from the string switch.
        switch (webType) {
            case "text":
            case "txt":
                nativeType = 3;
                break;
            case "video":
                nativeType = 1;
                break;
            case "audio":
                nativeType = 2;
                break;
            case "pic":
            default:
                nativeType = 0;
                break;
        }
        return nativeType;
    }

    public static String getLocalFootprintType(byte nativeType) {
        String webType;
        // Reverses the String overload, except that kind 3 always becomes "txt", so "text" does
        // not survive a round trip. Unknown kinds map to "pic".
        switch (nativeType) {
            case 3:
                webType = "txt";
                break;
            case 1:
                webType = "video";
                break;
            case 2:
                webType = "audio";
                break;
            default:
                webType = "pic";
                break;
        }
        return webType;
    }
    /**
     * Milliseconds between the track's first and last GPS point (point times are fix times in
     * milliseconds); 0 when the track has no points. The record screen V2 compares it with its own
     * duration when a recording ends.
     */
    public static long calculateRealDuration(long trackId, Context context) {
        Realm realm = SixfootRealm.getInstance().getRealm();
        // Uses the earliest and latest point times, not the first and last inserted points.
        // Example: a minimum of 1,000 and a maximum of 61,000 give 60,000 ms.
        Number first = realm.where(RMGpsPointTable.class).equalTo("trackId", trackId).min("time");
        Number last = realm.where(RMGpsPointTable.class).equalTo("trackId", trackId).max("time");
        realm.close();
        return first == null || last == null ? 0 : last.longValue() - first.longValue();
    }
}
