/*
 * Runs the trip detail screen by combining a local Realm database with server calls. localMode
 * decides whether trackId is matched against the local trackId column or the server webTrackId
 * column. Detail, waypoints and footprints are fetched through Retrofit services and cached in
 * Realm, and the results go out through TripDataInstance's value holders and the TripDetailView2
 * callbacks. Most calls run on the RxJava io scheduler and deliver to the Android main thread,
 * where observer objects call back into this presenter. Uploads, footprint syncs and deletes post
 * OkHttp multipart forms off the main thread, each with a Realm it opens and closes itself. State
 * shared between calls is the view, the UI Realm, the trackId/localMode pair and nextLocalId;
 * detachView nulls the view and realm, so it must be the last call.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import org.apache.commons.io.IOUtils;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.cndroid.pickimagelib.PickupImageBuilder;
import com.qiniu.android.storage.UploadManager;
import com.obverio.maps.applib.utils.StorageUtils;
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
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.GsonSingleton;
import com.brivelin.sixfoot.lib.utils.ShareUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfoot.utils.MapAppLauncher;
import com.brivelin.sixfoot.utils.NetworkUtils2;
import com.brivelin.sixfootPro.biz.record.RecordMainActivity;
import com.brivelin.sixfootPro.biz.record.TrackInfoEditActivity;
import com.brivelin.sixfootPro.biz.trip.FootprintUploadTask2;
import com.brivelin.sixfootPro.biz.trip.contract.TripDetailActions;
import com.brivelin.sixfootPro.biz.trip.ui.TripDetailView2;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailMapFragmentV2;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.biz.trip.v2.comment.BottomSheetCommentFragment;
import com.brivelin.sixfootPro.gpx.GpxExporter;
import com.brivelin.sixfootPro.gpx.TrackPointExporter;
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
import com.brivelin.v2.biz.flutter.OfflineMapDatabase;
import com.brivelin.v2.biz.flutter.OfflineMapManagerActivity;
import com.brivelin.v2.biz.offline.V2MapTileDownloadPreviewActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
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
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Presenter for the trip detail screen. In localMode, trackId is the local Realm trackId.
 * Otherwise it is the server id, matched against webTrackId. Both values are read from
 * TripDataInstance when the presenter is built.
 */
public class TripDetailPresenter implements TripDetailActions {
	/**
	 * Next free local trackId, one above the current maximum. Only showTripMap sets it, in remote
	 * mode, when no local track carries this server id; for example, a largest trackId of 7 gives
	 * 8, and an empty table gives 1. Otherwise it stays 0, which makes saveTrackData skip creating
	 * a track row. downloadToFile also passes this value to the footprint path lookup.
	 */
	private long nextLocalId;
	/**
	 * Set to null by detachView; the background callbacks that check it stop early once the screen
	 * is gone.
	 */
	TripDetailView2 view;
	/**
	 * Realm bound to the thread that built the presenter, used for the screen's queries and small
	 * writes. detachView closes it.
	 */
	Realm realm;
	long trackId;
	/**
	 * Chooses which column trackId is matched against. showTripMap can switch it to false when no
	 * local row exists.
	 */
	boolean localMode;
	private boolean pendingCreate;
	
	/**
	 * TripDataInstance must already hold the trip id and mode before construction. The Realm
	 * passed in is closed later by detachView, so the caller should not close it itself.
	 */
	public TripDetailPresenter(TripDetailView2 view, Realm realm) {
		this.view = view;
		this.trackId = TripDataInstance.getInstance().trackId;
		this.localMode = TripDataInstance.getInstance().localTrack;
		this.realm = realm;
	}

	/**
	 * The previous Realm is not closed here; detachView closes only the one held at that moment.
	 */
	public void setRealm(Realm realm) {
		this.realm = realm;
	}
	
	
	public void setTrackId(long trackId) {
		this.trackId = trackId;
	}
	
	public void setLocalMode(boolean localMode) {
		this.localMode = localMode;
	}
	
	@Override
	public void showTripMap() {
		// Local path: publish the stored row, then either refresh server status (if uploaded) or
		// offer an upload. Remote path: make sure a local id is reserved and fetch the detail from
		// the server.
		if (localMode) {
			RMTrackTable trackTable = realm.where(RMTrackTable.class)
					.equalTo("trackId", trackId).findFirst();
			// No local row means trackId is treated as a server id from now on. For example, if
			// local trackId 42 is missing, the method reruns as a remote lookup of webTrackId 42
			// and calls loadTrip(42).
			if (trackTable == null) {
				localMode = false;
				showTripMap();
				return;
			}
			
			if (trackTable.getThumbnailMap() == null) {
				view.refreshCover();
			}
			
			// The row is published before refreshView so the view reads the current track.
			TripDataInstance.getInstance().trackTable.setValue(trackTable);
			view.refreshView();

			// An uploaded track only has its server status checked. The upload prompt below is
			// reached only when there is a network connection, the user is not a guest and the
			// "autoUploadTrip_notTips" preference is false.
			if (trackTable.didSyncedToServer()) {
				removeTrip(trackTable.getWebTrackId());
			}
			else {
				if (!NetworkUtils2.isAnyNetworkConnected(SixfootApp.getInstance2())) {
					return;
				}
				if (UserInfoInstance.instance.isGuestUser()){
					return;
				}

				if (EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getBoolean("autoUploadTrip_notTips",false)) {
					return;
				}
				// With the "autoUploadTrip" preference on, the upload starts without asking;
				// otherwise the view shows a dialog.
				if (EasySharePreference.getPrefInstance(SixfootApp.getInstance()).getBoolean("autoUploadTrip", false)) {
					view.autoUpload();
				} else {
					view.showUploadDialog();
				}
			}
		}else {
			RMTrackTable trackTable = realm.where(RMTrackTable.class)
					.equalTo("webTrackId", trackId).findFirst();
			// Reserves nextLocalId for saveTrackData, which creates the local copy under this id
			// if the user later saves the trip.
			if (trackTable == null) {
				pendingCreate = true;
				Number n = realm.where(RMTrackTable.class).max("trackId");
				nextLocalId = (n == null ? 0 : n.longValue()) + 1;
			}
			// The detail is fetched whether or not a local copy exists.
			loadTrip(trackId);
		}
	}

	@Override
	public void loadTrip(long trackId){
		view.showLoading();
		SixfootFactory.getService(IServiceTrack.class)
				.getTrackInfo(trackId,"1")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(res->cacheTrackDetail(trackId,res))
				.subscribe(new TrackDetailObserver(this, trackId));

	}
	/**
	 * A response with ret false is passed on without caching, so a failed fetch never overwrites
	 * stored data.
	 */
	private ResponseTrackDetail cacheTrackDetail(long trackId, ResponseBase<ResponseTrackDetail> responseData) throws Exception {
		if (!responseData.ret){
			return responseData.data;
		}
		saveRemoteTrackInfo(trackId, responseData.data);
		return responseData.data;
	}


	@Override
	public void removeTrip(long trackId) {
		if (UserInfoInstance.instance.isGuestUser()){
			return;
		}
		SixfootFactory.getService(IServiceTrack.class)
				.getTrackInfoStatus(trackId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(TripDetailPresenter::checkResponse)
				.subscribe(new TrackUpdateObserver(this));
	}


	/**
	 * Returns the response unchanged in both branches, so the observer receives both successful
	 * and failed responses.
	 */
	private static <T extends ResponseBase> T checkResponse(T response) throws Exception {
		if (response.ret){
			return response;
		}
		return response;
	}
	
	@SuppressLint("CheckResult")
	public void downloadTrackFile(long webTrackId) {

		view.showProgressMessage("正在下载文件，请稍等");
		Single.fromCallable(new LocalDeleteTask(this, webTrackId))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onDownloadFinished);
	}
	
	/**
	 * The result value is not inspected; the completion message appears whenever the view is still
	 * attached.
	 */
	private void onDownloadFinished(Boolean finished) throws Exception {
		if (view == null) {
			return;
		}
		view.hideProgress();
		view.showMessage("下载完成");
	}

	/**
	 * CollectTask runs on the io scheduler and receives notifyResult. Its Boolean result decides
	 * which message onTrackSaved shows.
	 */
	public void downloadTrackRoute(boolean notifyResult) {
		view.showProgressMessage("正在下载行程，请稍等");
		Single.fromCallable(new CollectTask(this, notifyResult))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onTrackSaved);
	}

	private void onTrackSaved(Boolean saved) throws Exception {
		if (view == null) {
			return;
		}
		view.hideProgress();
		if (saved) {
			view.showMessage("保存成功");
			// Publishes the same detail again so that anything reading trackDetail picks up the
			// newly stored state.
			TripDataInstance.getInstance().trackDetail.setValue(
					TripDataInstance.getInstance().trackDetail.getValue());

		}else {
			// false means the detail, footprints or waypoints were not all loaded yet.
			view.showMessage("行程尚未加载完成");
		}
	}

	/**
	 * Converts seconds to milliseconds and falls back to total duration when the server sent no
	 * moving time. For example, move_duration 0 with duration 3600 gives 3,600,000; move_duration
	 * 3000 gives 3,000,000.
	 */
	private long computeMoveDuration(ResponseTrackDetail track) {
		if (track.move_duration == 0){
			return 1000L * track.duration;
		}else {
			return 1000L * (long)track.move_duration;
		}
	}

	/**
	 * Saves the loaded trip into Realm in one transaction: the track row, then footprints, then
	 * GPS points, committed once at the end. It returns false when any of the three holders is
	 * empty. Otherwise it returns whether waypoints existed. It opens and closes its own Realm,
	 * and download asks for footprint media to be fetched as well.
	 */
	boolean saveTrackData(boolean download) {
		ResponseTrackDetail trackInfoBean = TripDataInstance.getInstance().trackDetail.getValue();
		List<ResponseFootprintDetail> footprintBean = TripDataInstance.getInstance().footprintDetails.getValue();
		ResponseWayPoints wayPointsBean = TripDataInstance.getInstance().wayPoints.getValue();
		if (trackInfoBean == null || footprintBean == null ||wayPointsBean == null) {
			return false;
		}
		Realm asyncRealm = SixfootRealm.getInstance().getRealm();
		beginTransaction(asyncRealm);
		// Starts as the reserved id; it is replaced by an existing row's trackId when one is
		// found, so footprints and points attach to that row.
		long localId = nextLocalId;
		// A track row is written only for local trips or trips the current user created. Other
		// users' footprints and points are still saved under localId, without a track row.
		if (localMode || isCreatedByCurrentUser(trackInfoBean)) {
			RMTrackTable local = TripDataInstance.getInstance().trackTable.getValue();
			if (local == null){
				local = asyncRealm.where(RMTrackTable.class)
						.equalTo("webTrackId", TripDataInstance.getInstance().trackId).findFirst();
			}
			if (local != null){
				localId = local.getTrackId();
			}else if (nextLocalId > 0){
				// New rows are created only when showTripMap reserved an id (nextLocalId > 0).
				local = asyncRealm.createObject(RMTrackTable.class, nextLocalId);
				local.setStartTime(DateTimeUtils.getUTC(trackInfoBean.occurtime));
				local.setCreatorId(UserInfoInstance.instance.getUserInfo().user_id);
				local.setWebTrackId(trackInfoBean.id);
				local.setDuration(trackInfoBean.duration);
				local.setAccumulateDownhill((float)trackInfoBean.accum_downhill);
				local.setAccumulateUphill((float)trackInfoBean.accum_uphill);
				local.setElevationMax(trackInfoBean.elevation_max);
				local.setElevationMin(trackInfoBean.elevation_min);
				// Server speeds are in km/h and are stored as m/s; for example, 18 km/h becomes 5
				// m/s.
				local.setSpeedMax(trackInfoBean.speed_max/3.6f);
				local.setMoveDuration(computeMoveDuration(trackInfoBean));
				local.setDistance(trackInfoBean.distance);
				local.setSpeedAvg(trackInfoBean.avgc/3.6f);
				local.setSpeedPace((long) trackInfoBean.pace);
			}
			// copyTrackDetail runs before the cover is resolved, so a downloaded local cover path
			// overwrites the sketch_url it sets.
			copyTrackDetail(trackInfoBean, local);
			// An http sketch is downloaded and stored as a file path, and a failed download keeps
			// sketch_url. A non-http value is stored as is.
			if (!TextUtils.isEmpty(trackInfoBean.sketch_url)
					&& trackInfoBean.sketch_url.startsWith("http")){
				String thumbnail = downloadToFile(trackInfoBean.sketch_url, ".jpg");
				if (thumbnail != null) {
					local.setCoverImage(thumbnail);
				}
			}else {
				local.setCoverImage(trackInfoBean.sketch_url);
			}
		}

		saveFootprints(localId, footprintBean, asyncRealm, download);

		boolean hasPoint = true;
		if (!CollectionUtils.isEmpty(wayPointsBean.data)) {
			saveGpsPoints(wayPointsBean, asyncRealm, localId);
		}else {
			hasPoint = false;
		}
		// saveFootprints and saveGpsPoints join this transaction through beginTransaction's guard,
		// so this single commit covers all three writes.
		asyncRealm.commitTransaction();
		asyncRealm.close();
		return hasPoint;
	}

	/**
	 * Must run inside a write transaction on the row's Realm. The creator is set to the current
	 * user, not to the server's creator_id. Speeds are divided by 3.6 to go from km/h to m/s.
	 */
	private void copyTrackDetail(ResponseTrackDetail bean, RMTrackTable local) {
		local.setStartPlaceName(bean.start_place_name);
		local.setEndPlaceName(bean.end_place_name);
		local.setDescription(bean.story);
		local.setSportDifficult(bean.difficulty);
		local.setSportType(bean.activity);
		local.setName(bean.name);
		local.setCoverImage(bean.sketch_url);
		local.setCollected(bean.is_collected);


		local.setStartTime(DateTimeUtils.getUTC(bean.occurtime));
		local.setCreatorId(UserInfoInstance.instance.getUserInfo().user_id);
		local.setWebTrackId(bean.id);
		local.setDuration(bean.duration);
		local.setAccumulateDownhill((float)bean.accum_downhill);
		local.setAccumulateUphill((float)bean.accum_uphill);
		local.setElevationMax(bean.elevation_max);
		local.setElevationMin(bean.elevation_min);
		local.setSpeedMax(bean.speed_max/3.6f);
		local.setMoveDuration(computeMoveDuration(bean));
		local.setDistance(bean.distance);
		local.setSpeedAvg(bean.avgc/3.6f);
		local.setSpeedPace((long) bean.pace);
	}

	/**
	 * Local mode overwrites the published track row with the server detail. Remote mode inserts or
	 * updates an RMRemoteTrackTable row keyed by webTrackId, holding the detail and the time of
	 * this visit.
	 */
	private void saveRemoteTrackInfo(long trackId, ResponseTrackDetail info) {
		Realm syncRealm = SixfootRealm.getInstance().getRealm();
		beginTransaction(syncRealm);
		if (localMode) {
			RMTrackTable local = TripDataInstance.getInstance().trackTable.getValue();
			if (local != null) {
				copyTrackDetail(info,local);
			}
		}else {
			RMRemoteTrackTable remoteTrack = syncRealm.where(RMRemoteTrackTable.class)
					.equalTo("webTrackId", trackId).findFirst();
			// The first visit creates the cache row; later visits only refresh its detail and
			// visit time.
			if (remoteTrack == null) {
				remoteTrack = new RMRemoteTrackTable();
				remoteTrack.setWebTrackId(trackId);
				remoteTrack.setInfoJson(info);
				remoteTrack.setLastVisitTime(System.currentTimeMillis());
				syncRealm.copyToRealm(remoteTrack);
			}else {
				remoteTrack.getInfo();
				remoteTrack.setLastVisitTime(System.currentTimeMillis());
				remoteTrack.setInfoJson(info);
			}
		}
		syncRealm.commitTransaction();
		syncRealm.close();
	}

	
	/**
	 * Returns null when the footprint already has an existing local file, so callers keep that
	 * path. Otherwise it downloads a "video" from url and a "pic" from the stored service URL. Any
	 * other kind yields null.
	 */
	private String resolveFootprintPath(RMFootprintTable footprint, String kind, String url) {

		String serviceUrl = footprint.getServiceUrl();
		String path = footprint.getLocalFilePath();
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			return null;
		}
		if ("video".equals(kind)) {
			return downloadToFile(url, ".mp4");
		}
		if ("pic".equals(kind)) {
			return downloadToFile(serviceUrl, ".jpg");
		}
		return null;
	}
	

	
	// The target path is returned, or null when the download failed.
	private String downloadToFile(String src, String suffix) {
		String newFileName = StorageUtils.getFootprintPath(nextLocalId, String.valueOf(System.currentTimeMillis()) + suffix);
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			in = new BufferedInputStream(new URL(src).openStream(), 30 * 1024);
			out = new BufferedOutputStream(new FileOutputStream(new File(newFileName), false), 30 * 1024);
			IOUtils.copy(in, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
		return newFileName;
	}
	


	/**
	 * Plain equality of the server creator id and the logged-in user's id.
	 */
	private boolean isCreatedByCurrentUser(ResponseTrackDetail trackInfoBean){
		return trackInfoBean.creator_id == UserInfoInstance.instance.getUserInfo().user_id;
	}
	
	@Override
	public void hideTripMap() {
		if (!localMode) {
			selectTrip(trackId);
		}
	}
	
	@Override
	public void showProgress() { 
		if (localMode) {
			RealmResults<RMFootprintTable> result = realm.where(RMFootprintTable.class)
					.notEqualTo("syncStatus", (byte) 5)
					.equalTo("trackId", trackId)
					.findAll()
					.sort("time", Sort.ASCENDING);
			TripDataInstance.getInstance().footprints.setValue(result);
		}else {
			deleteTrip(trackId);
		}
	}
	
	/**
	 * If the earliest stored footprint is already on the server, the footprint list is fetched
	 * again by the track's server id. An empty list or an unsynced first footprint does nothing.
	 */
	private void refreshFootprints(RealmResults<RMFootprintTable> array) {
		if (CollectionUtils.isEmpty(array)) {
			return;
		}
		RMFootprintTable first = array.get(0);
		if (first == null || !first.didSyncedToServer()) {
			return;
		}
		
		RMTrackTable local = realm.where(RMTrackTable.class)
				.equalTo("trackId", trackId).findFirst();
		
		if (local != null) {
			deleteTrip(local.getWebTrackId());
		}
	}
	
	@Override
	public void hideProgress() {
		RMTrackTable local = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
		
		if (localMode) {
			if (local.didSyncedToServer()) {
				deleteTrip(local.getWebTrackId());
			}else {
				RealmResults<RMFootprintTable> result = realm.where(RMFootprintTable.class)
						.equalTo("trackId", trackId)
						.findAll()
						.sort("time", Sort.ASCENDING);
				TripDataInstance.getInstance().footprints.setValue(result);
			}
		}else {
			deleteTrip(trackId);
		}
	}
	
	/**
	 * Number of cached remote GPS points for trackId read as a server id.
	 */
	private long countRemotePoints() {
		return realm.where(RMRemotePointTable.class)
				.equalTo("webTrackId", trackId).count();
	}
	
	/**
	 * false when no cached remote track, no footprint object or an empty footprint list exists for
	 * this server id.
	 */
	private boolean hasRemoteFootprints(long trackId) {
		RMRemoteTrackTable track = realm.where(RMRemoteTrackTable.class)
				.equalTo("webTrackId", trackId).findFirst();
		
		if (track == null || track.getFootprint() == null 
				||CollectionUtils.isEmpty(track.getFootprint().data)) {
			return false;
		}
		return true;
	}

	@Override
	public void selectTrip(long trackId) {

		view.showWayPointsLoading();
		SixfootFactory.getService(IServiceTrack.class)
				.getTrackWayPoints(trackId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(res->saveWayPoints(trackId,res))
				.subscribe(new WayPointsObserver(this, trackId));
	}

	/**
	 * Points are persisted only in local mode, with a non-empty list and an attached view.
	 * saveGpsPoints opens the transaction and this method commits it.
	 */
	private ResponseWayPoints saveWayPoints(long trackId, ResponseWayPoints data) throws Exception {
		if (!CollectionUtils.isEmpty(data.data)) {
			if (view == null) {
				return data;
			}
			if (localMode) {
				Realm asyncRealm = SixfootRealm.getInstance().getRealm();
				saveGpsPoints(data, asyncRealm, trackId);
				asyncRealm.commitTransaction();
				asyncRealm.close();
			}
		}
		return data;
	}

	/**
	 * Publishes the local row linked to this server id, or null when none is stored.
	 */
	private void updateTrackValue(long trackId) {
		TripDataInstance.getInstance().trackTable.setValue(
				realm.where(RMTrackTable.class).equalTo("webTrackId", trackId).findFirst());
	}
	
	

	@Override
	public void deleteTrip(long trackId) {


		view.showFootprintsLoading();
		SixfootFactory.getService(IServiceTrack.class)
				.getTrackFootprints(trackId,-1)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(this::convertFootprintsToRealm)
				.subscribe(new FootprintListObserver(this));
	}
	
	/**
	 * Failed responses pass through untouched. In local mode, a successful list is merged into
	 * Realm through a Realm opened and closed just for this call.
	 */
	private ResponseBase<List<ResponseFootprintDetail>> convertFootprintsToRealm(ResponseBase<List<ResponseFootprintDetail>> data)throws Exception {

		LogUtils.d("convert pointsJson to realm");
		if (!data.ret){
			return data;
		}
		if (localMode) {
			Realm opRealm = SixfootRealm.getInstance().getRealm();
			syncFootprintList(data.data,opRealm);
			opRealm.close();
		}
		return data;
	}
	
	/**
	 * The caller must hold a write transaction, since paths are written on managed rows. Each
	 * download blocks, so the method needs a background thread. Rows that already have an existing
	 * file keep their path.
	 */
	void fillFootprintPaths(long trackId, Realm realm) {
		RealmResults<RMFootprintTable> list = realm.where(RMFootprintTable.class)
				.equalTo("trackId", trackId).findAll();
		for (RMFootprintTable footprint : list) {
			String kind = RecordHelper.getLocalFootprintType(footprint.getKind());
			String newPath = resolveFootprintPath(footprint, kind, footprint.getServiceUrl());
			if (!TextUtils.isEmpty(newPath)) {
				footprint.setLocalFilePath(newPath);
			}
		}
	}
	
	/**
	 * Opens or joins a transaction and leaves it for the caller to commit, including on an empty
	 * list. Rows are matched by server id (webId), and only new rows get trackId. Example: with a
	 * highest id of 10 and three items, candidate ids are 11, 12 and 13; if the second matches an
	 * existing row, 12 goes unused.
	 */
	private void saveFootprints(long trackId, List<ResponseFootprintDetail> list, Realm realm, boolean download) {
		beginTransaction(realm);
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		
		Number local = realm.where(RMFootprintTable.class).max("id");
		long localId = local == null ? 0 : local.longValue();

		for (ResponseFootprintDetail footprintBean : list) {
			++localId;

			RMFootprintTable footprint = realm.where(RMFootprintTable.class)
					.equalTo("webId", footprintBean.id).findFirst();
			if (footprint == null) {
				footprint = realm.createObject(RMFootprintTable.class, localId);
				footprint.setTrackId(trackId);
			}
			footprint.setLatitude(footprintBean.latitude);
			footprint.setLongitude(footprintBean.longitude);
			footprint.setAltitude(footprintBean.elevation);
			footprint.setDescription(footprintBean.title
					+ footprintBean.content);
			footprint.setDistance(footprintBean.length);
			footprint.setWebId(footprintBean.id);
			footprint.setAddress(footprintBean.place_name);
			footprint.setServiceUrl(footprintBean.gallery_url);
			// Status 3 is the state updateRemoteFootprints sets after a successful server update.
			footprint.setSyncStatus((byte) 3);
			// Server time is in seconds; it is stored in milliseconds.
			footprint.setTime(footprintBean.occurtime * 1000L);
			footprint.setKind(RecordHelper
					.getLocalFootprintType(footprintBean.content_type));
			String localPath = null;
			// Media are fetched only when asked, so saving without download leaves the local path
			// unchanged.
			if (download) {
				localPath = resolveFootprintPath(footprint, footprintBean.content_type, footprintBean.extend_url);
			}
			if (!TextUtils.isEmpty(localPath)) {
				footprint.setLocalFilePath(localPath);
			}
		}
	}
	

	/**
	 * Replaces all GPS points of trackId inside a transaction that it opens or joins; the caller
	 * commits. Each waypoint array holds time, latitude, longitude, altitude and speed in km/h at
	 * indexes 0 to 4; for example, a speed of 36 becomes 10 m/s.
	 */
	public void saveGpsPoints(ResponseWayPoints data, Realm realm, long trackId) {
		beginTransaction(realm);
		realm.where(RMGpsPointTable.class)
				.equalTo("trackId", trackId).findAll().deleteAllFromRealm();
		
		for (double[] array : data.data) {
			RMGpsPointTable point = new RMGpsPointTable();
			point.setTime(DateTimeUtils.getUTC((long)array[0]));
			point.setLatitude(array[1]);
			point.setLongitude(array[2]);
			point.setAltitude(array[3]);
			point.setSpeed((float) (array[4] / 3.6f));
			point.setTrackId(trackId);
			realm.copyToRealm(point);
		}
	}
	
	/**
	 * Merges the server footprint list into an uploaded local track. Rows with status 1 are left
	 * out of the comparison. Matched rows take the server's text, address, URL and altitude.
	 * Unmatched server items become new rows, and local rows the server no longer lists are
	 * deleted. With no comparable local rows, nothing is merged.
	 */
	private void syncFootprintList(List<ResponseFootprintDetail> array, Realm opRealm) {
		boolean found;
		RMTrackTable rmTrackTable = opRealm.where(RMTrackTable.class)
				.equalTo("trackId", trackId).findFirst();

		if (rmTrackTable.didSyncedToServer()) {
			RealmResults<RMFootprintTable> result = opRealm.where(RMFootprintTable.class)
					.equalTo("trackId", rmTrackTable.getTrackId())
					.notEqualTo("syncStatus", (byte) 1).findAll();
			// The transaction is opened and committed even when nothing changes.
			beginTransaction(opRealm);
			if (!CollectionUtils.isEmpty(result)) {

				for (ResponseFootprintDetail bean : array) {
					found = false;
					for (RMFootprintTable footprintTable : result) {
						if (bean.id == footprintTable.getWebId()){
							found = true;
							footprintTable.setDescription(bean.title + bean.content);
							footprintTable.setAddress(bean.place_name);
							footprintTable.setServiceUrl(bean.gallery_url);
							footprintTable.setAltitude(bean.elevation);
							footprintTable.setSyncStatus((byte) 3);
						}
					}



					if (!found) {
						Number local = opRealm.where(RMFootprintTable.class)
								.max("id");
						// The id is recomputed for each insert so rows added in this transaction
						// are counted. A highest id of 20 gives 21, and an empty table gives 2.
						long localId = (local != null ? local.longValue() : 1) + 1;
						RMFootprintTable tableNew = new RMFootprintTable();
						tableNew.setId(localId);
						tableNew.setWebId(bean.id);
						tableNew.setServiceUrl(bean.gallery_url);
						tableNew.setDescription(bean.title + bean.content);
						tableNew.setSyncStatus((byte) 3);
						tableNew.setTime(bean.occurtime * 1000L);
						tableNew.setDistance(bean.length);
						tableNew.setLatitude(bean.latitude);
						tableNew.setLongitude(bean.longitude);
						tableNew.setAltitude(bean.elevation);
						tableNew.setTrackId(trackId);
						tableNew.setAddress(bean.place_name);
						tableNew.setSyncStatus((byte) 3);
						opRealm.copyToRealmOrUpdate(tableNew);
					}
				}
				
				// Second pass: rows whose server id is absent from the response are removed, so
				// the local list mirrors the server.
				for (RMFootprintTable rmFootprintTable : result) {
					found = false;
					for (ResponseFootprintDetail bean : array) {
						if (rmFootprintTable.getWebId() == bean.id) {
							found = true;
						}
					}
					if (!found){
						rmFootprintTable.deleteFromRealm();
					}
				}
			}
			opRealm.commitTransaction();
		}
	}

	@Override
	public void bindContext(Context context) {
		if (UserInfoInstance.instance.isGuestUser()){
			WebViewWithToolBarActivity.navigationToLogin(context);
			return;
		}
		 RMTrackTable localTrack = TripDataInstance.getInstance().trackTable.getValue();
		 long trackId = 0;
		 if (localTrack != null){
			 trackId = localTrack.getWebTrackId();
		 }
		 ResponseTrackDetail remoteTrack = TripDataInstance.getInstance().trackDetail.getValue();
		 if (remoteTrack != null){
			 trackId = remoteTrack.id;
		 }else if (TripDataInstance.getInstance().trackTable.getValue() != null){
			 trackId = TripDataInstance.getInstance().trackTable.getValue().getWebTrackId();
		 }
		 if (trackId == 0){
			view.showMessage("该行程还未上传");
			return;
		 }

		 if (localTrack != null){
		 	if (localTrack.isCollected()){
		 		unCollectTrack(trackId);
			}else {
		 		collectTrack(trackId);
			}
		 }else if (remoteTrack !=  null){
			 if (remoteTrack.is_collected){
				 unCollectTrack(trackId);
			 }else {
				 collectTrack(trackId);
			 }
		 }
	}

	/**
	 * The local state is flipped before the request, so the screen updates at once;
	 * CollectObserver handles the reply.
	 */
	private void collectTrack(long trackId) {
		updateCollectedState(true);
		SixfootFactory.getService(IServiceTrack.class)
				.collect(trackId,"")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CollectObserver(this));
	}


	/**
	 * Same optimistic order as collectTrack; UncollectObserver handles the reply.
	 */
	public void unCollectTrack(long trackId) {
		updateCollectedState(false);
		SixfootFactory.getService(IServiceTrack.class)
				.unCollect(trackId,"")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new UncollectObserver(this));
	}

	/**
	 * Only one source is updated: the remote detail if loaded, otherwise the local row. The remote
	 * favorite count moves by one; for example, 5 becomes 6 on collect and 4 on uncollect.
	 */
	void updateCollectedState(boolean collected) {
		ResponseTrackDetail remote = TripDataInstance.getInstance().trackDetail.getValue();
		RMTrackTable local = TripDataInstance.getInstance().trackTable.getValue();

		if (remote != null){
			remote.is_collected = collected;
			remote.favorite_times += collected? 1:-1;
			TripDataInstance.getInstance().trackDetail.setValue(remote);
		}else if (local != null){
			// The local row belongs to the UI Realm, so the write happens there on the calling
			// thread.
			beginTransaction(realm);
			local.setCollected(collected);
			realm.commitTransaction();
			TripDataInstance.getInstance().trackTable.setValue(local);
		}
	}

	@Override
	public void onActivityReady(AppCompatActivity activity, boolean activityTrip) {
		if (UserInfoInstance.instance.isGuestUser()){
			WebViewWithToolBarActivity.navigationToLogin(activity);
			return;
		}
		RMTrackTable trackTable = realm.where(RMTrackTable.class)
				.equalTo("trackId", trackId).findFirst();
		if (trackTable.getSyncStatus() == 4 || activityTrip) {
			if (TextUtils.isEmpty(trackTable.getName())) {
				view.showMessage("请先填写行程名称");
				TrackInfoEditActivity.Companion.start(activity);
			} else if (TextUtils.isEmpty(trackTable.getSportType())) {
				view.showMessage("请选择运动类型");
				TrackInfoEditActivity.Companion.start(activity);
			} else if (TextUtils.isEmpty(trackTable.getSportDifficult())) {
				view.showMessage("请选择难度");
				TrackInfoEditActivity.Companion.start(activity);
			} else {
				String name = TextUtils.isEmpty(trackTable.getName()) ? "未命名" : trackTable.getName();
				String story = TextUtils.isEmpty(trackTable.getDescription()) ? "" : trackTable.getDescription();
				String sportType = TextUtils.isEmpty(trackTable.getSportType()) ? "" : trackTable.getSportType();
				String difficulty = TextUtils.isEmpty(trackTable.getSportDifficult()) ? "" : trackTable.getSportDifficult();
				Single<ResponseTrackUpload> singleUpload;
				long webTrackId = trackTable.getWebTrackId();
				// A track that already has a server id is updated in place, except for activity
				// trips, which are always created as a new server trip.
				if (webTrackId > 0 && !activityTrip) {
					view.showProgressMessage("正在同步行程，请稍等");
					singleUpload = uploadExistingTrack(
							webTrackId, name, story, difficulty, sportType, trackTable.getCoverImage(), trackTable.isContinueRecord());
				} else {
					view.showProgressMessage("正在上传行程，请稍等");
					singleUpload = uploadNewTrack(name, story, difficulty, sportType, trackTable.getCoverImage());
				}
				// TripUploadObserver receives the row and the earlier server id; a null result
				// from the send methods surfaces there as an error from fromCallable.
				singleUpload
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new TripUploadObserver(this, trackTable, webTrackId, activityTrip, activity));
			}
		} else {
			syncFootprints();
		}
	}

	/**
	 * Counts by TripDataInstance's trackId, not the field. Status 4 marks edited footprints and
	 * status 5 deleted ones, matching what syncAllFootprints sends. With none pending, nothing is
	 * shown or sent.
	 */
	final void syncFootprints() {
		long failed = realm.where(RMFootprintTable.class)
				.equalTo("trackId", TripDataInstance.getInstance().trackId)
				.beginGroup()
				.equalTo("syncStatus", (byte) 4)
				.or()
				.equalTo("syncStatus", (byte) 5)
				.endGroup()
				.count();
		if (failed == 0) {
			return;
		}

		view.showProgressMessage("正在同步脚印，请稍等");
		Single.fromCallable(this::syncAllFootprints)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onSyncFinished);
	}
	/**
	 * Runs on the io thread with its own Realm. Edits are pushed first, and deletions are sent
	 * only if every edit succeeded.
	 */
	private String syncAllFootprints() throws Exception {
		Realm opRealm = SixfootRealm.getInstance().getRealm();

		long modified = opRealm.where(RMFootprintTable.class)
				.equalTo("trackId", TripDataInstance.getInstance().trackId)
				.equalTo("syncStatus", (byte) 4)
				.count();
		long undeletes = opRealm.where(RMFootprintTable.class)
				.equalTo("trackId", TripDataInstance.getInstance().trackId)
				.equalTo("syncStatus", (byte) 5)
				.count();
		String error = "";
		if (modified > 0) {
			error = updateRemoteFootprints(opRealm);
		}

		if (TextUtils.isEmpty(error) && undeletes > 0) {
			error = deleteRemoteFootprints(opRealm);
		}
		// RxJava 2 does not allow fromCallable to return null, so success becomes the empty
		// string.
		if (TextUtils.isEmpty(error)) {
			error = "";
		}

		opRealm.close();
		return error;
	}

	private void onSyncFinished(String error) throws Exception {
		if (view == null) {
			return;
		}
		// An empty result shows a success message; otherwise the error text is shown.
		view.showMessage(TextUtils.isEmpty(error) ? "同步成功" : error);
		// Publishes the same row again so the screen picks up the changed statuses.
		TripDataInstance.getInstance().trackTable.setValue(TripDataInstance.getInstance().trackTable.getValue());
		view.hideProgress();
	}

	/**
	 * Returns the server description on failure, an error message after an IOException, and
	 * null otherwise.
	 */
	private String deleteRemoteFootprints(Realm opRealm) {
		// Needs at least one status 5 row, because the trailing comma is removed by index;
		// syncAllFootprints checks the count first. Server ids 12 and 15 become "12,15".
		com.brivelin.sixfoot.http.response.ResponseBase response;
		RealmResults<RMFootprintTable> undeletes = opRealm.where(RMFootprintTable.class)
				.equalTo("trackId", TripDataInstance.getInstance().trackId)
				.equalTo("syncStatus", (byte) 5).findAll();

		StringBuilder builder = new StringBuilder();
		for (RMFootprintTable u : undeletes) {
			builder.append(u.getWebId()).append(",");
		}
		builder.deleteCharAt(builder.length() - 1);

		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(SixfootRetrofit.CacheInterceptor)
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(1, TimeUnit.MINUTES)
				.writeTimeout(1, TimeUnit.MINUTES)
				.build();

		RequestBody body = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("ids", builder.toString())
				.build();

		Request request = new Request.Builder()
				.url(SixfootRetrofit.domain + "client2/footprints/delete/")
				.post(body)
				.build();
		try {
			Response s = client.newCall(request).execute();
			response = GsonSingleton.getGson().fromJson(s.body().string(), com.brivelin.sixfoot.http.response.ResponseBase.class);
			// Local rows are removed only after the server confirms; a failure keeps them at
			// status 5 for the next sync.
			if (!response.success) {
				return response.description;
			}else {
				beginTransaction(opRealm);
				for (RMFootprintTable table : undeletes) {
					table.deleteFromRealm();
				}
				opRealm.commitTransaction();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "脚印同步错误\n错误信息：" + e.getMessage();
		}
		return null;
	}

	/**
	 * Posts one footprint at a time and stops at the first server failure. Each success is set to
	 * status 3 and closed before the next post. An IOException stops the loop and returns an
	 * error message.
	 */
	private String updateRemoteFootprints(Realm opRealm) {
		// The form sends the description as title, a fixed "public" permission, empty content and
		// the edit time in seconds.
		RealmResults<RMFootprintTable> updates = opRealm.where(RMFootprintTable.class)
				.equalTo("trackId", TripDataInstance.getInstance().trackId)
				.equalTo("syncStatus", (byte) 4).findAll();
		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(SixfootRetrofit.CacheInterceptor)
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(1, TimeUnit.MINUTES)
				.writeTimeout(1, TimeUnit.MINUTES)
				.build();
		for (RMFootprintTable table : updates) {
			RequestBody body = new MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("footprint_id", String.valueOf(table.getWebId()))
					.addFormDataPart("title", table.getDescription())
					.addFormDataPart("permission", "public")
					.addFormDataPart("content", "")
					.addFormDataPart("edit_time", String.valueOf(System.currentTimeMillis() / 1000))
					.build();

			Request request = new Request.Builder()
					.url(SixfootRetrofit.domain + "client2/footprint/" + table.getWebId() + "/update/")
					.post(body)
					.build();

			try {
				Response response = client.newCall(request).execute();
				com.brivelin.sixfoot.http.response.ResponseBase r = GsonSingleton.getGson()
						.fromJson(response.body().string(), com.brivelin.sixfoot.http.response.ResponseBase.class);
				if (!r.success) {
					return "脚印同步错误\n脚印名称：" + table.getDescription() + "\n错误信息：" + r.description;
				}else {
					// Each success commits on its own, so earlier footprints stay at status 3 if a
					// later one fails.
					beginTransaction(opRealm);
					table.setSyncStatus((byte) 3);
					opRealm.commitTransaction();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return "脚印同步错误\n脚印名称：" + table.getDescription() + "\n错误信息：" + e.getMessage();
			}
		}
		return null;
	}

	/**
	 * Retrofit form of the same update with the same fields. NoopObserver receives the reply.
	 */
	private void modifyFootprintOnServer(RMFootprintTable footprintTable) {
		SixfootFactory.getService(IServiceFootprint.class)
				.modifyFootprint(footprintTable.getWebId(),footprintTable.getDescription(),"public","", System.currentTimeMillis()/1000)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NoopObserver(this));
	}

	/**
	 * Asks the server about trip s; CheckPopupObserver handles the reply.
	 */
	public void checkTripPresent(long s){
		SixfootFactory.getService(IServiceTrack.class)
				.tripCheckPresent(s)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CheckPopupObserver(this));
	}

	/**
	 * Returns every footprint of the track to the never-uploaded state: status 1, server id 0 and
	 * no service URL.
	 */
	void resetFootprints(RMTrackTable rmTrackTable) {
		RealmResults<RMFootprintTable> footprints = realm.where(RMFootprintTable.class).equalTo("trackId", rmTrackTable.getTrackId()).findAll();
		if (CollectionUtils.isEmpty(footprints)) {
			return;
		}

		beginTransaction(realm);
		for (RMFootprintTable footprint : footprints) {
			footprint.setSyncStatus((byte) 1);
			footprint.setWebId(0);
			footprint.setServiceUrl("");
		}
		realm.commitTransaction();
	}

	/**
	 * Realm refuses a second beginTransaction on the same instance, so helpers that call this can
	 * join a transaction already opened by their caller.
	 */
	void beginTransaction(Realm realm) {
		if (!realm.isInTransaction()) {
			realm.beginTransaction();
		}
	}


	/**
	 * Nothing runs until subscription; onActivityReady subscribes on the io scheduler.
	 */
	private Single<ResponseTrackUpload> uploadNewTrack(String name, String story, String difficulty, String sportType, String cover) {

		return Single.fromCallable(() -> runNewTrackUpload(name, story, difficulty, sportType, cover));
	}

	private ResponseTrackUpload runNewTrackUpload(String name, String story, String difficulty, String sportType, String cover) throws Exception {

		return sendNewTrack(name, story,difficulty, sportType, cover);
	}

	private Single<ResponseTrackUpload> uploadExistingTrack(long webTrackId, String name, String story, String difficulty, String sportType, String cover, boolean continueRecord) {
		return Single.fromCallable(() -> runTrackUpdate(webTrackId, name, story,difficulty, sportType, cover, continueRecord));
	}

	private ResponseTrackUpload runTrackUpdate(long webTrackId, String name, String story,String difficulty, String sportType, String cover, boolean continueRecord) throws Exception {
		return sendTrackUpdate(webTrackId, name, story, difficulty, sportType, cover, continueRecord);
	}

	/**
	 * Updates an existing server trip from the local track. The points are exported to a CSV named
	 * after trackId, and the bounding box comes from min/max queries. Units are converted back for
	 * the server: m/s times 3.6 gives km/h, and milliseconds divided by 1000 give seconds. It
	 * returns null with no points, with a ret of false, or on any throwable.
	 */
	private ResponseTrackUpload sendTrackUpdate(long webTrackId, String name, String story, String difficulty, String sportType, String cover, boolean continueRecord) {
		File track = new File(StorageUtils.getTempDir() + trackId + ".csv");
		TrackPointExporter.INSTANCE.exportTrack(track, trackId);
		String timezone = Calendar.getInstance().getTimeZone().getID();
		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(SixfootRetrofit.CacheInterceptor)
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(2, TimeUnit.MINUTES)
				.writeTimeout(2, TimeUnit.MINUTES).build();
		Realm opRealm = SixfootRealm.getInstance().getRealm();
		RMTrackTable track_table = opRealm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
		RealmResults<RMGpsPointTable> points = opRealm.where(RMGpsPointTable.class)
				.equalTo("trackId", trackId).sort("time", Sort.ASCENDING).findAll();
		// Without points, no bounds or endpoints exist, so nothing is sent.
		if (points.isEmpty()) {
			opRealm.close();
			return null;
		}
		double minLatitude = opRealm.where(RMGpsPointTable.class)
				.equalTo("trackId", trackId).min("latitude").doubleValue();
		double minLongitude = opRealm.where(RMGpsPointTable.class)
				.equalTo("trackId", trackId).min("longitude").doubleValue();
		double maxLatitude = opRealm.where(RMGpsPointTable.class)
				.equalTo("trackId", trackId).max("latitude").doubleValue();
		double maxLongitude = opRealm.where(RMGpsPointTable.class)
				.equalTo("trackId", trackId).max("longitude").doubleValue();
		RMGpsPointTable point_start = points.first();
		RMGpsPointTable point_end = points.last();

		int pointCount = points.size();

		MultipartBody.Builder body = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("title", name)
				.addFormDataPart("activity", sportType)
				.addFormDataPart("difficulty", difficulty)
				.addFormDataPart("story", story)
				.addFormDataPart("device", "android_client")
				.addFormDataPart("timezone", timezone)
				.addFormDataPart("length", TrackDataFormater.formatDistanceKm(track_table.getDistance()))
				.addFormDataPart("duration", String.valueOf(track_table.getDuration()))
				.addFormDataPart("accum_uphill", String.valueOf((int) Math.floor(track_table.getAccumulateUphill())))
				.addFormDataPart("accum_downhill", String.valueOf((int) Math.floor(track_table.getAccumulateDownhill())))
				.addFormDataPart("speed_max", String.valueOf(track_table.getSpeedMax() * 3.6))
				.addFormDataPart("elevation_min", String.valueOf((int) track_table.getElevationMin()))
				.addFormDataPart("elevation_max", String.valueOf((int) track_table.getElevationMax()))
				.addFormDataPart("point_count", String.valueOf(pointCount))
				.addFormDataPart("avgc", TrackDataFormater.formatSpeed(track_table.getSpeedAvg()))
				.addFormDataPart("pace", String.valueOf(track_table.getSpeedPace()))
				.addFormDataPart("lat_min", String.valueOf(minLatitude))
				.addFormDataPart("lon_min", String.valueOf(minLongitude))
				.addFormDataPart("lat_max", String.valueOf(maxLatitude))
				.addFormDataPart("lon_max", String.valueOf(maxLongitude))
				.addFormDataPart("move_duration", String.valueOf(track_table.getMoveDuration() / 1000))
				.addFormDataPart("start_place_lat", String.valueOf(point_start.getLatitude()))
				.addFormDataPart("start_place_lon", String.valueOf(point_start.getLongitude()))
				.addFormDataPart("end_place_lat", String.valueOf(point_end.getLatitude()))
				.addFormDataPart("end_place_lon", String.valueOf(point_end.getLongitude()))
				.addFormDataPart("occurtime", String.valueOf(track_table.getStartTime() / 1000));

		// The point file is attached only for a continued recording; otherwise only the trip
		// fields change.
		if (continueRecord){
			RequestBody track_file = RequestBody.create(MediaType.parse("multipart/form-data"), track);
			body = body.addFormDataPart("trackfile", "track.csv", track_file);
		}
		RequestBody requestBody = body.build();

		Request request = new Request.Builder()
				.url(SixfootRetrofit.domain + "api/v3/trip/" + webTrackId + "/update/")
				.post(requestBody)
				.build();

		try {
			// The cover is sent first, and only when it is an existing local file, not a URL.
			if (!TextUtils.isEmpty(cover) && new File(cover).exists()) {
				uploadCover(
						webTrackId,
						cover,
						client);
			}
			Response s = client.newCall(request).execute();
			String json = s.body().string();
			ResponseTrackUpload db = GsonSingleton.getGson().fromJson(json, ResponseTrackUpload.class);
			if (db.ret){
				LogUtils.d(json);
				return db;
			}else {
				return null;
			}

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// deleteOnExit only schedules removal for when the VM exits, so the CSV stays in the
			// temp directory until then.
			track.deleteOnExit();
			opRealm.close();
		}
		return null;
	}

	/**
	 * Shrinks the cover into a temporary JPEG and uploads it through
	 * FootprintUploadTask2.uploadToQiniu to the "image-sixfoot" bucket. On success it posts the
	 * key to the trip's update endpoint. The key is "tripcover/" plus the formatted time, an
	 * underscore, the first five UUID characters in upper case and ".jpg". The temporary file is
	 * deleted whether or not the upload worked, and the reply is only logged.
	 */
	private void uploadCover(long trackId, String cover, OkHttpClient client) throws IOException {
		UploadManager quick = new UploadManager();
		String path = StorageUtils.getThumbnailPath(System.currentTimeMillis() + ".jpg");
		File thumb = new File(path);
		ImageUtils.saveBitmap(ImageUtils.decodeSampledBitmap(cover, 2048, 2048), path, 1024);
		String time = new SimpleDateFormat("yyyy/MM/dd/HHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
		String randomStr = UUID.randomUUID().toString().substring(0, 5).toUpperCase();
		String key = String.format(Locale.getDefault(), "tripcover/%s_%s.jpg", time, randomStr);
		boolean uploaded = FootprintUploadTask2.uploadToQiniu(client, quick, thumb, key, "image-sixfoot");
		thumb.delete();
		if (uploaded) {
			RequestBody body = new MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("cover_key", key)
					.build();

			Request request = new Request.Builder()
					.url(SixfootRetrofit.domain + "api/v3/trip/" + trackId + "/update/")
					.post(body)
					.build();
			Response response = client.newCall(request).execute();
			LogUtils.d(response.body().string());
		}
	}

	/**
	 * Creates a server trip from the local track with the same fields as sendTrackUpdate, and the
	 * CSV point file is always attached. The cover goes up after creation, using the returned id.
	 * A cover failure is logged and does not fail the upload. Any other throwable returns null.
	 */
	private ResponseTrackUpload sendNewTrack(String name, String story, String difficulty,String sportType, String cover) {
		File track = new File(StorageUtils.getTempDir() + trackId + ".csv");
		TrackPointExporter.INSTANCE.exportTrack(track, trackId);
		String timezone = Calendar.getInstance().getTimeZone().getID();
		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(SixfootRetrofit.CacheInterceptor)
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(2, TimeUnit.MINUTES)
				.writeTimeout(2, TimeUnit.MINUTES).build();

		Realm opRealm = SixfootRealm.getInstance().getRealm();

		RMTrackTable track_table = opRealm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
		RealmResults<RMGpsPointTable> points = opRealm.where(RMGpsPointTable.class)
				.equalTo("trackId", trackId)
				.sort("time", Sort.ASCENDING)
				.findAll();
		double minLatitude = opRealm.where(RMGpsPointTable.class)
				.equalTo("trackId", trackId)
				.min("latitude").doubleValue();
		double minLongitude = opRealm.where(RMGpsPointTable.class)
				.equalTo("trackId", trackId)
				.min("longitude").doubleValue();
		double maxLatitude = opRealm.where(RMGpsPointTable.class)
				.equalTo("trackId", trackId)
				.max("latitude").doubleValue();
		double maxLongitude = opRealm.where(RMGpsPointTable.class)
				.equalTo("trackId", trackId)
				.max("longitude").doubleValue();
		RMGpsPointTable point_start = points.first();
		RMGpsPointTable point_end = points.last();

		int pointCount = points.size();

		MultipartBody.Builder body = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("title", name)
				.addFormDataPart("activity", sportType)
				.addFormDataPart("difficulty", difficulty)
				.addFormDataPart("story", story)
				.addFormDataPart("device", "android_client")
				.addFormDataPart("timezone", timezone)
				.addFormDataPart("length", TrackDataFormater.formatDistanceKm(track_table.getDistance()))
				.addFormDataPart("duration", String.valueOf(track_table.getDuration()))
				.addFormDataPart("accum_uphill", String.valueOf((int) Math.floor(track_table.getAccumulateUphill())))
				.addFormDataPart("accum_downhill", String.valueOf((int) Math.floor(track_table.getAccumulateDownhill())))
				.addFormDataPart("speed_max", String.valueOf(track_table.getSpeedMax() * 3.6))
				.addFormDataPart("elevation_min", String.valueOf((int) track_table.getElevationMin()))
				.addFormDataPart("elevation_max", String.valueOf((int) track_table.getElevationMax()))
				.addFormDataPart("point_count", String.valueOf(pointCount))
				.addFormDataPart("avgc", TrackDataFormater.formatSpeed(track_table.getSpeedAvg()))
				.addFormDataPart("pace", String.valueOf(track_table.getSpeedPace()))
				.addFormDataPart("lat_min", String.valueOf(minLatitude))
				.addFormDataPart("lon_min", String.valueOf(minLongitude))
				.addFormDataPart("lat_max", String.valueOf(maxLatitude))
				.addFormDataPart("lon_max", String.valueOf(maxLongitude))
				.addFormDataPart("move_duration", String.valueOf(track_table.getMoveDuration() / 1000))
				.addFormDataPart("start_place_lat", String.valueOf(point_start.getLatitude()))
				.addFormDataPart("start_place_lon", String.valueOf(point_start.getLongitude()))
				.addFormDataPart("end_place_lat", String.valueOf(point_end.getLatitude()))
				.addFormDataPart("end_place_lon", String.valueOf(point_end.getLongitude()))
				.addFormDataPart("occurtime", String.valueOf(track_table.getStartTime() / 1000));

		RequestBody track_file = RequestBody.create(MediaType.parse("multipart/form-data"), track);
		body = body.addFormDataPart("trackfile", "track.csv", track_file);

		RequestBody requestBody = body.build();

		Request request = new Request.Builder()
				.url(SixfootRetrofit.domain + "api/v3/trip/create/")
				.post(requestBody)
				.build();

		ResponseTrackUpload db;
		try {
			Response s = client.newCall(request).execute();
			String json = s.body().string();
			db = GsonSingleton.getGson().fromJson(json, ResponseTrackUpload.class);
			if (db.ret && !TextUtils.isEmpty(cover)) {
				try {
					uploadCover(
							db.id,
							cover,
							client);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			track.deleteOnExit();
			LogUtils.d(json);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			opRealm.close();
		}
		return db;
	}
	@Override
	public void refreshView() {
		if (localMode) {
			if (TripDataInstance.getInstance().trackTable.getValue() == null 
					|| TripDataInstance.getInstance().trackTable.getValue().didSyncedToServer()) {

				long draftFootprintCount = realm.where(RMFootprintTable.class)
						.equalTo("trackId", trackId)
						.equalTo("syncStatus", (byte) 1)
						.count();

				int toBeUploaded = countUnsyncedFootprints();
				if (toBeUploaded > 0) {
					view.showNeedSyncCount(toBeUploaded);
				}else if (draftFootprintCount > 0) {
					view.showNeedUploadCount((int)draftFootprintCount);
				}
			}
		}
	}

	@Override
	public void updateMenu() {
		boolean collect = localMode ? realm.where(RMReferenceTrackTable.class).equalTo("trackId", trackId).count() > 0
				: (realm.where(RMReferenceTrackTable.class).equalTo("webTrackId", trackId).count() > 0);
		TripDataInstance.getInstance().collected.setValue(collect);
		view.refreshView();
	}

	@Override
	public void unbindContext(Context context) {
		if (TripDataInstance.getInstance().collected.getValue() ==null){
			return;
		}
		final boolean value = !TripDataInstance.getInstance().collected.getValue();
		view.showProgressMessage("正在加入循迹");
		Single.fromCallable(()->setReferenceTrack(value))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new AddToTripObserver(this, value, context));

	}

	/**
	 * Adds or removes the reference row in one transaction on its own Realm. For a remote trip,
	 * adding first copies the loaded waypoints. Without waypoints it returns false and no
	 * reference is stored, though the transaction still commits. Removing a remote trip also drops
	 * its cached points and detail.
	 */
	private Boolean setReferenceTrack(boolean collected) throws Exception {
		boolean s = true;
		Realm trackRealm = SixfootRealm.getInstance().getRealm();
		trackRealm.beginTransaction();
		if (collected) {
			RMReferenceTrackTable referenceTrack =  new RMReferenceTrackTable();
			if (localMode) {
				referenceTrack.setTrackId(trackId);
			}else {
				referenceTrack.setWebTrackId(trackId);
				s = saveRemoteWayPoints(trackRealm);
			}
			if (s) {
				trackRealm.copyToRealm(referenceTrack);
			}
		}else {
			if (localMode) {
				trackRealm.where(RMReferenceTrackTable.class)
						.equalTo("trackId", trackId)
						.findAll().deleteAllFromRealm();
			}else {
				trackRealm.where(RMReferenceTrackTable.class)
						.equalTo("webTrackId", trackId)
						.findAll().deleteAllFromRealm();
				trackRealm.where(RMRemotePointTable.class)
						.equalTo("webTrackId", trackId)
						.findAll().deleteAllFromRealm();
				trackRealm.where(RMRemoteTrackTable.class)
						.equalTo("webTrackId", trackId)
						.findAll().deleteAllFromRealm();
			}
		}
		trackRealm.commitTransaction();
		trackRealm.close();
		return s;
	}

	/**
	 * Returns false when no waypoints are loaded. Otherwise it upserts the cached detail and
	 * replaces all cached points for this server id, converting speed from km/h to m/s. Runs
	 * inside the caller's transaction.
	 */
	private boolean saveRemoteWayPoints(Realm asyncRealm) {

		ResponseWayPoints info = TripDataInstance.getInstance().wayPoints.getValue();
		if (info == null || info.data == null || info.data.size() == 0) {
			return false;
		}
		ResponseTrackDetail trackInfo = TripDataInstance.getInstance().trackDetail.getValue();
		RMRemoteTrackTable remoteTrack = asyncRealm.where(RMRemoteTrackTable.class)
				.equalTo("webTrackId", trackId).findFirst();

		if (remoteTrack == null) {
			remoteTrack = new RMRemoteTrackTable();
			remoteTrack.setWebTrackId(trackId);
			remoteTrack.setInfoJson(trackInfo);
			remoteTrack.setLastVisitTime(System.currentTimeMillis());
			asyncRealm.copyToRealm(remoteTrack);
		}else {
			remoteTrack.setInfoJson(trackInfo);
		}
		asyncRealm.where(RMRemotePointTable.class)
				.equalTo("webTrackId", trackId)
				.findAll().deleteAllFromRealm();
		for (double[] array : info.data) {
			RMRemotePointTable remotePoint = new RMRemotePointTable();
			remotePoint.setTime(DateTimeUtils.getUTC((long)array[0]));
			remotePoint.setLatitude(array[1]);
			remotePoint.setLongitude(array[2]);
			remotePoint.setAltitude(array[3]);
			remotePoint.setSpeed((float) (array[4] / 3.6f));
			remotePoint.setWebTrackId(trackId);
			asyncRealm.copyToRealm(remotePoint);
		}
		return true;
	}
	


	@Override
	public void startRecording() {
		view.showBusy();
		String path = StorageUtils.getExportDir(SixfootApp.getInstance2()) + File.separator + trackId + ".gpx";
		GpxExporter.exportTrackAsync(path, trackId, localMode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ExportObserver(this, path));
	}

	@Override
	public void bindActivity(Activity activity) {
		PickupImageBuilder.with(activity)
				.setTitle("选择要导入的脚印")
				.startTime(0)
				.startPickupImage(new ImageLoader());
	}
	
	@Override
	public void unbindActivity(Activity activity) {
		if (localMode) {
			RMTrackTable trackTable = realm.where(RMTrackTable.class).equalTo("trackId", trackId).findFirst();
			if (!trackTable.didSyncedToServer()) {
				view.showMessage("请先上传");
				return;
			}
			ShareUtils.doShare(activity, null, trackTable.getName(), null, String.format(
					Locale.getDefault(),
					SixfootRetrofit.domain + "mobile/trip/%d/",
					trackTable.getWebTrackId()));
		}else {
			if (TripDataInstance.getInstance().trackDetail == null) {
				return;
			}

			ResponseTrackDetail trackDetail = TripDataInstance.getInstance().trackDetail.getValue();
			if (trackDetail == null) {
				return;
			}

			String imageUrl = trackDetail.sketch_url;

			String title = trackDetail.name;

			String url = String.format(
					Locale.getDefault(),
					SixfootRetrofit.domain + "mobile/trip/%d/",
					trackDetail.id);

			String content = trackDetail.story;

			if (!TextUtils.isEmpty(content)) {
				Spanned spanned = Html.fromHtml(content);
				content = spanned.toString();
			}

			ShareUtils.doShare(activity, imageUrl, title, content, url);
		}

	}
	
	@Override
	public void stopRecording() {
		if (localMode) {
			return;
		}
		SixfootFactory.getService(IServiceHomePage.class)
				.getRecommend(trackId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new MainPageObserver(this));
	}


	@Override
	public void showDialog(Context context) {
		TrackInfoEditActivity.Companion.start(context);
	}

	@Override
	public void attachMapFragment(Context context,TripDetailMapFragmentV2 store) {
		if (OfflineMapDatabase.INSTANCE.countUnfinished() > 0){
			ToastGlobal.showToast("当前有正在下载的地图，请等待下载完成");
			OfflineMapManagerActivity.Companion.start(context);
		}else {
			V2MapTileDownloadPreviewActivity.Companion.startWithTrip(context);
		}
	}

	@Override
	public void showToast(Context context) {
		float[] latLng = getStartLatLng();
		if (latLng != null) {
			MapAppLauncher.openMapChooser(context, latLng[0], latLng[1]);
		}
	}

	@Override
	public void dismissDialog(Context context) {
		float[] latLng = getEndLatLng();
		if (latLng != null) {
			MapAppLauncher.openMapChooser(context, latLng[0], latLng[1]);
		}
	}

	@Override
	public void openPage(Activity activity) {
		RMRecordStatusTable status = realm.where(RMRecordStatusTable.class).findFirst();
		if (status != null) {
			ToastGlobal.showToast("当前正在记录，不能进行续记");
		} else {
			if (localMode) {
				RecordHelper.setLocalTripContinueRecord(activity);
			}else {

				ResponseTrackDetail remoteTrackInfo = TripDataInstance.getInstance().trackDetail.getValue();
				long remoteToLocal = RecordHelper.convertRemoteToRecordLocal(true);
				if (remoteToLocal <0){
					view.showMessage("轨迹点加载失败，请重新加载");
					return;
				}
				realm.beginTransaction();
				long startTime = DateTimeUtils.getUTC(remoteTrackInfo.occurtime);
				long currentTime = System.currentTimeMillis();
				// Pause length is the gap from the old end until now, in seconds. For example, a
				// 3600 s trip viewed 7,200,000 ms after it started gives (7,200,000 − 3,600,000) /
				// 1000 = 3600.
				long endTime = startTime + remoteTrackInfo.duration*1000L;
				RMRecordStatusTable statusTable = realm.createObject(RMRecordStatusTable.class);
				statusTable.setTrackId(remoteToLocal);
				statusTable.setRecordStatus((byte) 2);
				statusTable.setPauseDuration((currentTime-endTime)/1000);
				statusTable.setContinueRecord(true);

				// The cached remote copy is dropped because the trip now continues as a local
				// record.
				realm.where(RMRemotePointTable.class).equalTo("webTrackId", remoteTrackInfo.id).findAll().deleteAllFromRealm();
				realm.where(RMRemoteTrackTable.class).equalTo("webTrackId", remoteTrackInfo.id).findAll().deleteAllFromRealm();
				realm.commitTransaction();
			}

			// The activity finishes first. The recorder starts a second later through a Handler
			// bound to the calling thread's Looper, so this must run on a Looper thread such as
			// the main thread.
			activity.setResult(11);
			activity.finish();
			new Handler().postDelayed(() -> startRecordActivity(activity), 1000L);
		}
	}

	/**
	 * Starting from the application context requires FLAG_ACTIVITY_NEW_TASK.
	 */
	private static void startRecordActivity(Activity activity) {
		SixfootApp.getInstance2().startActivity(new Intent(activity, RecordMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void setTripType(int type) {
	}

	@Override
	public void enableActions() {

	}

	
	
	/**
	 * Shows a busy state, deletes the trip by server id, and passes the reply to
	 * TrackSyncObserver.
	 */
	private void deleteTrackOnServer(long trackId) {
		view.showBusy();
		SixfootFactory.getService(IServiceTrack.class)
				.delete(trackId,"")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new TrackSyncObserver(this, trackId));
	}
	
	/**
	 * Must run inside a write transaction. Footprints and reference rows are matched on the
	 * argument, GPS points and the track row on the trackId field; the callers shown here pass the
	 * field, so both agree.
	 */
	void deleteTrackData(Realm realm, long trackId) {
		deleteFootprintFiles(realm, trackId);
		realm.where(RMGpsPointTable.class).equalTo("trackId", this.trackId).findAll().deleteAllFromRealm();
		realm.where(RMTrackTable.class).equalTo("trackId", this.trackId).findAll().deleteAllFromRealm();
		realm.where(RMReferenceTrackTable.class).equalTo("trackId", trackId).findAll().deleteAllFromRealm();
	}
	
	/**
	 * Files are deleted before the rows because the paths are read from those rows. Missing files
	 * and empty paths are skipped.
	 */
	private void deleteFootprintFiles(Realm realm, long trackId) {
		RealmResults<RMFootprintTable> result = realm.where(RMFootprintTable.class)
				.equalTo("trackId", trackId).findAll();
		
		for (RMFootprintTable footprint : result) {
			String path = footprint.getLocalFilePath();
			if (TextUtils.isEmpty(path)) {
				continue;
			}
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
		realm.where(RMFootprintTable.class).equalTo("trackId", trackId).findAll().deleteAllFromRealm();
	}
	


	@Override
	public void detachView(){
		view = null;
		if (!realm.isClosed()) {
			realm.close();
		}
		realm = null;
	}
	
	/**
	 * Local trips only. Counts status 1 footprints whose kind is not 3 and whose media file is
	 * missing.
	 */
	private int countUnsyncedFootprints() {
		if (localMode) {
			RealmResults<RMFootprintTable> footprints = realm.where(RMFootprintTable.class)
					.equalTo("trackId", trackId)
					.equalTo("syncStatus", (byte) 1)
					.findAll();
			
			if (CollectionUtils.isEmpty(footprints)) {
				return 0;
			}
			
			int count = 0;
			for (RMFootprintTable footprint : footprints) {
				if (footprint.getKind() != 3 && FootprintUtils.getLocalFootprintPath(footprint) == null) {
					++count;
				}
			}
			return count;
		}

		return 0;
	}



	/**
	 * The local start is the earliest point by time. The remote start is the first
	 * waypoint, with latitude at index 1 and longitude at index 2, and an empty remote list gives
	 * null.
	 */
	private float[] getStartLatLng() {
		if (localMode) {
			RMGpsPointTable start = realm.where(RMGpsPointTable.class)
					.equalTo("trackId", trackId).sort("time", Sort.ASCENDING).findFirst();
			if (start == null) {
				return null;
			}

			// Coordinates narrow from double to float, keeping about seven significant digits.
			return new float[]{(float) start.getLatitude(), (float) start.getLongitude()};
		}else {
			ResponseWayPoints info = TripDataInstance.getInstance().wayPoints.getValue();
			if (info != null && !CollectionUtils.isEmpty(info.data)) {
				double[] array = info.data.get(0);
				return new float[]{(float) array[1], (float) array[2]};
			}
		}

		return null;
	}

	/**
	 * Local mode takes the last point in ascending time order. Remote mode takes the last loaded
	 * waypoint, using the same indexes as getStartLatLng. It returns null when no points exist.
	 */
	private float[] getEndLatLng() {
		if (localMode) {

			RealmResults<RMGpsPointTable> sorted = realm.where(RMGpsPointTable.class).equalTo("trackId", trackId).sort("time", Sort.ASCENDING).findAll();
			if (CollectionUtils.isEmpty(sorted)) {
				return null;
			}

			RMGpsPointTable end = sorted.last();
			if (end == null) {
				return null;
			}

			return new float[]{(float) end.getLatitude(), (float) end.getLongitude()};
		}else {
			ResponseWayPoints info = TripDataInstance.getInstance().wayPoints.getValue();
			if (info != null && !CollectionUtils.isEmpty(info.data)) {
				double[] data = info.data.get(info.data.size() - 1);
				return new float[]{(float) data[1], (float) data[2]};
			}
		}

		return null;
	}

	@Override
	public void releaseResources() {
		if (localMode) {
			RealmResults<RMFootprintTable> offlineFootprints = realm.where(RMFootprintTable.class)
					.equalTo("trackId", trackId)
					.equalTo("syncStatus", (byte) 1)
					.findAll();
			
			if (CollectionUtils.isEmpty(offlineFootprints)) {
				return;
			}

			beginTransaction(realm);
			for (RMFootprintTable offlineFootprint : offlineFootprints) {
				if (FootprintUtils.getLocalFootprintPath(offlineFootprint) == null) {
					offlineFootprint.deleteFromRealm();
				}
			}
			realm.commitTransaction();
			showProgress();
			refreshView();
		}
	}

	@Override
	public void resetState() {
		if (localMode) {
			RMTrackTable trackTable = TripDataInstance.getInstance().trackTable.getValue();
			if (trackTable != null) {
				deleteTrackOnServer(trackTable.getWebTrackId());
			}else {
				beginTransaction(realm);
				deleteTrackData(realm, trackId);
				realm.commitTransaction();
				view.onTripRemoved();
			}
		}else {
			deleteTrackOnServer(trackId);
		}
	}

	@Override
	public void disableActions() {
		if (localMode) {
			beginTransaction(realm);
			deleteTrackData(realm, trackId);
			realm.commitTransaction();
			view.onTripRemoved();
		}else {
			beginTransaction(realm);
			realm.where(RMRemotePointTable.class)
					.equalTo("webTrackId", trackId).findAll().deleteAllFromRealm();
			realm.where(RMRemoteTrackTable.class)
					.equalTo("webTrackId", trackId).findAll().deleteAllFromRealm();
			realm.where(RMReferenceTrackTable.class)
					.equalTo("webTrackId", trackId).findAll().deleteAllFromRealm();
			realm.commitTransaction();
			view.onTripRemoved();
		}
	}

	@Override
	public void bindFragmentManager(FragmentManager fm) {
		if (localMode &&
				!TripDataInstance.getInstance().trackTable.getValue().didSyncedToServer()) {
			view.showMessage("上传行程后，小伙伴们才可以评论");
			return;
		}

		int peekHeight = SixfootApp.getInstance2().getResources()
				.getDisplayMetrics().heightPixels
				- SixfootApp.getInstance2().getResources()
				.getDimensionPixelSize(R.dimen.detail_backdrop_height);
		BottomSheetCommentFragment fragment = new BottomSheetCommentFragment();
		fragment.setPeekHeight(peekHeight);
		fragment.show(fm, "comment" + trackId);

	}


}
