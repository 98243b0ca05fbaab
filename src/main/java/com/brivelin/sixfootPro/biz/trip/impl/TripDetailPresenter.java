/*
 * Drives a trip detail screen in one of two modes: a local trip, whose trackId is an RMTrackTable
 * key in Realm, or a remote trip, whose trackId is a server track id. The view calls the public
 * methods, which fetch track detail, status, footprints and way points through RxJava services,
 * store copies in Realm, and publish results through the TripDataInstance holders and
 * ITripDetailView callbacks. Upload, footprint sync, collect, follow and delete flows build on
 * those same holders. Main-thread work uses the realm field, background work opens and closes its
 * own Realm, and callbacks check view for null because detach clears it.
 */
package com.brivelin.sixfootPro.biz.trip.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.cndroid.pickimagelib.PickupImageBuilder;
import com.example.common_lib.BaseApp;
import com.qiniu.android.storage.UploadManager;
import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackUpload;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfoot.http.service.IServiceFootprint;
import com.brivelin.sixfoot.http.service.IServiceHomePage;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.GsonSingleton;
import com.brivelin.sixfoot.lib.utils.ShareUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfoot.utils.NetworkUtils;
import com.brivelin.sixfoot.utils.OpenNavigationMapUtils;
import com.brivelin.sixfootPro.beans.MainPageBean;
import com.brivelin.sixfootPro.beans.TripCheckPresent;
import com.brivelin.sixfootPro.biz.record.RecordMainActivity;
import com.brivelin.sixfootPro.biz.record.TrackInfoEditActivity;
import com.brivelin.sixfootPro.biz.trip.ProUploadFootprintTaskQINIU;
import com.brivelin.sixfootPro.biz.trip.presenter.TripDetailMvpPresenter;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailMapFragmentV2;
import com.brivelin.sixfootPro.biz.trip.v2.comment.BottomSheetCommentFragment;
import com.brivelin.sixfootPro.biz.trip.view.ITripDetailView;
import com.brivelin.sixfootPro.gpx.ExportGpxUtils;
import com.brivelin.sixfootPro.gpx.ExportSixfootCSVUtils;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.models.RMRecordStatusTable;
import com.brivelin.sixfootPro.models.RMReferenceTrackTable;
import com.brivelin.sixfootPro.models.RMRemotePointTable;
import com.brivelin.sixfootPro.models.RMRemoteTrackTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.FootprintUtils;
import com.brivelin.sixfootPro.utils.ImageLoader;
import com.brivelin.sixfootPro.utils.LogUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.sixfootPro.utils.TrackDataFormater;
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils;
import com.brivelin.v2.biz.flutter.SFRouter;
import com.brivelin.v2.biz.offline.V2MapTileDownloadPreviewActivity;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.velrolor.osm.views.util.StreamUtils;

/**
 * The realm field serves every main-thread query and write; detach closes and clears it, so any
 * call that touches it must come before detach. Network results reach the main thread through
 * observeOn, and that includes the map steps, so their Realm writes run on the main thread too.
 */
public class TripDetailPresenter implements TripDetailMvpPresenter {

    /**
     * True when trackId names a local RMTrackTable row by its trackId; false when trackId is a
     * server web track id. loadTrack switches it to false when no local row has that id.
     */
    private boolean localTrip;
    private Realm realm;
    /**
     * Read as a local key or a web id depending on localTrip; the Realm queries below pick the
     * field they match on from that flag.
     */
    private long trackId;

    /**
     * Set to null by detach, which is why most response handlers test it before calling into the
     * screen.
     */
    private ITripDetailView view;
    private boolean pendingLocalCreate;
    /**
     * One past the highest local trackId, computed by loadTrack for a remote trip with no local
     * row, and 0 otherwise. saveTrack uses it as the key of a new row and creates none while it is
     * 0; downloadUrlToFile uses it to choose the media folder.
     */
    private long nextLocalId;


    /**
     * trackId and localTrip are copied once from TripDataInstance; later changes there reach the
     * presenter only through setTrackId and setLocalTrip. The realm passed in becomes the
     * main-thread instance that detach closes.
     */
    public TripDetailPresenter(ITripDetailView view, Realm realm) {
        this.view = view;
        trackId = TripDataInstance.getInstance().trackId;
        localTrip = TripDataInstance.getInstance().isLocal;
        this.realm = realm;
    }

    /**
     * Replaces the main-thread instance without closing the previous one, so the caller stays
     * responsible for that one.
     */
    public void setRealm(Realm realm) {
        this.realm = realm;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setLocalTrip(boolean localTrip) {
        this.localTrip = localTrip;
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public void onPositionChanged(int position) {

    }

    /**
     * Refuses with a toast when any RMRecordStatusTable row already exists. A local trip is handed
     * to RecordHelper. A remote trip is first copied to a local track, and then a status row is
     * written for that copy. In both cases the activity finishes with result code 11, and the
     * record screen opens shortly after.
     */
    @Override
    public void continueRecord(Activity activity) {
        RMRecordStatusTable statusTable = realm.where(RMRecordStatusTable.class).findFirst();

        if (statusTable != null) {
            ToastGlobal.showToast("当前正在记录，不能进行续记");
            return;
        }

        if (localTrip) {
            RecordHelper.setLocalTripContinueRecord(activity);
        } else {

            // The remote detail must already be loaded, because its occurtime and duration feed
            // the status row below.
            ResponseTrackDetail s = TripDataInstance.getInstance().trackDetail.getValue();

            // A negative id is the conversion's failure signal; nothing is written to Realm in
            // that case.
            long continueLocalTrackId = RecordHelper.convertRemoteToRecordLocal(true);
            if (continueLocalTrackId < 0) {
                view.showToast("轨迹点加载失败，请重新加载");
                return;
            }

            // Opened directly on the main-thread realm rather than through
            // beginTransactionIfNeeded, so no other transaction may be open on it at this point,
            // or Realm throws.
            realm.beginTransaction();
            long startTime = DateTimeUtils.getUTC(s.occurtime);
            RMRecordStatusTable statusTable2 = realm.createObject(RMRecordStatusTable.class);
            statusTable2.setTrackId(continueLocalTrackId);
            statusTable2.setRecordStatus((byte) 2);
            // In seconds: current time minus the start time plus the duration. Example: start
            // 1,000,000 ms, duration 600 s and now 1,900,000 ms give (1,900,000 - 1,600,000) /
            // 1000 = 300 s.
            statusTable2.setPauseDuration((System.currentTimeMillis() - (startTime + s.duration * 1000L)) / 1000L);
            statusTable2.setContinueRecord(true);
            realm.commitTransaction();
        }

        activity.setResult(11);
        activity.finish();
        // The record screen starts 500 ms after finish() has been called, through a static helper
        // that takes no state from this presenter.
        new Handler().postDelayed(() -> startRecordActivity(activity),500);
    }

    /**
     * Starts from the application context, which Android allows only with FLAG_ACTIVITY_NEW_TASK,
     * and passes isContinue = 1 to the record screen.
     */
    private static void startRecordActivity(Activity activity) {
        Intent intent = new Intent(activity, RecordMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isContinue", 1);
        SixfootApp.getAppContext().startActivity(intent);
    }

    /**
     * Local mode reads the row by trackId and publishes it, then either refreshes server status
     * for a synced trip or decides about uploading an unsynced one. Remote mode looks for a local
     * copy by web id, prepares nextLocalId when there is none, and requests the server detail.
     */
    @Override
    public void loadTrack() {
        if (localTrip) {
            RMTrackTable trackTable = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();

            if (trackTable == null) {
                // No local row, so the same id is retried as a web id. localTrip is now false, so
                // the recursive call takes the remote branch and cannot recurse again.
                localTrip = false;
                loadTrack();
                return;
            }

            if (trackTable.getThumbnailMap() == null) {
                // This only asks the view for a thumbnail; the row is published either way.
                view.requestThumbnailMap();
            }
            TripDataInstance.getInstance().trackTable.setValue(trackTable);
            view.invalidateMenu();
            if (trackTable.didSyncedToServer()) {
                loadTrackStatus(trackTable.getWebTrackId());
            } else {
                // For an unsynced track the checks run in order: no network, a guest user, or the
                // no-tips preference each end the method silently. Otherwise the autoUpload
                // preference chooses between uploading at once and showing a tip.
                if (!NetworkUtils.isNetworkConnected(SixfootApp.getAppContext()))
                    return;

                if (UserInfoInstance.instance.isGuestUser()) {
                    return;
                }

                if (EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getBoolean("autoUploadTrip_notTips",false))
                    return;

                if (EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getBoolean("autoUploadTrip",false))
                    view.startAutoUpload();
                else
                    view.showUploadTip();
            }
        } else {
            RMTrackTable trackTable = realm.where(RMTrackTable.class).equalTo("webTrackId", trackId).findFirst();
            if (trackTable == null) {
                pendingLocalCreate = true;
                // Example: rows with trackIds 3 and 41 give a max of 41 and a nextLocalId of 42;
                // an empty table gives null, so 0 + 1 = 1.
                Number n = realm.where(RMTrackTable.class).max("trackId");
                long maxTrackId = n == null ? 0 : n.longValue();
                nextLocalId = maxTrackId + 1;
            }

            loadTrackDetail(trackId);
        }
    }

    /**
     * Fetches the detail, saves it in the map step, then publishes it. In local mode the row that
     * saveRemoteTrack refreshed is published again with a toast. In remote mode the detail goes to
     * trackDetail and the status request follows, so the counters arrive after the detail.
     */
    @Override
    public void loadTrackDetail(final long webTrackId) {
        view.onTrackDetailLoading();

        // map comes after observeOn, so parseTrackDetail and its Realm write run on the main
        // thread, not on the io thread.
        SixfootFactory.getService(IServiceTrack.class)
                .getTrackInfo(webTrackId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseTrackDetailResponseBase -> parseTrackDetail(webTrackId, responseTrackDetailResponseBase))
                .subscribe(new SixfootObservable<ResponseTrackDetail>() {
                    @Override
                    public void onSuccess(ResponseTrackDetail detail) {
                        handleDetail(detail);
                    }

                    public void handleDetail(ResponseTrackDetail detail) {
                        if (view == null) return;

                        if (localTrip) {
                            // Re-read by web id from the main-thread realm, after saveRemoteTrack
                            // filled the holder's row on its own Realm instance.
                            TripDataInstance.getInstance().trackTable.setValue(realm.where(RMTrackTable.class).equalTo("webTrackId", webTrackId).findFirst());
                            view.showToast("同步成功");
                        } else {
                            TripDataInstance.getInstance().trackDetail.setValue(detail);
                            loadTrackStatus(webTrackId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view == null) return;

                        // A failed request leaves trackDetail as it was and only tells the view.
                        view.onTrackDetailLoadFailed();
                    }

                    @Override
                    public void onFinish() {

                    }

                });
    }

    /**
     * Stores the payload only when ret is true but returns data either way, so a response with ret
     * false still reaches onSuccess with whatever data it carries.
     */
    private ResponseTrackDetail parseTrackDetail(long webTrackId, ResponseBase<ResponseTrackDetail> responseTrackDetailResponseBase) throws Exception {
        if (responseTrackDetailResponseBase.ret) {
            saveRemoteTrack(webTrackId, responseTrackDetailResponseBase.data);
        }
        return responseTrackDetailResponseBase.data;
    }

    /**
     * Guests get no status request. A good reply merges the comment count, favourite count and
     * collected flag into the cached detail. A failed reply carrying one specific server message
     * unlinks the local row from the server instead.
     */
    @Override
    public void loadTrackStatus(long webTrackId) {

        if (UserInfoInstance.instance.isGuestUser()) {
            return;
        }

        SixfootFactory.getService(IServiceTrack.class)
                .getTrackInfoStatus(webTrackId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseTrackDetailResponseBase -> checkResponse(responseTrackDetailResponseBase))
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase s) {

                    }

                    // The work happens in onNext here; onSuccess is left empty in this subscriber,
                    // unlike the other subscribers in this class.
                    @Override
                    public void onNext(ResponseBase responseTrackDetailResponseBase) {
                        handleStatus(responseTrackDetailResponseBase);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void handleStatus(ResponseBase<ResponseTrackDetail> responseTrackDetailResponseBase) {
                        if (view == null) return;

                        if (responseTrackDetailResponseBase.ret) {
                            ResponseTrackDetail detail = TripDataInstance.getInstance().trackDetail.getValue();
                            // Only the three status fields are overwritten, and the rest of the
                            // cached detail stays as loaded. When nothing is cached yet, only the
                            // view is updated.
                            if (detail != null) {
                                detail.is_collected = responseTrackDetailResponseBase.data.is_collected;
                                detail.comment_times = responseTrackDetailResponseBase.data.comment_times;
                                detail.favorite_times = responseTrackDetailResponseBase.data.favorite_times;
                                TripDataInstance.getInstance().trackDetail.setValue(detail);
                            }

                            view.updateTrackStatus(responseTrackDetailResponseBase.data.comment_times,
                                    responseTrackDetailResponseBase.data.favorite_times,
                                    responseTrackDetailResponseBase.data.is_collected);
                        } else {
                            // On this exact server message the local row is unlinked: web id 0,
                            // sync status 1, not collected. That change is committed before the
                            // footprints are reset, so resetFootprintsForUpload opens a
                            // transaction of its own.
                            if ("此行程该用户已删除".equals(responseTrackDetailResponseBase.msg)) {
                                RMTrackTable trackTable = TripDataInstance.getInstance().trackTable.getValue();
                                if (trackTable != null) {
                                    beginTransactionIfNeeded(realm);
                                    trackTable.setWebTrackId(0);
                                    trackTable.setSyncStatus((byte) 1);
                                    trackTable.setCollected(false);
                                    realm.commitTransaction();
                                    if (realm != null && !realm.isClosed()) {
                                        resetFootprintsForUpload(trackTable);
                                    }
                                    TripDataInstance.getInstance().trackTable.setValue(trackTable);
                                }
                            }

                        }
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onFinish() {

                    }

                });

    }

    /**
     * Returns the response unchanged whatever its ret flag; handleStatus is where ret is checked.
     */
    private static ResponseBase checkResponse(ResponseBase response) throws Exception {
        if (!response.ret) {
        }
        return response;
    }

    /**
     * Downloads footprint media for the given id on the io thread and reports on the main thread,
     * with a loading dialog in between.
     */
    public void downloadTrackFiles(long webTrackId) {
        view.showLoadingDialog("正在下载文件，请稍等");
        Single.fromCallable(() -> prepareFootprintFiles(webTrackId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> onDownloadFinished(result));
    }

    /**
     * Opens its own Realm because this runs on the io thread, and Realm instances stay on the
     * thread that opened them. All downloads happen inside one write transaction, and the method
     * returns true whenever it completes.
     */
    private Boolean prepareFootprintFiles(long webTrackId) throws Exception {
        Realm realm = SixfootRealm.getInstance().getRealm();
        beginTransactionIfNeeded(realm);
        cacheFootprintFiles(webTrackId, realm);
        realm.commitTransaction();
        realm.close();

        return true;
    }

    /**
     * Copies view to a local first; after detach it is null and nothing is shown.
     */
    private void onDownloadFinished(Boolean result) throws Exception {
        ITripDetailView v = view;
        if (v == null) return;

        view.hideLoadingDialog();
        view.showToast("下载完成");
    }


    /**
     * ownTrack passes through saveTrackLocally into saveTrack as downloadFiles, so footprint media
     * files are fetched only when it is true.
     */
    public void downloadTrack(boolean ownTrack) {
        view.showLoadingDialog("正在下载行程，请稍等");

        Single.fromCallable(() -> saveTrackLocally(ownTrack))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> onSaveFinished(result));
    }

    private Boolean saveTrackLocally(boolean isOwnTrack) throws Exception {
        return saveTrack(isOwnTrack);
    }

    /**
     * result is saveTrack's flag for stored way points. It is false when a holder was empty or no
     * way points came, and the second toast is shown then. On success the detail holder gets its
     * own value set again.
     */
    private void onSaveFinished(Boolean result) throws Exception {
        if (view == null) return;
        view.hideLoadingDialog();

        if (result) {
            view.showToast("保存成功");
            if (view != null) {
                ResponseTrackDetail trackDetail = TripDataInstance.getInstance().trackDetail.getValue();
                TripDataInstance.getInstance().trackDetail.setValue(trackDetail);
            }
        } else {
            view.showToast("行程尚未加载完成");
        }
    }

    /**
     * Server durations are in seconds, and a move_duration of 0 falls back to the whole duration.
     * Example: move_duration 0 and duration 5400 give 5,400,000 ms; move_duration 4800 gives
     * 4,800,000 ms.
     */
    private long getMoveDurationMs(ResponseTrackDetail trackDetail) {
        return ((trackDetail.move_duration == 0 ? trackDetail.duration : (long) trackDetail.move_duration) * 1000L);
    }

    /**
     * Copies the loaded remote trip into Realm on the io thread: the track row for a local or
     * owned trip, then the footprints and GPS points. All three holders must be filled, or nothing
     * is written and false comes back. Everything happens in one transaction on a Realm opened
     * here, which is committed and closed at the end. The result says whether GPS points were
     * stored.
     */
    private boolean saveTrack(boolean downloadFiles) {
        boolean didSaveWayPoints = false;
        ResponseTrackDetail trackDetail = TripDataInstance.getInstance().trackDetail.getValue();
        List<ResponseFootprintDetail> footprintDetailList = TripDataInstance.getInstance().remoteFootprints.getValue();
        ResponseWayPoints responseWayPoints = TripDataInstance.getInstance().wayPoints.getValue();

        if (trackDetail == null || footprintDetailList == null || responseWayPoints == null) {
            return didSaveWayPoints;
        }

        Realm realm = SixfootRealm.getInstance().getRealm();

        beginTransactionIfNeeded(realm);

        // When no existing row supplies a key, the data is stored under nextLocalId, the key that
        // loadTrack prepared.
        long saveTrackId = nextLocalId;

        // Only a local trip or one created by the signed-in user gets a track row. For anyone
        // else's trip, footprints and points are stored under saveTrackId with no row.
        if (localTrip || isOwnTrack(trackDetail)) {
            RMTrackTable trackTable = TripDataInstance.getInstance().trackTable.getValue();
            if (trackTable == null) {
                // When the holder is empty, the row is looked up by the web id that
                // TripDataInstance carries.
                trackTable = realm.where(RMTrackTable.class).equalTo("webTrackId", TripDataInstance.getInstance().trackId).findFirst();
            }
            if (trackTable != null) {
                saveTrackId = trackTable.getTrackId();
            } else {
                if (nextLocalId > 0) {
                    // A new row keyed by nextLocalId; fillTrackTable writes these fields again
                    // just below.
                    trackTable = realm.createObject(RMTrackTable.class, nextLocalId);
                    trackTable.setStartTime(DateTimeUtils.getUTC(trackDetail.occurtime));
                    trackTable.setCreatorId(UserInfoInstance.instance.getUserInfo().user_id);
                    trackTable.setWebTrackId(trackDetail.id);
                    trackTable.setDuration(trackDetail.duration);
                    trackTable.setAccumulateDownhill((float) trackDetail.accum_downhill);
                    trackTable.setAccumulateUphill((float) trackDetail.accum_uphill);
                    trackTable.setElevationMax(trackDetail.elevation_max);
                    trackTable.setElevationMin(trackDetail.elevation_min);
                    trackTable.setSpeedMax(trackDetail.speed_max / 3.6f);
                    trackTable.setMoveDuration(getMoveDurationMs(trackDetail));
                    trackTable.setDistance(trackDetail.distance);
                    trackTable.setSpeedAvg(trackDetail.avgc / 3.6f);
                    trackTable.setSpeedPace((long) trackDetail.pace);
                }
            }


            fillTrackTable(trackDetail, trackTable);
            // fillTrackTable has already stored sketch_url as the cover, so if downloading an http
            // URL fails the remote URL stays; if it succeeds, the local file path replaces it.
            if (!TextUtils.isEmpty(trackDetail.sketch_url) && trackDetail.sketch_url.startsWith("http")) {
                String coverPath = downloadUrlToFile(
                        trackDetail.sketch_url,
                        ".jpg"
                );
                if (coverPath != null) {
                    trackTable.setCoverImage(coverPath);
                }
            } else {
                trackTable.setCoverImage(trackDetail.sketch_url);
            }
        }

        saveFootprints(saveTrackId, footprintDetailList, realm, downloadFiles);

        if (!CollectionUtils.isEmpty(responseWayPoints.data)) {
            saveGpsPoints(responseWayPoints, realm, saveTrackId);
            didSaveWayPoints = true;
        }


        realm.commitTransaction();
        realm.close();

        return didSaveWayPoints;
    }

    /**
     * Copies the server detail onto a Realm row and must run inside a write transaction. creatorId
     * is set to the signed-in user rather than taken from the detail. Speeds arrive in km/h and
     * are stored in m/s, so a speed_max of 36 becomes 10.
     */
    private void fillTrackTable(ResponseTrackDetail t, RMTrackTable trackTable) {
        trackTable.setIs_public(t.is_public);
        trackTable.setStartPlaceName(t.start_place_name);
        trackTable.setEndPlaceName(t.end_place_name);
        trackTable.setDescription(t.story);
        trackTable.setSportDifficult(t.difficulty);
        trackTable.setSportType(t.activity);
        trackTable.setName(t.name);
        trackTable.setCoverImage(t.sketch_url);
        trackTable.setCollected(t.is_collected);

        trackTable.setStartTime(DateTimeUtils.getUTC(t.occurtime));
        trackTable.setCreatorId(UserInfoInstance.instance.getUserInfo().user_id);
        trackTable.setWebTrackId(t.id);
        trackTable.setDuration(t.duration);
        trackTable.setAccumulateDownhill((float) t.accum_downhill);
        trackTable.setAccumulateUphill((float) t.accum_uphill);
        trackTable.setElevationMax(t.elevation_max);
        trackTable.setElevationMin(t.elevation_min);
        trackTable.setSpeedMax(t.speed_max / 3.6f);
        trackTable.setMoveDuration(getMoveDurationMs(t));
        trackTable.setDistance(t.distance);
        trackTable.setSpeedAvg(t.avgc / 3.6f);
        trackTable.setSpeedPace((long) t.pace);
    }

    /**
     * Runs inside the map step on the main thread, with a Realm opened just for this write. A
     * local trip updates the row held in TripDataInstance, and cancels the transaction when that
     * holder is empty. A remote trip upserts an RMRemoteTrackTable keyed by web id, with the
     * detail JSON and the visit time.
     */
    private void saveRemoteTrack(long webTrackId, ResponseTrackDetail trackDetail) {

        Realm realm = SixfootRealm.getInstance().getRealm();
        beginTransactionIfNeeded(realm);

        if (localTrip) {
            RMTrackTable trackTable = TripDataInstance.getInstance().trackTable.getValue();
            if(trackTable == null) {
                realm.cancelTransaction();
                realm.close();
                return;
            }

            fillTrackTable(trackDetail, trackTable);
        } else {
            RMRemoteTrackTable remoteTrackTable = realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", webTrackId).findFirst();
            if (remoteTrackTable == null) {
                remoteTrackTable = new RMRemoteTrackTable();
                remoteTrackTable.setWebTrackId(webTrackId);
                remoteTrackTable.setInfoJson(trackDetail);
                remoteTrackTable.setLastVisitTime(System.currentTimeMillis());
                realm.copyToRealm(remoteTrackTable);
            } else {
                remoteTrackTable.getInfo();
                remoteTrackTable.setLastVisitTime(System.currentTimeMillis());
                remoteTrackTable.setInfoJson(trackDetail);
            }
        }

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns a new local path, or null when the footprint already has an existing local file, its
     * type is neither "video" nor "pic", or the download fails. Videos come from sUrl, pictures
     * from the footprint's service URL.
     */
    private String downloadFootprintMedia(RMFootprintTable footprintTable, final String cType, final String sUrl) {
        String netUrl = footprintTable.getServiceUrl();
        String localFileUrl = footprintTable.getLocalFilePath();
        // An existing local file means there is nothing to download; a stored path whose file is
        // gone is fetched again.
        if (!TextUtils.isEmpty(localFileUrl)) {
            if (new File(localFileUrl).exists())
                return null;
        }
        final String extendType;
        String webUrl;
        if ("video".equals(cType)) {
            webUrl = sUrl;
            extendType = ".mp4";
        } else if ("pic".equals(cType)) {
            webUrl = netUrl;
            extendType = ".jpg";
        } else {
            return null;
        }
        return downloadUrlToFile(webUrl, extendType);
    }

    /**
     * Streams a URL into a new file in nextLocalId's media folder, named from the current time in
     * ms plus the suffix, for example <millis>.jpg, with 30 KB buffers on both sides. On
     * IOException the partial file is deleted and null is returned. Both streams are closed in
     * finally either way.
     */
    private String downloadUrlToFile(final String sUrl, final String extendType) {
        String targetFile = FilePathUtils.getTrackMediaPath(nextLocalId, System.currentTimeMillis() + extendType);
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(sUrl).openStream(), 30 * 1024);

            final File file = new File(targetFile);
            FileOutputStream fileStream = new FileOutputStream(file, false);
            out = new BufferedOutputStream(fileStream, 30 * 1024);

            StreamUtils.copy(in, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            new File(targetFile).delete();
            return null;
        } finally {
            StreamUtils.closeStream(in);
            StreamUtils.closeStream(out);
        }
        return targetFile;
    }

    /**
     * Compares the trip's creator with the signed-in user's id.
     */
    private boolean isOwnTrack(ResponseTrackDetail detail) {
        return detail.creator_id == UserInfoInstance.instance.getUserInfo().user_id;
    }

    /**
     * Only a remote trip reloads its way points here; for a local trip this does nothing.
     */
    @Override
    public void refreshWayPoints() {
        if (localTrip) {
        } else {
            loadWayPoints(trackId);
        }
    }

    /**
     * Leaves out local footprints with sync status 5, the ones doSyncFootprints sends to the
     * delete endpoint, and publishes the rest sorted by time.
     */
    @Override
    public void loadFootprints() {
        if (localTrip) {
            RealmResults<RMFootprintTable> footprints = realm.where(RMFootprintTable.class)
                    .notEqualTo("syncStatus", (byte) 5)
                    .equalTo("trackId", trackId)
                    .findAll()
                    .sort("time", Sort.ASCENDING);
            TripDataInstance.getInstance().localFootprints.setValue(footprints);
        } else {
            fetchFootprints(trackId);
        }
    }

    /**
     * Decides from the first footprint alone: when it is synced, the whole list is fetched again
     * by the track's web id.
     */
    private void refreshFootprintsIfSynced(RealmResults<RMFootprintTable> footprints) {
        if (!CollectionUtils.isEmpty(footprints)) {
            RMFootprintTable tmpFootprint = footprints.get(0);
            if (tmpFootprint != null) {
                if (tmpFootprint.didSyncedToServer()) {
                    RMTrackTable trackTable = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
                    if (trackTable != null) {
                        fetchFootprints(trackTable.getWebTrackId());
                    }
                }
            }

        }
    }

    /**
     * Like loadFootprints, except that a synced local trip is refetched from the server and the
     * unsynced query keeps status-5 footprints. In local mode the local row must exist.
     */
    @Override
    public void reloadFootprints() {
        RMTrackTable tempTrack = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
        if (localTrip) {
            if (tempTrack.didSyncedToServer()) {
                fetchFootprints(tempTrack.getWebTrackId());
            } else {
                RealmResults<RMFootprintTable> footprints = realm.where(RMFootprintTable.class)
                        .equalTo("trackId", trackId)
                        .findAll()
                        .sort("time", Sort.ASCENDING);
                TripDataInstance.getInstance().localFootprints.setValue(footprints);
            }
        } else {
            fetchFootprints(trackId);
        }
    }

    /**
     * Counts cached remote points for trackId read as a web id.
     */
    private long countRemotePoints() {
        return realm.where(RMRemotePointTable.class).equalTo("webTrackId", trackId).count();
    }

    /**
     * True only when a cached remote track exists and its footprint payload has at least one item.
     */
    private boolean hasFootprintData(long webTrackId) {
        boolean rlt = false;
        RMRemoteTrackTable remoteTrackTable = realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", webTrackId).findFirst();
        if (remoteTrackTable != null) {
            if (remoteTrackTable.getFootprint() != null) {
                rlt = !CollectionUtils.isEmpty(remoteTrackTable.getFootprint().data);
            }
        }

        return rlt;
    }

    /**
     * Requests the way points. For a local trip, saveWayPoints stores them in the map step.
     * handlePoints then either tells the view or publishes the points to the wayPoints holder.
     */
    @Override
    public void loadWayPoints(long webTrackId) {
        view.onWayPointsLoading();
        SixfootFactory.getService(IServiceTrack.class)
                .getTrackWayPoints(webTrackId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(responseWayPointsResponseBase -> saveWayPoints(responseWayPointsResponseBase))
                .subscribe(new SixfootObservable<ResponseWayPoints>() {
                    @Override
                    public void onSuccess(ResponseWayPoints responseWayPoints) {

                        handlePoints(responseWayPoints);
                    }

                    @Override
                    public void onFinish() {
                        if (view == null) return;
                    }

                    @Override
                    public void onError() {
                        if (view == null) return;
                        view.onWayPointsLoadFailed();
                    }

                    // Asks for a thumbnail when no cached remote track with this web id exists, or
                    // when it has no thumbnail yet.
                    public void handlePoints(ResponseWayPoints pointsResponse) {
                        if (view == null) return;
                        if (localTrip) {
                            view.onLocalWayPointsLoaded();
                        } else {
                            TripDataInstance.getInstance().wayPoints.setValue(pointsResponse);
                        }

                        RMRemoteTrackTable remoteTrackTable = realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", webTrackId).findFirst();
                        if (remoteTrackTable == null || remoteTrackTable.getThumbnailMap() == null) {
                            view.requestThumbnailMap();
                        }
                    }
                });
    }

    /**
     * Writes only while a view is attached and the trip is local. saveGpsPoints opens the
     * transaction and leaves it open, and the commit here closes it. An empty list stores nothing.
     */
    private ResponseWayPoints saveWayPoints(ResponseWayPoints responseWayPoints) throws Exception {
        if (!CollectionUtils.isEmpty(responseWayPoints.data)) {
            if (view != null && localTrip) {
                Realm realm = SixfootRealm.getInstance().getRealm();
                saveGpsPoints(responseWayPoints, realm, trackId);
                realm.commitTransaction();
                realm.close();
            }
        }
        return responseWayPoints;
    }


    private void setCurrentTrackByWebId(long webTrackId) {
        TripDataInstance.getInstance().trackTable.setValue(realm.where(RMTrackTable.class).equalTo("webTrackId", webTrackId).findFirst());
    }

    /**
     * Fetches the footprints for a web id. In local mode saveFootprintsJson first merges them into
     * Realm, and the refreshed local rows are published. In remote mode the server list goes
     * straight to remoteFootprints.
     */
    @Override
    public void fetchFootprints(final long webTrackId) {
        view.onFootprintsLoading();

        SixfootFactory.getService(IServiceTrack.class)
                .getTrackFootprints(webTrackId, -1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::saveFootprintsJson)
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase responseBase) {
                        handleFootprints(responseBase);
                    }

                    @Override
                    public void onError() {
                        if (view == null) return;
                        view.onFootprintsLoadFailed();
                    }

                    public void handleFootprints(ResponseBase<List<ResponseFootprintDetail>> responseBase) {
                        if (view == null) return;

                        if (localTrip) {
                            // This query keeps every sync status, unlike loadFootprints, and the
                            // view is told about local footprints only when there is at least one.
                            RealmResults<RMFootprintTable> footprints = realm.where(RMFootprintTable.class)
                                    .equalTo("trackId", trackId)
                                    .findAll()
                                    .sort("time", Sort.ASCENDING);
                            TripDataInstance.getInstance().localFootprints.setValue(footprints);
                            TripDataInstance.getInstance().trackTable.setValue(TripDataInstance.getInstance().trackTable.getValue());
                            if (!CollectionUtils.isEmpty(footprints)) {
                                view.onLocalFootprintsLoaded();
                            }
                        } else {
                            TripDataInstance.getInstance().remoteFootprints.setValue(responseBase.data);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                });
    }

    /**
     * Merges only a successful response for a local trip, on a Realm opened and closed here;
     * mergeFootprints commits its own transaction. The response is passed on unchanged.
     */
    private ResponseBase saveFootprintsJson(ResponseBase<List<ResponseFootprintDetail>> footprintsResponse) throws Exception {
        LogUtils.d("convert pointsJson to realm");
        if (footprintsResponse.ret) {
            if (localTrip) {
                Realm realm = SixfootRealm.getInstance().getRealm();
                mergeFootprints(footprintsResponse.data, realm);
                realm.close();
            }
        }
        return footprintsResponse;
    }

    /**
     * Downloads media for the footprints whose trackId equals the given id, inside the caller's
     * transaction. The service URL is passed as the video source too. Only non-empty paths are
     * stored, so skipped or failed downloads leave the rows as they were.
     */
    private void cacheFootprintFiles(long webTrackId, Realm realm) {
        RealmResults<RMFootprintTable> remoteFootprints = realm.where(RMFootprintTable.class).equalTo("trackId", webTrackId).findAll();
        for (RMFootprintTable footprintTable : remoteFootprints) {
            String fileName = downloadFootprintMedia(footprintTable, RecordHelper.getLocalFootprintType(footprintTable.getKind()), footprintTable.getServiceUrl());
            if (!TextUtils.isEmpty(fileName)) {
                footprintTable.setLocalFilePath(fileName);
            }
        }
    }

    /**
     * Upserts footprints by server id inside the caller's transaction, which stays open for the
     * caller to commit. New rows get the track id passed in; rows already present keep theirs.
     */
    private void saveFootprints(long webTrackId, List<ResponseFootprintDetail> footprints, Realm realm, boolean downloadFiles) {
        beginTransactionIfNeeded(realm);

        if (!CollectionUtils.isEmpty(footprints)) {
            Number n = realm.where(RMFootprintTable.class).max("id");
            // The id counter advances for every detail, even one whose row exists, so new keys
            // never collide. Example: a max id of 10 and three details, the second of which
            // exists, give new rows 11 and 13.
            long currentFpId = n == null ? 0 : n.longValue();

            for (ResponseFootprintDetail detail : footprints) {
                currentFpId++;
                RMFootprintTable footprintTable = realm.where(RMFootprintTable.class).equalTo("webId", detail.id).findFirst();
                if (footprintTable == null) {
                    footprintTable = realm.createObject(RMFootprintTable.class, currentFpId);
                    footprintTable.setTrackId(webTrackId);
                }

                footprintTable.setLatitude(detail.latitude);
                footprintTable.setLongitude(detail.longitude);
                footprintTable.setAltitude(detail.elevation);
                // Title and content are joined with no separator: title Lake and content side give
                // Lakeside.
                footprintTable.setDescription(detail.title + detail.content);
                footprintTable.setDistance(detail.length);
                footprintTable.setWebId(detail.id);
                footprintTable.setAddress(detail.place_name);
                footprintTable.setServiceUrl(detail.gallery_url);
                footprintTable.setSyncStatus((byte) 3);
                // occurtime is in seconds; the row stores milliseconds, so 1,000 s becomes
                // 1,000,000 ms.
                footprintTable.setTime(detail.occurtime * 1000L);
                footprintTable.setKind(RecordHelper.getLocalFootprintType(detail.content_type));

                String localFilePath = null;
                if (downloadFiles) {
                    // A new row has no local path yet, so the existing-file check in
                    // downloadFootprintMedia cannot skip it.
                    localFilePath = downloadFootprintMedia(footprintTable, detail.content_type, detail.extend_url);
                }
                if (!TextUtils.isEmpty(localFilePath)) {
                    footprintTable.setLocalFilePath(localFilePath);
                }
            }
        }
    }

    /**
     * Replaces every GPS point of the given track with the way points. It opens a transaction when
     * none is open and leaves it open, so callers commit.
     */
    public void saveGpsPoints(ResponseWayPoints responseWayPoints, Realm realm, long trackId) {

        beginTransactionIfNeeded(realm);

        // clean up old points
        RealmResults<RMGpsPointTable> gpsPoints = realm.where(RMGpsPointTable.class).equalTo("trackId", trackId).findAll();
        gpsPoints.deleteAllFromRealm();

        // save new points
        for (double[] wayPoint : responseWayPoints.data) {
            // Each way point is [time, latitude, longitude, altitude, speed]. Time goes through
            // DateTimeUtils.getUTC, and speed is divided by 3.6, so 18 km/h becomes 5 m/s.
            RMGpsPointTable gpsPoint = new RMGpsPointTable();
            gpsPoint.setTime(DateTimeUtils.getUTC((long) wayPoint[0]));
            gpsPoint.setLatitude(wayPoint[1]);
            gpsPoint.setLongitude(wayPoint[2]);
            gpsPoint.setAltitude(wayPoint[3]);
            gpsPoint.setSpeed((float) (wayPoint[4] / 3.6f));
            gpsPoint.setTrackId(trackId);
            realm.copyToRealm(gpsPoint);
        }
    }

    /**
     * Acts only on a track already synced to the server. Local footprints whose status is not 1
     * are matched to the server list by web id: matches are refreshed, unmatched server items are
     * added, and local ones missing from the server are deleted. When no such local footprint
     * exists, nothing is added or deleted.
     */
    private void mergeFootprints(List<ResponseFootprintDetail> footprints, Realm realm) {
        RMTrackTable trackTable = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();

        if (trackTable.didSyncedToServer()) {

            RealmResults<RMFootprintTable> localFootprints = realm.where(RMFootprintTable.class)
                    .equalTo("trackId", trackTable.getTrackId())
                    .notEqualTo("syncStatus", (byte) 1)
                    .findAll();

            beginTransactionIfNeeded(realm);

            if (!CollectionUtils.isEmpty(localFootprints)) {
                for (ResponseFootprintDetail r : footprints) {
                    boolean existed = false;

                    for (RMFootprintTable f : localFootprints) {
                        if (r.id == f.getWebId()) {
                            f.setDescription(r.title + r.content);
                            f.setAddress(r.place_name);
                            f.setServiceUrl(r.gallery_url);
                            f.setAltitude(r.elevation);
                            f.setSyncStatus((byte) 3);
                            existed = true;
                        }
                    }

                    if (!existed) {
                        // New keys are the current max id plus one, so max 57 gives 58, and an
                        // empty table gives 1 + 1 = 2. Reading max inside the loop keeps several
                        // new rows in one pass distinct.
                        Number c = realm.where(RMFootprintTable.class).max("id");
                        long tmpLocalFpId = (c != null ? c.longValue() : 1) + 1;
                        RMFootprintTable footprintTable = new RMFootprintTable();
                        footprintTable.setId(tmpLocalFpId);
                        footprintTable.setWebId(r.id);
                        footprintTable.setServiceUrl(r.gallery_url);
                        footprintTable.setDescription(r.title + r.content);
                        footprintTable.setSyncStatus((byte) 3);
                        footprintTable.setTime(r.occurtime * 1000L);
                        footprintTable.setDistance(r.length);
                        footprintTable.setLatitude(r.latitude);
                        footprintTable.setLongitude(r.longitude);
                        footprintTable.setAltitude(r.elevation);
                        footprintTable.setTrackId(trackId);
                        footprintTable.setAddress(r.place_name);
                        footprintTable.setSyncStatus((byte) 3);
                        realm.copyToRealmOrUpdate(footprintTable);
                    }
                }

                // 删除服务器上已不存在的脚印
                for (RMFootprintTable f : localFootprints) {
                    boolean existed = false;
                    for (ResponseFootprintDetail r : footprints) {
                        if (f.getWebId() == r.id) {
                            existed = true;
                        }
                    }
                    // This pass runs after the insertions, and inserted rows carry web ids taken
                    // from the server list, so none of them is removed here.
                    if (!existed) {
                        f.deleteFromRealm();
                    }
                }
            }

            // The commit runs for every synced track, even when the local list was empty and
            // nothing changed.
            realm.commitTransaction();
        }
    }

    /**
     * Guests are sent to the login route. The web id comes from the detail when one is loaded,
     * otherwise from the local row, and 0 means the trip was never uploaded. The local row's
     * collected flag decides the direction when a row is held; otherwise the detail's flag
     * decides.
     */
    @Override
    public void toggleCollect(Context context) {

        if (UserInfoInstance.instance.isGuestUser()) {
            SFRouter.INSTANCE.open("flutter://wx_login", new HashMap<String, Object>());
            return;
        }

        long webTrackId = 0;
        RMTrackTable trackTable = TripDataInstance.getInstance().trackTable.getValue();
        if (trackTable != null) {
            webTrackId = trackTable.getWebTrackId();
        }

        ResponseTrackDetail trackDetail = TripDataInstance.getInstance().trackDetail.getValue();
        if (trackDetail != null) {
            webTrackId = trackDetail.id;
        } else {
            RMTrackTable currentTrackTable = TripDataInstance.getInstance().trackTable.getValue();
            if (currentTrackTable != null) {
                webTrackId = currentTrackTable.getWebTrackId();
            }
        }

        if (webTrackId == 0) {
            view.showToast("该行程还未上传");
            return;
        }
        if (trackTable != null) {
            if (trackTable.isCollected()) {
                uncollectTrack(webTrackId);
            } else {
                collectTrack(webTrackId);
            }
        } else if (trackDetail != null) {
            if (trackDetail.is_collected) {
                uncollectTrack(webTrackId);
            } else {
                collectTrack(webTrackId);
            }
        }
    }

    /**
     * Optimistic: the collected state changes before the request and is set back if the request
     * fails.
     */
    private void collectTrack(long webTrackId) {
        setCollectedState(true);

        SixfootFactory.getService(IServiceTrack.class)
                .collect(webTrackId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        handleCollect((ResponseBase) o);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        setCollectedState(false);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void handleCollect(ResponseBase response) {
                        if (view != null) view.showToast("收藏成功");
                    }
                });
    }

    /**
     * Mirror of collectTrack: the flag is cleared first and restored if the request fails.
     */
    public void uncollectTrack(long webTrackId) {
        setCollectedState(false);

        SixfootFactory.getService(IServiceTrack.class)
                .unCollect(webTrackId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        handleUncollect((ResponseBase) o);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        setCollectedState(true);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void handleUncollect(ResponseBase response) {
                        if (view != null) view.showToast("取消收藏成功");
                    }
                });
    }

    /**
     * Updates one source only: the loaded detail when there is one, otherwise the local row. The
     * detail's count moves with the flag, so 7 favourites become 8 on collect and 6 on uncollect.
     */
    private void setCollectedState(boolean collected) {
        ResponseTrackDetail trackDetail = TripDataInstance.getInstance().trackDetail.getValue();
        RMTrackTable trackTable = TripDataInstance.getInstance().trackTable.getValue();

        if (trackDetail != null) {
            trackDetail.is_collected = collected;
            trackDetail.favorite_times = collected ? trackDetail.favorite_times + 1 : trackDetail.favorite_times - 1;
            TripDataInstance.getInstance().trackDetail.setValue(trackDetail);
        } else if (trackTable != null) {
            beginTransactionIfNeeded(realm);
            trackTable.setCollected(collected);
            realm.commitTransaction();
            TripDataInstance.getInstance().trackTable.setValue(trackTable);
        }
    }

    /**
     * Guests are sent to login. A track with sync status 4, or any track when forceCreate is set,
     * is validated and then updated or created on the server; any other status only syncs
     * footprints. The local row for trackId must exist.
     */
    @Override
    public void uploadTrack(AppCompatActivity activity, boolean forceCreate) {
        if (UserInfoInstance.instance.isGuestUser()) {
            SFRouter.INSTANCE.open("flutter://wx_login", new HashMap<String, Object>());
            return;
        }
        RMTrackTable track = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();

        if (track.getSyncStatus() == 4 || forceCreate) {

            // A missing name, sport type or difficulty each stops the upload, shows a toast and
            // opens the track editor, checked in that order.
            if(TextUtils.isEmpty(track.getName())) {
                view.showToast("请先填写行程名称");
                TrackInfoEditActivity.Companion.start(activity);
                return;
            }

            if(TextUtils.isEmpty(track.getSportType())) {
                view.showToast("请选择运动类型");
                TrackInfoEditActivity.Companion.start(activity);
                return;
            }

            if(TextUtils.isEmpty(track.getSportDifficult())) {
                view.showToast("请选择难度");
                TrackInfoEditActivity.Companion.start(activity);
                return;
            }

            final String trackName = TextUtils.isEmpty(track.getName()) ? "未命名" : track.getName();
            final String trackIntro = TextUtils.isEmpty(track.getDescription()) ? "" : track.getDescription();
            final String trackSportType = TextUtils.isEmpty(track.getSportType()) ? "" : track.getSportType();
            final String trackSportDiff = TextUtils.isEmpty(track.getSportDifficult()) ? "" : track.getSportDifficult();
            final long webTrackId = track.getWebTrackId();

            Single<ResponseTrackUpload> upChain = null;
            // An existing web id leads to an update of that trip; no web id, or forceCreate, leads
            // to a new trip.
            if (webTrackId > 0 && !forceCreate) {
                view.showLoadingDialog("正在同步行程，请稍等");
                upChain = updateTrackSingle(webTrackId, trackName, trackIntro, trackSportDiff, trackSportType, track.getCoverImage(), track.isContinueRecord());
            } else {
                view.showLoadingDialog("正在上传行程，请稍等");
                upChain = createTrackSingle(trackName, trackIntro, trackSportDiff, trackSportType, track.getCoverImage());
            }

            upChain.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ResponseTrackUpload>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(ResponseTrackUpload upload) {
                            handleUpload(upload);
                        }

                        // Errors land here only from code outside the request builders' try
                        // blocks; failures inside those blocks return null instead.
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (view == null) return;
                            view.hideLoadingDialog();
                            view.showErrorDialog(TextUtils.isEmpty(e.getMessage()) ? "错误msg为空" : e.getMessage());
                        }

                        public void handleUpload(ResponseTrackUpload upload) {
                            if (view != null) view.hideLoadingDialog();

                            // Both request methods return null after catching an exception from
                            // their request.
                            if (upload == null) {
                                if (view != null) view.showErrorDialog("返回为空");
                                return;
                            }
                            if (upload.ret) {
                                if (realm != null && !realm.isClosed()) {
                                    beginTransactionIfNeeded(realm);

                                    // A continued recording keeps its web id, but the cached
                                    // remote points and remote track for that id are removed and
                                    // the continue flag is cleared. Otherwise a positive new id
                                    // from the server is stored.
                                    if(track.isContinueRecord()) {
                                        realm.where(RMRemotePointTable.class).equalTo("webTrackId", webTrackId).findAll().deleteAllFromRealm();
                                        realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", webTrackId).findAll().deleteAllFromRealm();

                                        track.setContinueRecord(false);
                                    } else {
                                        if (upload.id > 0) {
                                            track.setWebTrackId(upload.id);
                                        }
                                    }

                                    // The end place is copied only together with a non-empty start
                                    // place.
                                    if (!TextUtils.isEmpty(upload.start_place_name))
                                    {
                                        track.setStartPlaceName(upload.start_place_name);
                                        track.setEndPlaceName(upload.end_place_name);
                                    }


                                    // Sync status 3 is written last, then the row is published
                                    // again.
                                    track.setSyncStatus((byte) 3);
                                    realm.commitTransaction();
                                    TripDataInstance.getInstance().trackTable.setValue(track);

                                    // Footprints are synced after an update, but not after a
                                    // forced create.
                                    if (!forceCreate) {
                                        syncFootprints();
                                    }
                                }
                                if (view != null) {
                                    view.onTrackUploaded(upload.id);
                                    notifyUnsyncedFootprints();
                                }
                            } else {
                                if (view != null) {
                                    // When the server reports the trip missing, footprints are
                                    // reset and the upload is retried with forceCreate. That skips
                                    // the status check and goes to the create request.
                                    if ("该行程不存在".equals(upload.msg)) {
                                        if (realm != null && !realm.isClosed())
                                            resetFootprintsForUpload(track);
                                        uploadTrack(activity, true);
                                    } else {
                                        view.showErrorDialog(!TextUtils.isEmpty(upload.msg) ? upload.msg : "msg为空");
                                    }
                                }
                            }
                        }
                    });

        } else {
            // Tracks with any other sync status skip the trip request and only push footprint
            // edits and deletions.
            syncFootprints();
        }
    }

    /**
     * Counts footprints of the TripDataInstance trackId with status 4 or 5; with none, it returns
     * without a dialog or toast. Otherwise doSyncFootprints runs on the io thread and
     * onSyncFinished reports on the main thread.
     */
    private void syncFootprints() {

        long cnt = realm.where(RMFootprintTable.class)
                .equalTo("trackId", TripDataInstance.getInstance().trackId)
                .beginGroup()
                .equalTo("syncStatus", (byte) 4)
                .or()
                .equalTo("syncStatus", (byte) 5)
                .endGroup()
                .count();
        if (cnt == 0)
            return;

        view.showLoadingDialog("正在同步脚印，请稍等");
        Single.fromCallable(this::doSyncFootprints)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((msg) -> onSyncFinished(msg));
    }

    /**
     * Uses its own Realm on the io thread. Updates go first, and deletions run only if updates
     * returned no error. An empty string means success; any other text is the error to show.
     */
    private String doSyncFootprints() throws Exception {
        Realm realm = SixfootRealm.getInstance().getRealm();

        // update
        long footprintToUpdate = realm.where(RMFootprintTable.class)
                .equalTo("trackId", TripDataInstance.getInstance().trackId)
                .equalTo("syncStatus", (byte) 4)
                .count();

        // delete
        long footprintToDelete = realm.where(RMFootprintTable.class)
                .equalTo("trackId", TripDataInstance.getInstance().trackId)
                .equalTo("syncStatus", (byte) 5)
                .count();

        String errMsg = "";
        if (footprintToUpdate > 0) {
            errMsg = updateFootprintsOnServer(realm);
        }

        if (TextUtils.isEmpty(errMsg) && footprintToDelete > 0) {
            errMsg = deleteFootprintsOnServer(realm);
        }

        realm.close();
        return errMsg;
    }

    /**
     * An empty message shows the success toast, and any other text is shown as is. The holder is
     * set again before the dialog closes.
     */
    private void onSyncFinished(String msg) throws Exception {
        ITripDetailView v = view;
        if (v == null) return;

        view.showToast(TextUtils.isEmpty(msg) ? "同步成功" : msg);

        TripDataInstance.getInstance().trackTable.setValue(TripDataInstance.getInstance().trackTable.getValue());

        view.hideLoadingDialog();
    }

    /**
     * Sends the web ids of status-5 footprints as one comma-separated form field, then deletes
     * those rows locally once the server reports success. Example: web ids 12 and 15 build 12,15,
     * with the trailing comma dropped. doSyncFootprints calls it only after counting at least one,
     * so the builder is never empty.
     */
    private String deleteFootprintsOnServer(Realm realm) {
        RealmResults<RMFootprintTable> footprintToDelete = realm.where(RMFootprintTable.class)
                .equalTo("trackId", TripDataInstance.getInstance().trackId)
                .equalTo("syncStatus", (byte) 5)
                .findAll();

        StringBuilder updateFps = new StringBuilder();
        for (RMFootprintTable f : footprintToDelete) {
            updateFps.append(f.getWebId());
            updateFps.append(",");
        }
        LogUtils.d("TripDetailActivityV2 同步删除脚印 = " + updateFps);


        updateFps.deleteCharAt(updateFps.length() - 1);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .a(SixfootRetrofit.CacheInterceptor)
                .b(10, TimeUnit.SECONDS)
                .c(1, TimeUnit.MINUTES)
                .d(1, TimeUnit.MINUTES)
                .build();

        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("ids", updateFps.toString())
                .build();

        Request request = new Request.Builder()
                .url(SixfootRetrofit.domain + "client2/footprints/delete/")
                .b(body)
                .build();

        try {
            // The reply is parsed with the http ResponseBase type, whose success flag and
            // description decide the result.
            String footprintJsonStr = okHttpClient.newCall(request).execute().body().string();
            com.brivelin.sixfoot.http.response.ResponseBase footprintResponse = GsonSingleton.getGson().
                    fromJson(footprintJsonStr, com.brivelin.sixfoot.http.response.ResponseBase.class);
            if (!footprintResponse.success) {
                return footprintResponse.description;
            } else {
                beginTransactionIfNeeded(realm);
                for (RMFootprintTable f : footprintToDelete) {
                    f.deleteFromRealm();
                }
                realm.commitTransaction();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException comes back as error text and leaves the local rows untouched.
            return "脚印同步错误\n错误信息：" + e.getMessage();
        }

        return "";
    }

    /**
     * Sends one update request per status-4 footprint, with its description as title. Each success
     * is committed as status 3 straight away, so when a later one fails and its error returns, a
     * retry sends only those still at 4.
     */
    private String updateFootprintsOnServer(Realm realm) {
        RealmResults<RMFootprintTable> footprintToUpdate = realm.where(RMFootprintTable.class)
                .equalTo("trackId", TripDataInstance.getInstance().trackId)
                .equalTo("syncStatus", (byte) 4)
                .findAll();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .a(SixfootRetrofit.CacheInterceptor)
                .b(10, TimeUnit.SECONDS)
                .c(1, TimeUnit.MINUTES)
                .d(1, TimeUnit.MINUTES)
                .build();
        for (RMFootprintTable f : footprintToUpdate) {
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("footprint_id", String.valueOf(f.getWebId()))
                    .addFormDataPart("title", f.getDescription())
                    .addFormDataPart("permission", "public")
                    .addFormDataPart("content", "")
                    .addFormDataPart("edit_time", String.valueOf(System.currentTimeMillis() / 1000))
                    .build();

            Request request = new Request.Builder()
                    .url(SixfootRetrofit.domain + "client2/footprint/" + f.getWebId() + "/update/")
                    .b(body)
                    .build();

            try {
                String footprintJsonStr = okHttpClient.newCall(request).execute().body().string();
                LogUtils.d("TripDetailActivityV2 同步编辑脚印 = " + footprintJsonStr);
                com.brivelin.sixfoot.http.response.ResponseBase footprintResponse = GsonSingleton.getGson().
                        fromJson(footprintJsonStr, com.brivelin.sixfoot.http.response.ResponseBase.class);
                if (!footprintResponse.success) {
                    return "脚印同步错误\n脚印名称：" + f.getDescription() + "\n" + "错误信息：" + footprintResponse.description;
                } else {
                    beginTransactionIfNeeded(realm);
                    f.setSyncStatus((byte) 3);
                    realm.commitTransaction();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "脚印同步错误\n脚印名称：" + f.getDescription() + "\n" + "错误信息：" + e.getMessage();
            }
        }

        return "";
    }

    /**
     * Sends the same footprint fields as updateFootprintsOnServer, through the Retrofit service;
     * its callbacks read view but do nothing with the result.
     */
    private void modifyFootprintOnServer(RMFootprintTable f) {
        SixfootFactory.getService(IServiceFootprint.class)
                .modifyFootprint(f.getWebId(), f.getDescription(),
                        "public",
                        "",
                        System.currentTimeMillis() / 1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        handleModify((ResponseBase) o);
                    }

                    @Override
                    public void onFinish() {
                        ITripDetailView v = view;

                    }

                    @Override
                    public void onError() {
                        super.onError();
                        ITripDetailView v = view;

                    }

                    public void handleModify(ResponseBase response) {
                        ITripDetailView v = view;
                    }
                });
    }

    /**
     * Shows the trip present only when the reply has data and its canpopup flag is set.
     */
    public void checkTripPresent(long trackId) {
        SixfootFactory.getService(IServiceTrack.class)
                .tripCheckPresent(trackId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        handlePresent((ResponseBase<TripCheckPresent>) o);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void handlePresent(ResponseBase<TripCheckPresent> responseBase) {
                        if (view == null || responseBase == null || responseBase.data == null)
                            return;
                        if (responseBase.data.isCanpopup()) {
                            view.showTripPresent(responseBase.data);
                        }
                    }
                });
    }

    /**
     * Resets every footprint of the track, whatever its status, to status 1 with web id 0 and an
     * empty service URL, on the main-thread realm. A transaction is opened and committed only when
     * there is at least one footprint.
     */
    private void resetFootprintsForUpload(RMTrackTable track) {
        RealmResults<RMFootprintTable> needUploads = realm.where(RMFootprintTable.class)
                .equalTo("trackId", track.getTrackId())
                .findAll();
        if (!CollectionUtils.isEmpty(needUploads)) {
            beginTransactionIfNeeded(realm);
            for (RMFootprintTable f : needUploads) {
                f.setSyncStatus((byte) 1);
                f.setWebId(0);
                f.setServiceUrl("");
            }
            realm.commitTransaction();
        }
    }

    /**
     * Realm throws when beginTransaction is called inside an open transaction, so helpers that may
     * run inside a caller's transaction use this. Whoever opened the transaction still commits it
     * once.
     */
    private void beginTransactionIfNeeded(Realm realm) {
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
    }

    /**
     * fromCallable defers the blocking request until subscription, so it runs on the scheduler
     * given to subscribeOn.
     */
    private Single<ResponseTrackUpload> createTrackSingle(String name, String story,
                                                          String difficulty, String activity,
                                                          String coverImgPath) {
        return Single.fromCallable(() -> createTrack(name, story, difficulty,
                activity, coverImgPath));
    }

    private ResponseTrackUpload createTrack(String name, String story,
                                            String difficulty, String activity,
                                            String coverImgPath) throws Exception {
        return createTrackRequest(name, story, difficulty, activity, coverImgPath);
    }

    private Single<ResponseTrackUpload> updateTrackSingle(long webTrackId,
                                                          String name, String story,
                                                          String difficulty, String activity,
                                                          String coverImgPath, boolean didRecordContinue) {
        return Single.fromCallable(() -> updateTrack(webTrackId, name, story, difficulty, activity, coverImgPath, didRecordContinue));
    }

    private ResponseTrackUpload updateTrack(long webTrackId, String name, String story,
                                            String difficulty, String activity,
                                            String coverImgPath, boolean didRecordContinue) throws Exception {
        return updateTrackRequest(webTrackId, name, story, difficulty, activity, coverImgPath, didRecordContinue);
    }

    /**
     * Exports the track to a CSV file, reads the track row and its time-ordered GPS points from a
     * Realm opened here, and sends the trip fields as a multipart form to the trip update URL. The
     * track must have at least one GPS point, which supplies the bounding box and the start and
     * end coordinates. Any Throwable in the request gives null; in finally the Realm is closed and
     * deleteOnExit is set on the CSV.
     */
    private ResponseTrackUpload updateTrackRequest(long webTrackId, String name, String story, String difficulty,
                                                   String activity, String coverImgPath, boolean didRecordContinue) {


        File trackFile = new File(FilePathUtils.getTrackFileDir() + trackId + ".csv");
        ExportSixfootCSVUtils.INSTANCE.exportTrackToCsv(trackFile, trackId);

        String timeZone = Calendar.getInstance().getTimeZone().getID();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .a(SixfootRetrofit.CacheInterceptor)
                .b(10, TimeUnit.SECONDS)
                .c(2, TimeUnit.MINUTES)
                .d(2, TimeUnit.MINUTES)
                .build();

        Realm realm = SixfootRealm.getInstance().getRealm();
        RMTrackTable t = realm.where(RMTrackTable.class)
                .equalTo("trackId", trackId)
                .findFirst();
        RealmResults<RMGpsPointTable> gpsPointTables = realm.where(RMGpsPointTable.class)
                .equalTo("trackId", trackId)
                .sort("time", Sort.ASCENDING)
                .findAll();
        double latMin = realm.where(RMGpsPointTable.class)
                .equalTo("trackId", trackId)
                .min("latitude").doubleValue();
        double longMin = realm.where(RMGpsPointTable.class)
                .equalTo("trackId", trackId)
                .min("longitude").doubleValue();
        double latMax = realm.where(RMGpsPointTable.class)
                .equalTo("trackId", trackId)
                .max("latitude").doubleValue();
        double longMax = realm.where(RMGpsPointTable.class)
                .equalTo("trackId", trackId)
                .max("longitude").doubleValue();
        RMGpsPointTable startPt = gpsPointTables.first();
        RMGpsPointTable endPt = gpsPointTables.last();
        int pointCnt = gpsPointTables.size();

        // Units go back to server form: a speed_max of 2.5 m/s is sent as 9.0, an uphill of 123.9
        // as 123, and move duration and start time from ms to s.
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("is_public", String.valueOf(t.getIs_public()))
                .addFormDataPart("title", name)
                .addFormDataPart("activity", activity)
                .addFormDataPart("difficulty", difficulty)
                .addFormDataPart("story", story)
                .addFormDataPart("device", "android_client")
                .addFormDataPart("timezone", timeZone)
                .addFormDataPart("length", TrackDataFormater.formatDistanceKm(t.getDistance()))
                .addFormDataPart("duration", String.valueOf(t.getDuration()))
                .addFormDataPart("accum_uphill", String.valueOf((int) (Math.floor(t.getAccumulateUphill()))))
                .addFormDataPart("accum_downhill", String.valueOf((int) (Math.floor(t.getAccumulateDownhill()))))
                .addFormDataPart("speed_max", String.valueOf(t.getSpeedMax() * 3.6))
                .addFormDataPart("elevation_min", String.valueOf((int) t.getElevationMin()))
                .addFormDataPart("elevation_max", String.valueOf((int) t.getElevationMax()))
                .addFormDataPart("point_count", String.valueOf(pointCnt))
                .addFormDataPart("avgc", TrackDataFormater.formatSpeed(t.getSpeedAvg()))
                .addFormDataPart("pace", String.valueOf(t.getSpeedPace()))
                .addFormDataPart("lat_min", String.valueOf(latMin))
                .addFormDataPart("lon_min", String.valueOf(longMin))
                .addFormDataPart("lat_max", String.valueOf(latMax))
                .addFormDataPart("lon_max", String.valueOf(longMax))
                .addFormDataPart("move_duration", String.valueOf(t.getMoveDuration() / 1000))
                .addFormDataPart("start_place_lat", String.valueOf(startPt.getLatitude()))
                .addFormDataPart("start_place_lon", String.valueOf(startPt.getLongitude()))
                .addFormDataPart("end_place_lat", String.valueOf(endPt.getLatitude()))
                .addFormDataPart("end_place_lon", String.valueOf(endPt.getLongitude()))
                .addFormDataPart("occurtime", String.valueOf(t.getStartTime() / 1000));


        // The CSV is attached only for a continued recording.
        if(didRecordContinue) {
            requestBodyBuilder.addFormDataPart("trackfile", "track.csv", RequestBody.create(MediaType.c("multipart/form-data"), trackFile));
        }


        RequestBody requestBody = requestBodyBuilder.build();

        Request request = new Request.Builder()
                .url(SixfootRetrofit.domain + "api/v3/trip" + "/" + webTrackId + "/" + "update" + "/")
                .b(requestBody)
                .build();

        try {
            // A cover that exists as a local file is uploaded first, with the same client; any
            // other cover value is left alone.
            if (!TextUtils.isEmpty(coverImgPath) && new File(coverImgPath).exists())
                uploadCoverImage(webTrackId, coverImgPath, okHttpClient);

            String tripJsonStr = okHttpClient.newCall(request).execute().body().string();
            ResponseTrackUpload tripUploadResponse = GsonSingleton.getGson().
                    fromJson(tripJsonStr, ResponseTrackUpload.class);
            // A response without ret is passed on, and handleUpload reports its message.
            if (!tripUploadResponse.ret)
                return tripUploadResponse;

            LogUtils.d(tripJsonStr);

            return tripUploadResponse;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            trackFile.deleteOnExit();
            realm.close();
        }
        return null;
    }

    /**
     * Shrinks the cover into a temporary JPEG and uploads it under a key built from the current
     * time and five upper-cased characters of a random UUID, for example
     * tripcover/<time>_A1B2C.jpg. The temporary file is deleted whatever the result, and on
     * success the key is sent to the trip update URL. The reply is only logged, and an IOException
     * goes to the caller.
     */
    private void uploadCoverImage(long webTrackId, String coverImgPath, OkHttpClient okHttpClient) throws IOException {
        UploadManager uploadManager = new UploadManager();

        String imageOutPath = FilePathUtils.getTempImagePath(System.currentTimeMillis() + ".jpg");

        File outImageFile = new File(imageOutPath);

        // The image is decoded with 2048 by 2048 as its sampling bound before it is compressed
        // into the temporary file.
        ImageUtils.compressAndSave(ImageUtils.decodeSampledBitmap(coverImgPath, 2048, 2048), imageOutPath, 1024);

        String timeStr = new SimpleDateFormat("yyyy/MM/dd/HHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        String uuidStr = UUID.randomUUID().toString().substring(0, 5).toUpperCase();

        String tempCoverKey = String.format(Locale.getDefault(), "tripcover/%s_%s.jpg", timeStr, uuidStr);

        boolean uploadResult = ProUploadFootprintTaskQINIU.uploadToQiniu(okHttpClient, uploadManager, outImageFile, tempCoverKey, "image-sixfoot");
        outImageFile.delete();
        if (uploadResult) {
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("cover_key", tempCoverKey)
                    .build();

            Request updateCoverRequest = new Request.Builder()
                    .url(SixfootRetrofit.domain + "api/v3/trip" + "/" + webTrackId + "/" + "update" + "/")
                    .b(requestBody)
                    .build();
            String updateCoverResBody = okHttpClient.newCall(updateCoverRequest).execute().body().string();
            LogUtils.d(updateCoverResBody);
        }
    }

    /**
     * Builds the same form as updateTrackRequest, always with the CSV attached, and sends it to
     * the create URL. The cover is uploaded afterwards against the new id, only when ret is true
     * and a cover path is set; there is no file existence check here. A Throwable in the request
     * gives null.
     */
    private ResponseTrackUpload createTrackRequest(String name, String story, String difficulty,
                                                   String activity, String coverImgPath) {

        File trackFile = new File(FilePathUtils.getTrackFileDir() + trackId + ".csv");
        ExportSixfootCSVUtils.INSTANCE.exportTrackToCsv(trackFile, trackId);

        String timeZone = Calendar.getInstance().getTimeZone().getID();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .a(SixfootRetrofit.CacheInterceptor)
                .b(10, TimeUnit.SECONDS)
                .c(2, TimeUnit.MINUTES)
                .d(2, TimeUnit.MINUTES)
                .build();

        Realm realm = SixfootRealm.getInstance().getRealm();
        RMTrackTable t = realm.where(RMTrackTable.class)
                .equalTo("trackId", trackId)
                .findFirst();
        RealmResults<RMGpsPointTable> gpsPointTables = realm.where(RMGpsPointTable.class)
                .equalTo("trackId", trackId)
                .sort("time", Sort.ASCENDING)
                .findAll();
        double latMin = realm.where(RMGpsPointTable.class)
                .equalTo("trackId", trackId)
                .min("latitude").doubleValue();
        double longMin = realm.where(RMGpsPointTable.class)
                .equalTo("trackId", trackId)
                .min("longitude").doubleValue();
        double latMax = realm.where(RMGpsPointTable.class)
                .equalTo("trackId", trackId)
                .max("latitude").doubleValue();
        double longMax = realm.where(RMGpsPointTable.class)
                .equalTo("trackId", trackId)
                .max("longitude").doubleValue();
        RMGpsPointTable startPt = gpsPointTables.first();
        RMGpsPointTable endPt = gpsPointTables.last();
        int pointCnt = gpsPointTables.size();

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("is_public", String.valueOf(t.getIs_public()))
                .addFormDataPart("title", name)
                .addFormDataPart("activity", activity)
                .addFormDataPart("difficulty", difficulty)
                .addFormDataPart("story", story)
                .addFormDataPart("device", "android_client")
                .addFormDataPart("timezone", timeZone)
                .addFormDataPart("length", TrackDataFormater.formatDistanceKm(t.getDistance()))
                .addFormDataPart("duration", String.valueOf(t.getDuration()))
                .addFormDataPart("accum_uphill", String.valueOf((int) (Math.floor(t.getAccumulateUphill()))))
                .addFormDataPart("accum_downhill", String.valueOf((int) (Math.floor(t.getAccumulateDownhill()))))
                .addFormDataPart("speed_max", String.valueOf(t.getSpeedMax() * 3.6))
                .addFormDataPart("elevation_min", String.valueOf((int) t.getElevationMin()))
                .addFormDataPart("elevation_max", String.valueOf((int) t.getElevationMax()))
                .addFormDataPart("point_count", String.valueOf(pointCnt))
                .addFormDataPart("avgc", TrackDataFormater.formatSpeed(t.getSpeedAvg()))
                .addFormDataPart("pace", String.valueOf(t.getSpeedPace()))
                .addFormDataPart("lat_min", String.valueOf(latMin))
                .addFormDataPart("lon_min", String.valueOf(longMin))
                .addFormDataPart("lat_max", String.valueOf(latMax))
                .addFormDataPart("lon_max", String.valueOf(longMax))
                .addFormDataPart("move_duration", String.valueOf(t.getMoveDuration() / 1000))
                .addFormDataPart("start_place_lat", String.valueOf(startPt.getLatitude()))
                .addFormDataPart("start_place_lon", String.valueOf(startPt.getLongitude()))
                .addFormDataPart("end_place_lat", String.valueOf(endPt.getLatitude()))
                .addFormDataPart("end_place_lon", String.valueOf(endPt.getLongitude()))
                .addFormDataPart("occurtime", String.valueOf(t.getStartTime() / 1000))
                .addFormDataPart("trackfile", "track.csv", RequestBody.create(MediaType.c("multipart/form-data"), trackFile))
                .build();

        Request request = new Request.Builder()
                .url(SixfootRetrofit.domain + "api/v3/trip/create/")
                .b(requestBody)
                .build();

        try {
            String tripJsonStr = okHttpClient.newCall(request).execute().body().string();
            ResponseTrackUpload tripUploadResponse = GsonSingleton.getGson().
                    fromJson(tripJsonStr, ResponseTrackUpload.class);

            if (tripUploadResponse.ret && !TextUtils.isEmpty(coverImgPath)) {
                uploadCoverImage(tripUploadResponse.id, coverImgPath, okHttpClient);
            }

            // deleteOnExit is reached only when the request and cover upload completed without
            // throwing.
            trackFile.deleteOnExit();
            LogUtils.d(tripJsonStr);

            return tripUploadResponse;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        return null;
    }

    /**
     * Local trips only, and an unsynced holder row ends it early. Footprints at status 1 that lack
     * a local file and are not of kind 3 take priority over all status-1 footprints. Example: five
     * at status 1, two of them lacking files, shows the missing tip with 2; with none lacking, the
     * unsynced tip shows 5.
     */
    @Override
    public void notifyUnsyncedFootprints() {
        if(localTrip) {
            if (TripDataInstance.getInstance().trackTable.getValue() != null && !TripDataInstance.getInstance().trackTable.getValue().didSyncedToServer()) {
                return;
            }

            long pendingFootprints = realm.where(RMFootprintTable.class)
                    .equalTo("trackId", trackId)
                    .equalTo("syncStatus", (byte) 1)
                    .count();

            int pendingCount = countPendingFootprints();
            if (pendingCount > 0) {
                view.showMissingFootprintsTip(pendingCount);
            } else if (pendingFootprints > 0) {
                view.showUnsyncedFootprintsTip((int) pendingFootprints);
            }
        }
    }

    /**
     * A local trip looks up reference rows by trackId, a remote one by webTrackId, and the result
     * drives the follow menu.
     */
    @Override
    public void checkReferenceTrack() {
        boolean result = localTrip ?
                realm.where(RMReferenceTrackTable.class).equalTo("trackId", trackId).count() > 0
                : realm.where(RMReferenceTrackTable.class).equalTo("webTrackId", trackId).count() > 0;
        TripDataInstance.getInstance().followTrack.setValue(result);
        view.invalidateMenu();
    }

    /**
     * Nothing happens until checkReferenceTrack has set followTrack. The new state is the opposite
     * of the current one. saveReferenceTrack runs on the io thread, and after a successful add the
     * record screen opens with this track as its reference.
     */
    @Override
    public void toggleFollowTrack(Context context) {
        if (TripDataInstance.getInstance().followTrack.getValue() == null)
            return;

        final boolean didFollowTrack = !TripDataInstance.getInstance().followTrack.getValue();
        view.showLoadingDialog("正在加入循迹");

        Single.fromCallable(() -> saveReferenceTrack(didFollowTrack))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        handleToggle(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.hideLoadingDialog();
                    }

                    public void handleToggle(Boolean result) {
                        // false comes only from a remote add with no way points loaded.
                        if (!result && view != null) {
                            view.hideLoadingDialog();
                            view.showToast("轨迹点加载失败，请重新加载");
                        }
                        if (result && view != null) {
                            view.showToast(didFollowTrack ? "添加成功" : "移除成功");
                            view.hideLoadingDialog();
                            TripDataInstance.getInstance().followTrack.setValue(didFollowTrack);
                            if (didFollowTrack) {
                                RecordMainActivity.startWithReferenceTrack(context, trackId, localTrip);
                            }
                        }
                    }
                });
    }

    /**
     * Adding writes a reference row. For a remote trip its detail and way points are cached first,
     * and the row is written only if that worked. Removing deletes the reference rows, and for a
     * remote trip its cached points and track as well. The transaction is committed in every case.
     */
    private Boolean saveReferenceTrack(boolean used) throws Exception {
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        boolean result = true;
        if (used) {
            RMReferenceTrackTable referenceTrackTable = new RMReferenceTrackTable();
            if (localTrip) {
                referenceTrackTable.setTrackId(trackId);
            } else {
                referenceTrackTable.setWebTrackId(trackId);
                result = saveReferenceRemotePoints(realm);
            }
            if (result) {
                realm.copyToRealm(referenceTrackTable);
            }
        } else {
            if (localTrip) {
                realm.where(RMReferenceTrackTable.class).equalTo("trackId", trackId).findAll().deleteAllFromRealm();
            } else {
                realm.where(RMReferenceTrackTable.class).equalTo("webTrackId", trackId).findAll().deleteAllFromRealm();
                realm.where(RMRemotePointTable.class).equalTo("webTrackId", trackId).findAll().deleteAllFromRealm();
                realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", trackId).findAll().deleteAllFromRealm();
            }
        }
        realm.commitTransaction();
        realm.close();
        return result;
    }

    /**
     * Needs loaded way points, and returns false before writing anything otherwise. Upserts the
     * cached detail and replaces all cached points for the web id, using the same layout and km/h
     * to m/s conversion as saveGpsPoints.
     */
    private boolean saveReferenceRemotePoints(Realm realm) {
        ResponseWayPoints wayPoints = TripDataInstance.getInstance().wayPoints.getValue();
        if (wayPoints == null || wayPoints.data == null || wayPoints.data.size() == 0) {
            return false;
        }

        ResponseTrackDetail trackDetail = TripDataInstance.getInstance().trackDetail.getValue();

        RMRemoteTrackTable remoteTrackTable = realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", trackId).findFirst();
        if (remoteTrackTable == null) {
            remoteTrackTable = new RMRemoteTrackTable();
            remoteTrackTable.setWebTrackId(trackId);
            remoteTrackTable.setInfoJson(trackDetail);
            remoteTrackTable.setLastVisitTime(System.currentTimeMillis());
            realm.copyToRealm(remoteTrackTable);
        } else {
            remoteTrackTable.setInfoJson(trackDetail);
        }

        realm.where(RMRemotePointTable.class).equalTo("webTrackId", trackId).findAll().deleteAllFromRealm();

        for (double[] gpsPoint : wayPoints.data) {
            RMRemotePointTable pointTable = new RMRemotePointTable();
            pointTable.setTime(DateTimeUtils.getUTC((long) gpsPoint[0]));
            pointTable.setLatitude(gpsPoint[1]);
            pointTable.setLongitude(gpsPoint[2]);
            pointTable.setAltitude(gpsPoint[3]);
            pointTable.setSpeed((float) (gpsPoint[4] / 3.6f));
            pointTable.setWebTrackId(trackId);
            realm.copyToRealm(pointTable);
        }

        return true;
    }

    /**
     * Writes <app documents dir>/<trackId>.gpx, for example 42.gpx. The view gets the path only
     * when the export emits true, and the dialog closes on completion or error.
     */
    @Override
    public void exportGpx() {
        view.showLoading();
        final String pathName = BaseApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + trackId + ".gpx";
        ExportGpxUtils.exportGpx(pathName, trackId, localTrip)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleExport((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        view.hideLoadingDialog();
                    }

                    public void handleExport(Boolean result) {
                        if (view == null) return;

                        if (result) {
                            view.onGpxExported(pathName);
                        }
                    }
                });
    }

    @Override
    public void pickFootprintImage(Activity activity) {
        PickupImageBuilder.with(activity)
                .setTitle("选择要导入的脚印")
                .startTime(0)
                .startPickupImage(new ImageLoader());
    }

    /**
     * Both modes share a link built from domains plus mobile/trip/<web id>/, for example
     * mobile/trip/345/ for web id 345. A local trip must be uploaded first. A remote trip also
     * shares its sketch image and its story converted from HTML to plain text.
     */
    @Override
    public void shareTrack(Activity activity) {
        if (localTrip) {
            RMTrackTable t = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
            if (!t.didSyncedToServer()) {
                view.showToast("请先上传");
                return;
            }

            String tripUrl = String.format(Locale.getDefault(), SixfootRetrofit.domains + "mobile/trip/%d/", t.getWebTrackId());

            ShareUtils.doShare(activity, null,
                    t.getName(), null, tripUrl);
        } else {
            if (TripDataInstance.getInstance().trackDetail != null) {
                ResponseTrackDetail t = TripDataInstance.getInstance().trackDetail.getValue();
                if (t == null) {
                    return;
                }

                String image = t.sketch_url;
                String title = t.name;
                String tripUrl1 = String.format(Locale.getDefault(), SixfootRetrofit.domains + "mobile/trip/%d/", t.id);

                String desc = t.story;
                if (!TextUtils.isEmpty(desc)) {
                    desc = Html.fromHtml(t.story).toString();
                }

                ShareUtils.doShare(activity, image, title, desc, tripUrl1);
            }
        }
    }

    private int countPendingFootprints() {
        int pendingFpsCnt = 0;
        if (localTrip) {
            RealmResults<RMFootprintTable> localFootprint = realm.where(RMFootprintTable.class)
                    .equalTo("trackId", trackId)
                    .equalTo("syncStatus", (byte) 1)
                    .findAll();
            if (!CollectionUtils.isEmpty(localFootprint)) {
                for (RMFootprintTable f : localFootprint) {
                    // Footprints of kind 3 and those whose local file is found are not counted;
                    // every other status-1 footprint is.
                    if (f.getKind() == 3 || FootprintUtils.getLocalFootprintPath(f) != null) {
                    } else {
                        ++pendingFpsCnt;
                    }
                }
            }
        }

        return pendingFpsCnt;
    }

    /**
     * Local trips only. Deletes status-1 footprints with no local file, without the kind-3
     * exemption that countPendingFootprints applies, then republishes the list and checks the tips
     * again.
     */
    @Override
    public void cleanPendingFootprints() {
        if(localTrip) {
            RealmResults<RMFootprintTable> localFootprint = realm.where(RMFootprintTable.class)
                    .equalTo("trackId", trackId)
                    .equalTo("syncStatus", (byte) 1)
                    .findAll();
            if (!CollectionUtils.isEmpty(localFootprint)) {
                beginTransactionIfNeeded(realm);
                for (RMFootprintTable f : localFootprint) {
                    if (FootprintUtils.getLocalFootprintPath(f) == null) {
                        f.deleteFromRealm();
                    }
                }
                realm.commitTransaction();

                loadFootprints();

                notifyUnsyncedFootprints();
            }
        }
    }

    @Override
    public void loadRecommendations() {
        if(localTrip)
            return;

        SixfootFactory.getService(IServiceHomePage.class)
                .getRecommend(trackId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        handleRecommend((ResponseBase<List<MainPageBean>>) o);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void handleRecommend(ResponseBase<List<MainPageBean>> listResponseBase) {
                        if(listResponseBase == null || listResponseBase.data == null)
                            return;
                        if (view != null) {
                            view.showRecommendations(listResponseBase.data);
                        }
                    }

                });
    }

    @Override
    public void navigateToTrackEditor(Context context) {
        TrackInfoEditActivity.Companion.start(context);
    }

    @Override
    public void openOfflineMap(Context context, TripDetailMapFragmentV2 mapFragment) {
        // While any offline map download is running, a toast is shown and the offline map route
        // opens instead of the preview.
        if(OfflineMapManagerUtils.Companion.getInstance().getDownloadingCount()>0) {
            ToastGlobal.showToast("当前有正在下载的地图，请等待下载完成");
            SFRouter.INSTANCE.open("flutter://offlineMap", new HashMap<String, Object>());
        } else {
            V2MapTileDownloadPreviewActivity.Companion.start(context);

        }
    }

    @Override
    public void navigateToStart(Context context) {
        // p holds latitude, then longitude.
        float[] p = getStartLocation();
        if (p != null) {
            OpenNavigationMapUtils.openNavigation(context, p[0], p[1]);
        }
    }

    @Override
    public void navigateToEnd(Context context) {
        float[] p = getEndLocation();
        if (p != null) {
            OpenNavigationMapUtils.openNavigation(context, p[0], p[1]);
        }
    }

    /**
     * A local trip held in TripDataInstance is deleted on the server by its web id, and
     * handleDelete then removes the local records. Without a held row, only local records are
     * removed. A remote trip is deleted on the server.
     */
    @Override
    public void deleteTrack() {
        if (localTrip) {
            RMTrackTable trackTable = TripDataInstance.getInstance().trackTable.getValue();
            if (trackTable != null) {
                deleteRemoteTrack(trackTable.getWebTrackId());
            } else {
                beginTransactionIfNeeded(realm);
                deleteTrackRecords(realm, trackId);
                realm.commitTransaction();
                view.onTrackDeleted();
            }
        } else {
            deleteRemoteTrack(trackId);
        }
    }

    /**
     * Removes local data only, with no server call: all records of a local trip, or the cached
     * remote points, track and reference rows of a remote one.
     */
    @Override
    public void deleteTrackData() {
        if (localTrip) {
            beginTransactionIfNeeded(realm);
            deleteTrackRecords(realm, trackId);
            realm.commitTransaction();
            view.onTrackDeleted();
        } else {
            beginTransactionIfNeeded(realm);

            realm.where(RMRemotePointTable.class).equalTo("webTrackId", trackId).findAll().deleteAllFromRealm();
            realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", trackId).findAll().deleteAllFromRealm();
            realm.where(RMReferenceTrackTable.class).equalTo("webTrackId", trackId).findAll().deleteAllFromRealm();

            realm.commitTransaction();

            view.onTrackDeleted();
        }
    }

    /**
     * Comments need a server trip, so a local trip must be synced first. Example: a 2340 px screen
     * with a 600 px backdrop gives a 1740 px sheet.
     */
    @Override
    public void showComments(FragmentManager fragmentManager) {
        if (localTrip && !TripDataInstance.getInstance().trackTable.getValue().didSyncedToServer()) {
            view.showToast("上传行程后，小伙伴们才可以评论");
            return;
        }

        int contentHeight = SixfootApp.getAppContext().getResources().getDisplayMetrics().heightPixels
                - SixfootApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_backdrop_height);
        BottomSheetCommentFragment fragment = new BottomSheetCommentFragment();
        fragment.setContentHeight(contentHeight);
        fragment.show(fragmentManager, "comment" + trackId);
    }

    /**
     * On success, handleDelete clears cached remote data for the web id, unlinks any local row
     * with that id and resets its footprints to status 1 with web id 0, then deletes all local
     * records in local mode. Its Realm is opened on the main thread, and it is committed and
     * closed in finally even after an exception.
     */
    private void deleteRemoteTrack(final long webTrackId) {
        view.showLoading();
        SixfootFactory.getService(IServiceTrack.class)
                .delete(webTrackId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        handleDelete((ResponseBase) o);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (view == null) return;
                        view.onTrackDeleteFailed();
                    }

                    @Override
                    public void onFinish() {
                        if (view == null) return;
                        view.hideLoadingDialog();
                    }

                    public void handleDelete(ResponseBase response) {
                        Realm realm = SixfootRealm.getInstance().getRealm();
                        beginTransactionIfNeeded(realm);

                        try {
                            realm.where(RMRemotePointTable.class).equalTo("webTrackId", webTrackId).findAll().deleteAllFromRealm();
                            realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", webTrackId).findAll().deleteAllFromRealm();
                            realm.where(RMReferenceTrackTable.class).equalTo("webTrackId", webTrackId).findAll().deleteAllFromRealm();

                            RMTrackTable trackTable = realm.where(RMTrackTable.class).equalTo("webTrackId", webTrackId).findFirst();
                            if (trackTable != null) {
                                trackTable.setWebTrackId(0);

                                RealmResults<RMFootprintTable> localFootprints = realm.where(RMFootprintTable.class)
                                        .equalTo("trackId", trackTable.getTrackId())
                                        .findAll();
                                if (!CollectionUtils.isEmpty(localFootprints)) {
                                    for (RMFootprintTable f : localFootprints) {
                                        f.setWebId(0);
                                        f.setSyncStatus((byte) 1);
                                    }
                                }
                            }
                            if (localTrip)
                                deleteTrackRecords(realm, trackId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            realm.commitTransaction();
                            realm.close();
                        }

                        if (view == null) return;
                        view.onTrackDeleted();
                    }
                });
    }

    /**
     * Removes footprints with their files, GPS points, the track row and reference rows inside the
     * caller's transaction; the caller commits.
     */
    private void deleteTrackRecords(Realm realm, long trackId) {
        deleteFootprintFiles(realm, trackId);
        // 清理轨迹点
        realm.where(RMGpsPointTable.class).equalTo("trackId", this.trackId).findAll().deleteAllFromRealm();
        // 清理行程
        realm.where(RMTrackTable.class).equalTo("trackId", this.trackId).findAll().deleteAllFromRealm();
        // 清理参考配表
        realm.where(RMReferenceTrackTable.class).equalTo("trackId", trackId).findAll().deleteAllFromRealm();
    }

    /**
     * Files are deleted before the rows, because the rows hold the only record of their paths.
     */
    private void deleteFootprintFiles(Realm realm, long trackId) {
        RealmResults<RMFootprintTable> footprints = realm.where(RMFootprintTable.class).equalTo("trackId", trackId).findAll();
        for (RMFootprintTable f : footprints) {
            String localFilePath = f.getLocalFilePath();
            if (!TextUtils.isEmpty(localFilePath)) {
                File file = new File(localFilePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // 清理脚印
        realm.where(RMFootprintTable.class).equalTo("trackId", trackId).findAll().deleteAllFromRealm();
    }

    /**
     * After this, view is null so pending callbacks stop early, and realm is null, so no method
     * that queries it may run again.
     */
    @Override
    public void detach() {
        view = null;
        if (!realm.isClosed()) {
            realm.close();
        }
        realm = null;
    }

    /**
     * Local mode takes the earliest GPS point; remote mode takes the first way point, whose
     * elements 1 and 2 are latitude and longitude. Null when there is no point.
     */
    private float[] getStartLocation() {
        float[] startPoint = null;
        if (localTrip) {
            // Local mode takes the earliest point of the track.
            RMGpsPointTable startPt = realm.where(RMGpsPointTable.class)
                    .equalTo("trackId", trackId)
                    .sort("time", Sort.ASCENDING)
                    .findFirst();
            if (startPt == null)
                return null;

            startPoint = new float[]{(float) startPt.getLatitude(), (float) startPt.getLongitude()};
        } else {
            ResponseWayPoints waypoints = TripDataInstance.getInstance().wayPoints.getValue();
            if (waypoints != null && !CollectionUtils.isEmpty(waypoints.data)) {
                double[] pt = waypoints.data.get(0);
                startPoint = new float[]{(float) pt[1], (float) pt[2]};
            }
        }

        return startPoint;
    }

    /**
     * Mirror of getStartLocation, using the latest GPS point or the last way point.
     */
    private float[] getEndLocation() {
        float[] endPoint = null;
        if (localTrip) {
            RealmResults<RMGpsPointTable> gpsPoints = realm.where(RMGpsPointTable.class)
                    .equalTo("trackId", trackId)
                    .sort("time", Sort.ASCENDING)
                    .findAll();
            if (CollectionUtils.isEmpty(gpsPoints))
                return null;
            // The latest point stands for the end of the track.
            RMGpsPointTable endPt = gpsPoints.last();
            if (endPt == null) {
                return null;
            }
            endPoint = new float[]{(float) endPt.getLatitude(), (float) endPt.getLongitude()};
        } else {
            ResponseWayPoints waypoints = TripDataInstance.getInstance().wayPoints.getValue();
            if (waypoints != null && !CollectionUtils.isEmpty(waypoints.data)) {
                double[] pt = waypoints.data.get(waypoints.data.size() - 1);
                endPoint = new float[]{(float) pt[1], (float) pt[2]};
            }
        }

        return endPoint;
    }
}
