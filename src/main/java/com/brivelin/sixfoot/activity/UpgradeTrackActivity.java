/*
 * Copies the app's older greenDAO data into a Realm store on an io thread while a progress text is
 * shown, then sets the "upgraded" flags in shared preferences and finishes. onCreate defers
 * runImport onto Schedulers.io(), and the observer finishes the screen on the main thread after
 * completion or error. importLocalData opens the Realm and skips work when it already holds data.
 * Otherwise it copies POIs only, or, in order, the unfinished recording, finished tracks without a
 * web id, reference-list tracks, collected tracks and then POIs, each group in its own
 * transaction. The point and footprint helpers write inside the caller's open transaction, while
 * importPois opens its own. The importRealm field is shared with runImport's finally block, so a
 * run that throws still has its transaction cancelled and its Realm closed.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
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
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.GsonSingleton;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.utils.DBManager;
import com.brivelin.sixfoot.utils.LogUtils;
import com.brivelin.sixfoot.utils.TrackHelper;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.models.RMPoiTable;
import com.brivelin.sixfootPro.models.RMRecordStatusTable;
import com.brivelin.sixfootPro.models.RMReferenceTrackTable;
import com.brivelin.sixfootPro.models.RMRemotePointTable;
import com.brivelin.sixfootPro.models.RMRemoteTrackTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixFootMigration;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import de.greenrobot.dao.query.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UpgradeTrackActivity extends BaseActivity {

    /**
     * Package-private so the binder in the same package can assign it during ButterKnife.bind;
     * every method that touches it checks it for null first.
     */
    TextView textView;
    ProgressBar progressBar3;

    /**
     * Read once from the intent's justPoi extra and left false when the intent has no extras. When
     * true, only POIs are imported, and the already-imported check looks at POI rows instead of
     * track rows.
     */
    private boolean poiOnly;

    /**
     * Realm opened by the current import, released by runImport on the io thread.
     */
    private Realm importRealm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and binding come before the subscription so that the first progress update,
        // posted from the io thread, finds textView set.
        setContentView(R.layout.activity_upgrade_track);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            poiOnly = bundle.getBoolean("justPoi");
        }
        // defer postpones runImport until subscription, so importLocalData runs on the io
        // scheduler instead of on the main thread inside onCreate. The emitted value and the
        // terminal events are delivered on the main thread.
        Observable.defer(this::runImport)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object object) {
                        // The single emitted value is the Boolean from importLocalData, which
                        // returns true on every path.
                        handleResult((boolean) object);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors also end with both flags set and the screen closed, through
                        // markUpgradedAndFinish, after runImport's finally has already released
                        // the Realm.
                        e.printStackTrace();
                        runOnUiThread(() -> markUpgradedAndFinish());
                    }

                    @Override
                    public void onComplete() {
                        // Reached after the single onNext. Both flags are written as true whether
                        // the run copied everything, only POIs, or nothing because data was
                        // already present.
                        EasySharePreference.getEditorInstance(SixfootApp.getInstance2()).putBoolean("upgraded", true).apply();
                        EasySharePreference.getEditorInstance(SixfootApp.getInstance2()).putBoolean("upgradedPoi", true).apply();
                        UpgradeTrackActivity.this.finish();
                    }
                });
    }

    /**
     * Does the same flag writes and finish as onComplete, but only while textView is still bound.
     * If textView is null, nothing is written and the activity stays open.
     */
    private void markUpgradedAndFinish() {
        if (textView != null) {
            EasySharePreference.getEditorInstance(SixfootApp.getInstance2()).putBoolean("upgraded", true).apply();
            EasySharePreference.getEditorInstance(SixfootApp.getInstance2()).putBoolean("upgradedPoi", true).apply();
            UpgradeTrackActivity.this.finish();
        }
    }

    /**
     * The import runs eagerly inside defer's supplier. The finally block runs after
     * importLocalData returns or throws, and a thrown exception propagates so that defer delivers
     * it as onError.
     */
    private ObservableSource runImport() throws Exception {
        try {
            return Observable.just(Boolean.valueOf(importLocalData()));
        } finally {
            releaseImportRealm();
        }
    }

    /**
     * Reads and clears the field first, so a second call finds null and does nothing. On normal
     * paths importLocalData has already closed the Realm, and the isClosed check skips the rest.
     * After an exception, an open write transaction is cancelled, which discards that group's
     * uncommitted rows before closing.
     */
    private void releaseImportRealm() {
        Realm realm = importRealm;
        importRealm = null;
        if (realm != null && !realm.isClosed()) {
            if (realm.isInTransaction())
                realm.cancelTransaction();
            realm.close();
        }
    }

    private void handleResult(boolean result) {
    }

    /**
     * Every path that ends this screen calls finish, so the toast appears after success and after
     * errors alike.
     */
    @Override
    public void finish() {
        super.finish();
        ToastGlobal.showToast("建议重启App, 获得更好体验!");
    }

    /**
     * Failures surface only as exceptions, never as a false result. srs times the whole run and
     * time times each section, and both are logged as millisecond differences.
     */
    private boolean importLocalData() {
        long srs = System.currentTimeMillis();
        long time = System.currentTimeMillis();
        Realm realm;

        // If sixfootRealm.realm exists in the Realm folder, the shared SixfootRealm instance is
        // used. Otherwise a per-user file is opened in the main folder with the given schema
        // version, migration and compaction on launch; for example, user_id 42 gives
        // sixfootRealm_42.realm.
        boolean isDefaultRealm = new File(FilePathUtils.getRealmFolder(), "sixfootRealm.realm").exists();
        if (isDefaultRealm) {
            realm = SixfootRealm.getInstance().getRealm();
        } else {
            String name = String.format(Locale.getDefault(), "sixfootRealm_%d.realm", UserInfoInstance.instance.getUserInfo().user_id);
            RealmConfiguration configuration = new RealmConfiguration.Builder()
                    .schemaVersion(5L)
                    .directory(new File(com.brivelin.sixfootPro.map.FilePathUtils.getMainFolder()))
                    .name(name)
                    .compactOnLaunch()
                    .migration(new SixFootMigration())
                    .build();
            realm = Realm.getInstance(configuration);
        }
        // Stored before any query so that releaseImportRealm can clean up if anything below
        // throws.
        importRealm = realm;

        // Existing data skips the import. With poiOnly false, any track row ends the run; with
        // poiOnly true, any POI row does. For example, poiOnly false with zero tracks falls
        // through to the full import even when POI rows exist.
        if (realm.where(RMTrackTable.class).count() > 0 && !poiOnly) {
            realm.close();
            return true;
        } else if (poiOnly && realm.where(RMPoiTable.class).count() > 0) {
            realm.close();
            return true;
        }

        //================= 以下是要从老GreenDao导入的
        // Nothing else opens the old store's DAOs in this app (countAllTracks threw on the unset DAO and
        // the import ended at once through onError).
        TrackHelper.getInstance().initDaos(this);
        TrackHelper.getInstance().countAllTracks();
        TrackHelper.getInstance().getLocalUnsyncedTrack();


        // A new greenDAO session supplies every DAO used for reading below.
        DaoSession daoSession = DBManager.getInstance(this).getDaoMaster().newSession();
        TrackDao trackDao = daoSession.getTrackDao();
        PoiDao poiDao = daoSession.getPoiDao();
        WayPointDao wayPointDao = daoSession.getWayPointDao();
        WayPointTempDao wayPointTemp = daoSession.getWayPointTempDao();
        FootPrintDao footPrintDao = daoSession.getFootPrintDao();

        // View updates are posted to the main thread because this method runs on the io scheduler.
        runOnUiThread(() -> showProgressInitial());

        // POI-only mode stops after the POIs and never reads the track tables.
        if (poiOnly) {
            importPois(realm, poiDao);
            realm.close();
            return true;
        }

        // This group expects at most one unfinished track, because the row is fetched with
        // unique(). greenDAO throws when several rows match, which would end the run through
        // onError with this transaction cancelled.
        QueryBuilder<Track> qb = trackDao.queryBuilder();
        qb.where(TrackDao.Properties.IsFinished.eq(false));
        if (qb.count() > 0) {   //正在记录中的
            realm.beginTransaction();
            Track origin = qb.unique();
            // New ids continue from the largest existing trackId. An empty table gives null and
            // therefore id 1; a maximum of 7 gives 8.
            Number ni = realm.where(RMTrackTable.class).max("trackId");
            long trackId = (ni == null ? 0 : ni.longValue()) + 1;

            RMTrackTable rmTrack = new RMTrackTable();
            rmTrack.setTrackId(trackId);
            // The ternaries turn null legacy values into empty strings or zero before they reach
            // the setters. Only the watermark is copied unchanged, null included.
            rmTrack.setName(origin.getName() == null ? "" : origin.getName());
            rmTrack.setDescription(origin.getDescription() == null ? "" : origin.getDescription());
            rmTrack.setDistance(origin.getDistance() == null ? 0L : origin.getDistance());
            rmTrack.setSportType(origin.getSportType() == null ? "" : origin.getSportType());
            rmTrack.setSportDifficult(origin.getSportDifficult() == null ? "" : origin.getSportDifficult());
            rmTrack.setStartTime(origin.getStartTime() == null ? 0L : origin.getStartTime());
            rmTrack.setEndTime(origin.getEndTime() == null ? 0L : origin.getEndTime());
            rmTrack.setDuration(origin.getDuration() == null ? 0L : origin.getDuration());
            rmTrack.setSpeedMax(origin.getMaxSpeed() == null ? 0L : origin.getMaxSpeed());
            rmTrack.setElevationMax(origin.getMaxElevation() == null ? 0 : origin.getMaxElevation().floatValue());
            rmTrack.setElevationMin(origin.getMinElevation() == null ? 0 : origin.getMinElevation().floatValue());
            rmTrack.setAccumulateDownhill(origin.getTotalDown() == null ? 0 : origin.getTotalDown().floatValue());
            rmTrack.setAccumulateUphill(origin.getTotalUp() == null ? 0 : origin.getTotalUp().floatValue());
            rmTrack.setMoveDuration(origin.getMoveTime() == null ? 0L : origin.getMoveTime());
            rmTrack.setSpeedAvg(origin.getAvgSpeed() == null ? 0L : origin.getAvgSpeed());
            rmTrack.setSpeedPace(origin.getAvgSpeedPace() == null ? 0 : origin.getAvgSpeedPace());
            rmTrack.setThumbnailMap(origin.getWatermark());
            rmTrack.setTrackLineColor(origin.getTrackColor() == null ? 0 : origin.getTrackColor());
            // The row is written inside the open transaction. The points and footprints below
            // refer to it by the new trackId, not by the greenDAO id.
            realm.copyToRealm(rmTrack);

            // The unfinished track's points come from the WayPointTemp table, while finished
            // tracks use WayPoint.
            importWayPointTemps(realm, wayPointTemp, trackId, origin);
            importFootPrints(realm, footPrintDao, origin, trackId);

            // A record-status row is created only when none exists, so an existing status is left
            // alone. The pause flag, duration and start time come from shared preferences, and the
            // duration is integer-divided by 1000; for example, 90500 becomes 90.
            if(realm.where(RMRecordStatusTable.class).count() == 0) {
                boolean isTrackPause = EasySharePreference.isTrackPausing(SixfootApp.getInstance2());
                long timeDura = EasySharePreference.getPauseDuration(SixfootApp.getInstance2());
                timeDura /= 1000;
                long pauseTime = EasySharePreference.getPauseStartTime(SixfootApp.getInstance2());

                RMRecordStatusTable rsTable = realm.createObject(RMRecordStatusTable.class);
                rsTable.setTrackId(trackId);
                // 3: paused, 2: recording
                rsTable.setRecordStatus(isTrackPause ? (byte) 3 : (byte) 2);

                rsTable.setPauseDuration(timeDura);
                rsTable.setPausedTime(pauseTime);
            }

            // One commit covers the track, its points, its footprints and its status row. An
            // exception before this point leaves the transaction open for releaseImportRealm to
            // cancel.
            realm.commitTransaction();
        }

        LogUtils.log("正在记录中的已导入完：" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();

        runOnUiThread(() -> showProgress15());

        // ================= 自己的录制的
        QueryBuilder<Track> qbor = trackDao.queryBuilder();
        // Selects finished tracks with no web track id, newest start time first, and writes them
        // all in one transaction.
        qbor.where(TrackDao.Properties.WebTrackId.isNull(), TrackDao.Properties.IsFinished.eq(true));
        qbor.orderDesc(TrackDao.Properties.StartTime);
        List<Track> lt = qbor.list();
        if (!CollectionUtils.isEmpty(lt)) {
            realm.beginTransaction();
            long last;
            // The maximum is read once and then incremented locally. It already includes a
            // committed unfinished track, so with a maximum of 5, the newest of two tracks gets 6
            // and the older one gets 7.
            Number ni = realm.where(RMTrackTable.class).max("trackId");
            last = ni == null ? 0 : ni.longValue();

            for (Track origin : lt) {
                RMTrackTable rmTrack = new RMTrackTable();

                long trackId = ++last;
                rmTrack.setTrackId(trackId);
                rmTrack.setName(origin.getName() == null ? "" : origin.getName());
                rmTrack.setDescription(origin.getDescription() == null ? "" : origin.getDescription());
                rmTrack.setDistance(origin.getDistance() == null ? 0 : origin.getDistance());
                rmTrack.setSportType(origin.getSportType() == null ? "" : origin.getSportType());
                rmTrack.setSportDifficult(origin.getSportDifficult() == null ? "" : origin.getSportDifficult());
                rmTrack.setCreatorId(origin.getCreatorId() == null ? 0 : origin.getCreatorId());

                rmTrack.setStartTime(origin.getStartTime() == null ? 0 : origin.getStartTime());
                rmTrack.setEndTime(origin.getEndTime() == null ? 0 : origin.getEndTime());
                rmTrack.setDuration(origin.getDuration() == null ? 0L : origin.getDuration());
                rmTrack.setSpeedMax(origin.getMaxSpeed() == null ? 0L : origin.getMaxSpeed());
                rmTrack.setElevationMax(origin.getMaxElevation() == null ? 0 : origin.getMaxElevation().floatValue());
                rmTrack.setElevationMin(origin.getMinElevation() == null ? 0 : origin.getMinElevation().floatValue());
                rmTrack.setAccumulateDownhill(origin.getTotalDown() == null ? 0 : origin.getTotalDown().floatValue());
                rmTrack.setAccumulateUphill(origin.getTotalUp() == null ? 0 : origin.getTotalUp().floatValue());
                rmTrack.setMoveDuration(origin.getMoveTime() == null ? 0L : origin.getMoveTime());
                rmTrack.setSpeedAvg(origin.getAvgSpeed() == null ? 0L : origin.getAvgSpeed());
                rmTrack.setSpeedPace(origin.getAvgSpeedPace() == null ? 0 : origin.getAvgSpeedPace());
                rmTrack.setThumbnailMap(origin.getWatermark());
                rmTrack.setTrackLineColor(origin.getTrackColor() == null ? 0 : origin.getTrackColor());

                realm.copyToRealm(rmTrack);

                // Each importFootPrints call re-reads the maximum footprint id. Inside the open
                // transaction that maximum includes footprints written for earlier tracks in this
                // loop, so ids keep rising across tracks.
                importWayPoints(realm, wayPointDao, trackId, origin);
                importFootPrints(realm, footPrintDao, origin, trackId);
            }
            realm.commitTransaction();
        }

        runOnUiThread(() -> showProgress66());

        LogUtils.log("自己的未上传的已导入完：" + (System.currentTimeMillis() - time));
        time = System.currentTimeMillis();
        // ================= 循记中的
        QueryBuilder<Track> qbrt = trackDao.queryBuilder();  //有webId
        // Selects reference-list tracks with a positive web id, most recently added first. The
        // count checks run inside the open transaction, so they catch rows from an earlier run and
        // rows written earlier in this loop; each web id gets at most one remote-track row and one
        // reference row.
        qbrt.where(TrackDao.Properties.IsReferenceInList.eq(true), TrackDao.Properties.WebTrackId.gt(0));
        qbrt.orderDesc(TrackDao.Properties.AddReferenceListTime);
        lt = qbrt.list();
        if (!CollectionUtils.isEmpty(lt)) {
            realm.beginTransaction();
            for (Track origin : lt) {
                if (realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", origin.getWebTrackId()).count() == 0) {
                    // The legacy columns are packed into a ResponseTrackDetail and stored as JSON
                    // in infoJson. Climb and elevation values are truncated to int, so 123.7
                    // becomes 123, and the start time becomes occurtime.
                    ResponseTrackDetail buff = new ResponseTrackDetail();
                    buff.name = origin.getName();
                    buff.story = origin.getDescription();
                    buff.id = origin.getWebTrackId();
                    buff.difficulty = origin.getSportDifficult();
                    buff.activity = origin.getSportType();
                    buff.accum_uphill = origin.getTotalUp() == null ? 0 : origin.getTotalUp().intValue();
                    buff.accum_downhill = origin.getTotalDown() == null ? 0 : origin.getTotalDown().intValue();
                    buff.speed_max = origin.getMaxSpeed() == null ? 0 : origin.getMaxSpeed();
                    buff.elevation_max = origin.getMaxElevation() == null ? 0 : origin.getMaxElevation().intValue();
                    buff.elevation_min = origin.getMinElevation() == null ? 0 : origin.getMinElevation().intValue();
                    buff.distance = origin.getDistance() == null ? 0L : origin.getDistance();
                    buff.creator_id = origin.getCreatorId() == null ? 0 : origin.getCreatorId();
                    buff.creator = origin.getCreator();
                    buff.occurtime = origin.getStartTime() == null ? 0 : origin.getStartTime();
                    buff.duration = origin.getDuration() == null ? 0L : origin.getDuration();
                    buff.comment_times = origin.getCommentCount() == null ? 0 : origin.getCommentCount();
                    buff.sketch_url = origin.getSketchUrl();

                    RMRemoteTrackTable table = new RMRemoteTrackTable();
                    table.setWebTrackId(origin.getWebTrackId());
                    table.setInfoJson(GsonSingleton.getGson().toJson(buff));
                    table.setLastVisitTime(origin.getLastVisitTime() == null ? 0L : origin.getLastVisitTime());
                    table.setThumbnailMap(origin.getWatermark());
                    table.setTrackLineColor(origin.getTrackColor() == null ? 0 : origin.getTrackColor());
                    realm.copyToRealm(table);

                    // Remote points are copied only together with a new remote-track row, so a web
                    // id that is already stored keeps its existing points.
                    importRemotePoints(realm, wayPointDao, origin);
                }
                // The reference row is checked on its own, so a track already stored as a remote
                // track still gets a reference row.
                if (realm.where(RMReferenceTrackTable.class).equalTo("webTrackId", origin.getWebTrackId()).count() == 0) {
                    RMReferenceTrackTable table = new RMReferenceTrackTable();
                    table.setWebTrackId(origin.getWebTrackId());
                    realm.copyToRealm(table);
                }
            }
            realm.commitTransaction();

            // Shown only when the reference group had tracks; otherwise the text goes straight
            // from 66% to 90%.
            runOnUiThread(() -> showProgress86());

            LogUtils.log("循记中的已导入完：" + (System.currentTimeMillis() - time));
            time = System.currentTimeMillis();
        }

        // ================= 我的收藏
        QueryBuilder<Track> qbat = trackDao.queryBuilder();
        // Collected tracks go into the same remote-track table but get no reference row. A web id
        // already written by the reference group is skipped by the count check.
        qbat.where(TrackDao.Properties.IsCollected.eq(true));
        lt = qbat.list();
        if (!CollectionUtils.isEmpty(lt)) {
            realm.beginTransaction();

            for (Track origin : lt) {
                // Without a web id there is no key for the remote table, so the track is left out.
                if (origin.getWebTrackId() == null)
                    continue;

                if (realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", origin.getWebTrackId()).count() == 0) {
                    ResponseTrackDetail buff = new ResponseTrackDetail();
                    buff.name = origin.getName();
                    buff.story = origin.getDescription();
                    buff.id = origin.getWebTrackId();
                    buff.difficulty = origin.getSportDifficult();
                    buff.activity = origin.getSportType();
                    buff.accum_uphill = origin.getTotalUp() == null ? 0 : origin.getTotalUp().intValue();
                    buff.accum_downhill = origin.getTotalDown() == null ? 0 : origin.getTotalDown().intValue();
                    buff.speed_max = origin.getMaxSpeed() == null ? 0 : origin.getMaxSpeed();
                    buff.elevation_max = origin.getMaxElevation() == null ? 0 : origin.getMaxElevation().intValue();
                    buff.elevation_min = origin.getMinElevation() == null ? 0 : origin.getMinElevation().intValue();
                    buff.distance = origin.getDistance() == null ? 0L : origin.getDistance();
                    buff.creator_id = origin.getCreatorId() == null ? 0 : origin.getCreatorId();
                    buff.creator = origin.getCreator();
                    buff.occurtime = origin.getStartTime() == null ? 0 : origin.getStartTime();
                    buff.duration = origin.getDuration() == null ? 0L : origin.getDuration();
                    buff.comment_times = origin.getCommentCount() == null ? 0 : origin.getCommentCount();
                    buff.sketch_url = origin.getSketchUrl();

                    RMRemoteTrackTable table = new RMRemoteTrackTable();
                    table.setWebTrackId(origin.getWebTrackId());
                    table.setInfoJson(GsonSingleton.getGson().toJson(buff));
                    table.setLastVisitTime(origin.getLastVisitTime() == null ? 0L : origin.getLastVisitTime());
                    table.setThumbnailMap(origin.getWatermark());
                    table.setTrackLineColor(origin.getTrackColor() == null ? 0 : origin.getTrackColor());
                    realm.copyToRealm(table);

                    importRemotePoints(realm, wayPointDao, origin);
                }
            }
            realm.commitTransaction();
            LogUtils.log("我的收藏已导入完：" + (System.currentTimeMillis() - time));
        }

        // POIs follow after every track group has committed, because importPois begins its own
        // transaction.
        runOnUiThread(() -> showProgress90());

        // ================= Poi
        importPois(realm, poiDao);

        // Closing here leaves releaseImportRealm nothing to do beyond clearing the field.
        realm.close();
        LogUtils.log("已导入完：" + (System.currentTimeMillis() - srs));
        return true;
    }

    /**
     * Runs on the main thread. In POI-only mode this is the only progress text shown, so its
     * figure starts higher.
     */
    private void showProgressInitial() {
        if (textView != null) {
            if (poiOnly)
                textView.setText("正在更新数据,请稍等\n大概需要1分钟\n已完成 55%");
            else
                textView.setText("正在更新数据,请稍等\n大概需要1到3分钟\n已完成 5%");
        }
    }

    /**
     * The fixed milestones follow importLocalData: 15% after the unfinished recording, 66% after
     * finished tracks, 86% after reference tracks and 90% before POIs.
     */
    private void showProgress15() {
        if (textView != null)
            textView.setText("正在更新数据,请稍等\n大概需要1到3分钟\n已完成 15%");
    }

    private void showProgress66() {
        if (textView != null)
            textView.setText("正在更新数据,请稍等\n大概需要1到3分钟\n已完成 66%");
    }

    private void showProgress86() {
        if (textView != null)
            textView.setText("正在更新数据,请稍等\n大概需要1到3分钟\n已完成 86%");
    }

    private void showProgress90() {
        if (textView != null)
            textView.setText("正在更新数据,请稍等\n大概需要1到3分钟\n已完成 90%");
    }

    /**
     * Begins and commits its own transaction, so callers must not have one open; an empty POI list
     * opens none. Ids continue from the current maximum; for example, a maximum of 12 and three
     * POIs give 13, 14 and 15. Null text fields become empty strings and null numbers become zero.
     */
    private void importPois(Realm rmLite, PoiDao poiDao) {
        List<Poi> listPoi = poiDao.loadAll();
        if (!CollectionUtils.isEmpty(listPoi)) {
            rmLite.beginTransaction();

            // Rows are collected first and written with a single insert call inside the
            // transaction.
            List<RMPoiTable> listRmPoi = new ArrayList<>(listPoi.size());
            Number maxId = rmLite.where(RMPoiTable.class).max("id");
            int nextId = maxId == null ? 0 : maxId.intValue();
            for (Poi poi : listPoi) {
                RMPoiTable rmPoi = new RMPoiTable();
                rmPoi.setId(++nextId);
                rmPoi.setName(poi.getName() == null ? "" : poi.getName());
                rmPoi.setDescription(poi.getDescription() == null ? "" : poi.getDescription());
                rmPoi.setCoverUrl(poi.getCoverUrl() == null ? "" : poi.getCoverUrl());
                rmPoi.setPoPlaceName(poi.getPlaceName() == null ? "" : poi.getPlaceName());
                rmPoi.setPoiPlaceId(poi.getPlaceId() == null ? 0 : poi.getPlaceId());
                rmPoi.setLatitude(poi.getLatitude() == null ? 0 : poi.getLatitude());
                rmPoi.setLongitude(poi.getLongitude() == null ? 0 : poi.getLongitude());
                rmPoi.setAltitude(poi.getAltitude() == null ? 0 : poi.getAltitude());
                rmPoi.setWebId(poi.getWebId() == null ? 0 : poi.getWebId());

                rmPoi.setCreatorId(poi.getCreatorId() == null ? 0 : poi.getCreatorId());
                rmPoi.setKind(poi.getKind() == null ? "" : poi.getKind());
                listRmPoi.add(rmPoi);
            }
            rmLite.insert(listRmPoi);
            rmLite.commitTransaction();
        }
    }

    /**
     * Must run inside the caller's write transaction. Footprints are matched by the greenDAO track
     * id, stored under the new Realm trackId and given sync status 1.
     */
    private void importFootPrints(Realm rmLite, FootPrintDao footPrintDao, Track track, long trackId) {
        QueryBuilder<FootPrint> qbFootPrint = footPrintDao.queryBuilder();
        qbFootPrint.where(FootPrintDao.Properties.TrackId.eq(track.getId()));
        List<FootPrint> listFP = qbFootPrint.list();
        if (!CollectionUtils.isEmpty(listFP)) {
            Number maxId = rmLite.where(RMFootprintTable.class).max("id");
            long nextId = maxId == null ? 0 : maxId.longValue();

            for (FootPrint footPrint : listFP) {
                // The incremented id is passed as the new object's primary key value.
                RMFootprintTable rmFP = rmLite.createObject(RMFootprintTable.class, ++nextId);

                rmFP.setTrackId(trackId);
                rmFP.setLatitude(footPrint.getLatitude());
                rmFP.setLongitude(footPrint.getLongitude());
                rmFP.setAltitude(footPrint.getAltitude() == null ? 0D : footPrint.getAltitude());
                rmFP.setTime(footPrint.getCreateTime() == null ? 0 : footPrint.getCreateTime());
                rmFP.setSyncStatus((byte) 1);
                rmFP.setDescription(footPrint.getDescription());

                String path = footPrint.getImagePath();
                File f = new File(FilePathUtils.getFootprintFolder(this, track.getId()), path);
                rmFP.setLocalFilePath("file://" + f);
            }
        }
    }

    /**
     * Copies a finished track's WayPoint rows into GPS points under the Realm trackId, inside the
     * caller's open transaction. Points lacking latitude or longitude are dropped, and other null
     * values become zero.
     */
    private void importWayPoints(Realm rmLite, WayPointDao wayPointDao, long rmTrackId, Track origin) {
        QueryBuilder<WayPoint> qbWayPoint = wayPointDao.queryBuilder();
        qbWayPoint.where(WayPointDao.Properties.TrackId.eq(origin.getId()));
        List<WayPoint> listLP1 = qbWayPoint.list();

        // The row count is only an upper bound on the list size, since dropped points are never
        // added.
        List<RMGpsPointTable> listRMWayPoint = new ArrayList<>(listLP1.size());
        for (WayPoint wayPoint : listLP1) {
            if(wayPoint.getLatitude() == null || wayPoint.getLongitude() == null)
                continue;

            RMGpsPointTable rmWayPoint = new RMGpsPointTable();

            rmWayPoint.setTrackId(rmTrackId);

            rmWayPoint.setAccuracy(wayPoint.getAccuracy() == null ? 0F : wayPoint.getAccuracy());
            rmWayPoint.setLatitude(wayPoint.getLatitude());
            rmWayPoint.setLongitude(wayPoint.getLongitude());
            rmWayPoint.setAltitude(wayPoint.getElevation() == null ? 0D : wayPoint.getElevation());
            rmWayPoint.setTime(wayPoint.getTime() == null ? 0L : wayPoint.getTime());
            rmWayPoint.setBearing(wayPoint.getBearing() == null ? 0F : wayPoint.getBearing());
            rmWayPoint.setSpeed(wayPoint.getSpeed() == null ? 0F : wayPoint.getSpeed());
            listRMWayPoint.add(rmWayPoint);
        }
        rmLite.insert(listRMWayPoint);
    }

    /**
     * Uses the same mapping and skip rule as importWayPoints, but reads WayPointTemp rows; it
     * serves the unfinished recording.
     */
    private void importWayPointTemps(Realm rmLite, WayPointTempDao wayPointTemp, long rmTrackId, Track origin) {
        QueryBuilder<WayPointTemp> qbWayPoint = wayPointTemp.queryBuilder();
        qbWayPoint.where(WayPointTempDao.Properties.TrackId.eq(origin.getId()));
        List<WayPointTemp> listLP1 = qbWayPoint.list();

        List<RMGpsPointTable> listRMWayPoint = new ArrayList<>(listLP1.size());
        for (WayPointTemp wayPoint : listLP1) {
            if(wayPoint.getLatitude() == null || wayPoint.getLongitude() == null)
                continue;

            RMGpsPointTable rmWayPoint = new RMGpsPointTable();

            rmWayPoint.setTrackId(rmTrackId);

            rmWayPoint.setAccuracy(wayPoint.getAccuracy() == null ? 0F : wayPoint.getAccuracy());
            rmWayPoint.setLatitude(wayPoint.getLatitude());
            rmWayPoint.setLongitude(wayPoint.getLongitude());
            rmWayPoint.setAltitude(wayPoint.getElevation() == null ? 0D : wayPoint.getElevation());
            rmWayPoint.setTime(wayPoint.getTime() == null ? 0L : wayPoint.getTime());
            rmWayPoint.setBearing(wayPoint.getBearing() == null ? 0F : wayPoint.getBearing());
            rmWayPoint.setSpeed(wayPoint.getSpeed() == null ? 0F : wayPoint.getSpeed());
            listRMWayPoint.add(rmWayPoint);
        }
        rmLite.insert(listRMWayPoint);
    }

    /**
     * Copies WayPoint rows into remote points keyed by web track id instead of a Realm track id,
     * so they attach to the remote-track row written just before. It uses the same skip rule and
     * zero defaults as the other point helpers and needs the caller's open transaction.
     */
    private void importRemotePoints(Realm rmLite, WayPointDao wayPointDao, Track origin) {
        QueryBuilder<WayPoint> qbWayPoint = wayPointDao.queryBuilder();
        qbWayPoint.where(WayPointDao.Properties.TrackId.eq(origin.getId()));
        List<WayPoint> listLP1 = qbWayPoint.list();

        List<RMRemotePointTable> listRMWayPoint = new ArrayList<>(listLP1.size());
        for (WayPoint wayPoint : listLP1) {
            if(wayPoint.getLatitude() == null || wayPoint.getLongitude() == null)
                continue;

            RMRemotePointTable rmWayPoint = new RMRemotePointTable();

            rmWayPoint.setWebTrackId(origin.getWebTrackId());

            rmWayPoint.setAccuracy(wayPoint.getAccuracy() == null ? 0F : wayPoint.getAccuracy());
            rmWayPoint.setLatitude(wayPoint.getLatitude() == null ? 0D : wayPoint.getLatitude());
            rmWayPoint.setLongitude(wayPoint.getLongitude() == null ? 0D : wayPoint.getLongitude());
            rmWayPoint.setAltitude(wayPoint.getElevation() == null ? 0D : wayPoint.getElevation());
            rmWayPoint.setTime(wayPoint.getTime() == null ? 0L : wayPoint.getTime());
            rmWayPoint.setBearing(wayPoint.getBearing() == null ? 0F : wayPoint.getBearing());
            rmWayPoint.setSpeed(wayPoint.getSpeed() == null ? 0F : wayPoint.getSpeed());
            listRMWayPoint.add(rmWayPoint);
        }
        rmLite.insert(listRMWayPoint);
    }

    /**
     * Every key press is consumed, Back included, so only the observer's finish calls can close
     * this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
