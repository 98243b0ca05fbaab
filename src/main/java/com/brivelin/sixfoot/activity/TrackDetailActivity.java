/*
 * Shows one track in a paged detail screen and runs every action in its menu. onCreate resolves
 * the track from the intent as a passed object, a local id, or a newly inserted placeholder for a
 * service id. loadData then builds the pager and, after a short delay, refresh pulls way points,
 * footprints and track info when the track counts as synced. Results are saved through
 * FootprintManager and announced on EventBus for the page fragments. Menu visibility is read from
 * the shared track field and isOwner, so code that changes either then invalidates the menu.
 */
package com.brivelin.sixfoot.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.events.EventGenerateWatermark;
import com.brivelin.sixfoot.beans.events.EventLoadDataFromService;
import com.brivelin.sixfoot.beans.events.EventTrackCollect;
import com.brivelin.sixfoot.beans.events.EventTrackDelete;
import com.brivelin.sixfoot.beans.events.EventTrackEdit;
import com.brivelin.sixfoot.beans.events.EventUpdateTrackInfo;
import com.brivelin.sixfoot.dao.Footprint;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.TrackDao;
import com.brivelin.sixfoot.dao.TrackPhoto;
import com.brivelin.sixfoot.dao.TrackPoint;
import com.brivelin.sixfoot.dao.WayPointDao;
import com.brivelin.sixfoot.dao.WayPointTempDao;
import com.brivelin.sixfoot.fragments.BaseFragment;
import com.brivelin.sixfoot.fragments.TrackDetailMapFragment;
import com.brivelin.sixfoot.http.SixfootFactory;
import com.brivelin.sixfoot.http.SixfootObservable;
import com.brivelin.sixfoot.http.response.ResponseBase;
import com.brivelin.sixfoot.http.response.ResponseTrackFootprint;
import com.brivelin.sixfoot.http.response.ResponseTrackInfo;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.tasks.BackgroundTask;
import com.brivelin.sixfoot.tasks.ProgressAsyncTask;
import com.brivelin.sixfoot.services.TrackSyncService;
import com.brivelin.sixfoot.services.TrackUploadService;
import com.brivelin.sixfoot.utils.ActivityUtils;
import com.brivelin.sixfoot.utils.AppLogger;
import com.brivelin.sixfoot.utils.BottomSelectDialog;
import com.brivelin.sixfoot.utils.FootprintManager;
import com.brivelin.sixfoot.utils.GpxExporter;
import com.brivelin.sixfoot.utils.ImageCapture;
import com.brivelin.sixfoot.utils.ImageCompressor;
import com.brivelin.sixfoot.utils.ListUtils;
import com.brivelin.sixfoot.utils.MapNavigationUtils;
import com.brivelin.sixfoot.utils.NetworkUtils;
import com.brivelin.sixfoot.utils.PreferenceUtils;
import com.brivelin.sixfoot.adapters.TrackPagerAdapter;
import com.brivelin.sixfoot.views.CustomViewPager;
import com.brivelin.sixfoot.views.TrackLineChartView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.obverio.maps.applib.utils.TileFileUtils;

public class TrackDetailActivity extends ToolbarActivity {
    @Bind(R.id.pager)
    CustomViewPager pager;
    @Bind(R.id.rl_ad)
    RelativeLayout rlAd;
    @Bind(R.id.tv_search_tip)
    TextView tvSearchTip;
    @Bind(R.id.iv_qr_code)
    ImageView ivQrCode;
    /**
     * Set by checkOwner and read by onPrepareOptionsMenu to show or hide the edit, delete and
     * upload items; it is recomputed after loadTrackInfo copies the service's creator id into the
     * track.
     */
    private boolean isOwner;

    /**
     * The track this screen works on, shared by the menu logic, the loaders and the background
     * tasks; onEventMainThread replaces it whenever an EventTrackEdit arrives for the same local
     * id.
     */
    Track track;
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Passes the whole track under the "TRACK" key, which onCreate checks before falling back to
     * an id lookup.
     */
    public static void startWithTrack(Context context, Track t) {
        Intent intent = new Intent(context, TrackDetailActivity.class);
        intent.putExtra("TRACK", t);
        context.startActivity(intent);
    }

    /**
     * Passes only an id, under the id column name that onCreate reads back. FLAG_ACTIVITY_NEW_TASK
     * lets a context that is not an Activity start this screen.
     */
    public static void startWithId(Context context, long trackId) {
        Intent intent = new Intent(context, TrackDetailActivity.class);
        intent.putExtra(TrackDao.Properties.Id.columnName, trackId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_track_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound before loadData touches the pager, and the EventBus registration here is
        // paired with the unregister in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // A track passed by startWithTrack wins; when the extra is missing the id path below is
        // taken.
        track = (Track) getIntent().getExtras().getSerializable("TRACK");
        if (track != null) {
            AppLogger.log("--- id:" + track.getId() + "creator : " + track.getCreator() + "creatorId:" + track.getCreatorId());
        }
        // True when a track object is already at hand; it becomes the silent flag of refresh, so
        // only a placeholder track shows the loading indicator while data is fetched.
        boolean trackLoaded = true;

        if (track == null) {
            // no track in the extras: look it up by id, else create a placeholder to be filled from the service
            long trackId = getIntent().getExtras().getLong(TrackDao.Properties.Id.columnName);
            // A non-null result means the track already has a local row and trackLoaded stays
            // true.
            track = FootprintManager.getInstance().getTrackById(trackId);

            // No local row exists, so a placeholder is built whose service id is the requested id.
            // It is marked as a discovery track that exists only on the service. For example, id
            // 5120 becomes serviceId 5120, which makes isSynced true, so refresh downloads its
            // data.
            if (track == null) {
                track = new Track();
                track.setServiceId(trackId);
                track.setSource(FootprintManager.TrackSource.DISCOVERY.value);
                track.setSyncState(FootprintManager.SyncState.WEBSERVICE_ONLY.value);

                track = FootprintManager.getInstance().createTrack(track);
                // insertTrack returns the new local row id. Storing it matters because the loaders
                // save way points, footprints and merged info under track.getId().
                track.setId(FootprintManager.getInstance().insertTrack(track));

                getIntent().getExtras().putSerializable("TRACK", track);
                trackLoaded = false;
            }
        }
        loadData(trackLoaded);
        // Analytics event tagged with the optional "from" extra of the launching intent.
        MobclickAgent.onEvent(this, "ShowTripDetail", getIntent().getStringExtra("from"));
    }

    public Track getTrack() {
        return track;
    }

    /**
     * checkOwner runs before the menu is built so the owner-only items start out right. The fetch
     * is posted to the pager rather than run inline.
     */
    private void loadData(boolean trackLoaded) {
        checkOwner();
        showNavigationDialog2();
        navigateToPlaceholder();

        setupViewPager();
        // The 30 ms delay runs refresh after the current main-thread work. Passing trackLoaded as
        // silent means a known track loads quietly, while a placeholder shows a loading indicator
        // for footprints and track info.
        pager.postDelayed(() -> refresh(trackLoaded), 30L);

        updateModifiedTime();
    }

    /**
     * Starts the three service loads in order: way points, footprints, then track info. Each does
     * nothing unless isSynced holds. The retry prompt for footprints appears only on Wi-Fi.
     */
    final void refresh(boolean silent) {
        loadWayPoints();
        loadFootprints(silent);
        loadTrackInfo(silent);
        if (NetworkUtils.isWifiConnected(this)) {
            showRetryUpload();
        }
    }


    /**
     * Owner means the signed-in user's id equals the track's creator id. A placeholder gets its
     * creator id only once loadTrackInfo copies it in.
     */
    private void checkOwner() {
        isOwner = SixfootApp.getSession().getUser().user_id == track.getCreatorId();
    }

    /**
     * Attaches the page adapter and tracks page changes for analytics and for touch swiping. The
     * tab layout is linked to the pager afterwards.
     */
    private void setupViewPager() {
        TrackPagerAdapter adapter = new TrackPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
        // Keeps pages up to three positions from the current one alive. With the three positions
        // handled below, every page stays created, and the menu and shareAsImage look up the page
        // fragments by tag.
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping between pages by touch is off while page 0 (the map) is selected and
                // back on for pages 1 and 2.
                switch (position) {
                    case 0:
                        pager.setCanTouchScroll(false);
                        MobclickAgent.onEvent(TrackDetailActivity.this, "TripDetail_ViewMap");
                        break;
                    case 1:
                        MobclickAgent.onEvent(TrackDetailActivity.this, "TripDetail_Data");
                        pager.setCanTouchScroll(true);
                        break;
                    case 2:
                        MobclickAgent.onEvent(TrackDetailActivity.this, "TripDetail_Footprint");
                        pager.setCanTouchScroll(true);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        getTabLayout().setViewPager(pager);
    }

    /**
     * Stamps the last-opened time and saves the track off the main thread; nothing is done in
     * onComplete.
     */
    private void updateModifiedTime() {
        new BackgroundTask<Void>(this) {

            @Override
            protected Void backgroundWork() {
                // A track without a local id has no row to update, so the save is skipped.
                if (track.getId() != null) {
                    track.setLastOpened(System.currentTimeMillis());
                    FootprintManager.getInstance().saveTrack(track);
                }
                return null;
            }

            @Override
            protected void onComplete(Void aVoid) {
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_track_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Visibility is decided in sequence, and later checks can hide what earlier ones showed. For
     * example, an owner's uploaded LOCAL_ONLY track gets the upload item from the branch below,
     * but if its source is IMPORT the check further down hides it again.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem editItem = menu.findItem(R.id.menu_edit);
        MenuItem deleteItem = menu.findItem(R.id.menu_delete);
        MenuItem collectItem = menu.findItem(R.id.menu_collect);
        MenuItem uploadItem = menu.findItem(R.id.menu_upload);
        MenuItem routeItem = menu.findItem(R.id.menu_route_reference);
        menu.findItem(R.id.menu_navigation);
        MenuItem recordItem = menu.findItem(R.id.menu_continue_record);
        MenuItem pullItem = menu.findItem(R.id.menu_pull_from_service);
        // Edit, delete and upload start out visible only for the owner.
        editItem.setVisible(isOwner);
        deleteItem.setVisible(isOwner);
        uploadItem.setVisible(isOwner);

        // An owned track with a positive service id shows the pull item and keeps upload only
        // while the track is LOCAL_ONLY. Every other track hides the pull item.
        if (track != null && track.getServiceId() != null && track.getServiceId() > 0 && isOwner) {
            //if a track was uploaded, can be pulled again(only track owner)
            pullItem.setVisible(true);
            //if a local track still needs upload
            if (track.getSyncState() == FootprintManager.SyncState.LOCAL_ONLY.value) {
                uploadItem.setVisible(true);
            } else {
                uploadItem.setVisible(false);
            }
        } else {
            pullItem.setVisible(false);
        }

        // A track being synced, set by upload, never offers upload again until its state changes.
        if (track.getSyncState() != null && track.getSyncState() == FootprintManager.SyncState.SYNCING.value) {
            uploadItem.setVisible(false);
        }
        if (track.getSource() != null && track.getSource() == FootprintManager.TrackSource.IMPORT.value) {
            uploadItem.setVisible(false);
        }

        // A null collected flag counts as not collected; this title also decides which branch
        // onOptionsItemSelected takes for the collect item.
        if (track.isCollected() != null && track.isCollected()) {
            collectItem.setTitle("取消收藏");
        } else {
            collectItem.setTitle("添加收藏");
        }

        if (track.isRouteReference() != null && track.isRouteReference()) {
            routeItem.setTitle(R.string.remove_from_map_route);
        } else {
            routeItem.setTitle(R.string.add_to_map_route);
        }

        //only uploaded tracks can be collected
        if (track.getServiceId() == null || track.getServiceId() <= 0) {
            collectItem.setVisible(false);
        }
        // The continue-recording item is only ever made visible here when the user is the creator;
        // it is never hidden in this method.
        if (track.getCreatorId() == SixfootApp.getSession().getUser().user_id) {
            recordItem.setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch logs an analytics event and hands off to a helper. The pull item re-fetches
        // track info with the loading indicator shown and footprints silently.
        switch (item.getItemId()) {
            case R.id.menu_share:
                MobclickAgent.onEvent(this, "TripDetail_more", "share");
                showShareDialog();
                break;
            case R.id.menu_delete:
                MobclickAgent.onEvent(this, "TripDetail_more", "delete");
                confirmDelete();
                break;
            case R.id.menu_upload:
                MobclickAgent.onEvent(this, "TripDetail_more", "upload");
                upload();
                break;
            case R.id.menu_collect:
                if (track.isCollected() != null && track.isCollected()) {
                    uncollectTrack();
                    MobclickAgent.onEvent(this, "TripDetail_addFavorite", "off");
                } else {
                    collectTrack();
                    MobclickAgent.onEvent(this, "TripDetail_addFavorite", "on");
                }
                break;
            case R.id.menu_edit:
                MobclickAgent.onEvent(this, "TripDetail_more", "edit");
                Intent intent = new Intent(this, RecordCompleteActivity.class);
                intent.putExtra("TRACK", track);
                startActivity(intent);
                break;
            case R.id.menu_pull_from_service:
                MobclickAgent.onEvent(this, "TripDetail_more", "pullFromService");
                loadTrackInfo(false);
                loadFootprints(true);
                break;
            case R.id.menu_download_map:
                MobclickAgent.onEvent(this, "TripDetail_more", "offlinemap");
                // Finds the page-0 fragment by its pager tag and casts it to the map fragment to
                // open the offline-map download panel.
                TrackDetailMapFragment mapFragment = (TrackDetailMapFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131755463:0");
                mapFragment.showDownloadPanel();
                break;
            case R.id.menu_continue_record:
                continueRecording();
                break;
            case R.id.menu_navigation:
                showNavigationDialog();
                break;
            case R.id.menu_route_reference:
                // Toggles route membership. Only adding stamps a new modified time.
                if (track.isRouteReference()!=null && track.isRouteReference()){
                    track.setRouteReference(false);
                    Toast.makeText(this,"已从路网中移除",Toast.LENGTH_LONG).show();
                }else{
                    track.setRouteReference(true);
                    track.setModifiedTime(System.currentTimeMillis());
                    Toast.makeText(this,"已添加到路网",Toast.LENGTH_LONG).show();
                }
                // Saves the change and posts EventTrackEdit. This activity's own onEventMainThread
                // receives it, replaces track and invalidates the menu, so the route item's title
                // flips.
                FootprintManager.getInstance().saveTrack(track);
                EventBus.getDefault().post(new EventTrackEdit(track));
                break;
            case R.id.menu_export_gpx:
                MobclickAgent.onEvent(this, "TripDetail_more", "exportGPX");
                exportGpx();
                break;
            case R.id.menu_to_main:
                ActivityUtils.startActivity(this, MainActivity.class);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The start point is checked before the sheet opens, and without it a toast is shown and
     * nothing else happens. The end point is only looked up when its button is pressed.
     */
    private void showNavigationDialog() {
        final TrackPoint startPoint = FootprintManager.getInstance().getStartPoint(track.getId());
        if (startPoint == null) {
            Toast.makeText(this, R.string.start_or_end_not_found, Toast.LENGTH_LONG).show();
            return;
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.chose_navigation_way, null);
        Button navStart = (Button) view.findViewById(R.id.btn_navigation_start);
        Button navEnd = (Button) view.findViewById(R.id.btn_navigation_end);
        dialog.setContentView(view);
        dialog.show();

        navStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                navigateTo(startPoint);
            }
        });
        navEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final TrackPoint endPoint = FootprintManager.getInstance().getEndPoint(track.getId());
                navigateTo(endPoint);
            }
        });
    }

    /**
     * The app used depends on what is installed: Amap first, then Baidu Maps, otherwise Google
     * Maps. The parameter is used for the start point as well as the end point.
     */
    private void navigateTo(TrackPoint endPoint) {
        if (MapNavigationUtils.isAmapInstalled()) {
            MapNavigationUtils.navigateWithAmap(this, endPoint.getLatitude(), endPoint.getLongitude());
        } else if (MapNavigationUtils.isBaiduMapInstalled()) {
            MapNavigationUtils.navigateWithBaidu(this, endPoint.getLatitude(), endPoint.getLongitude());
        } else {
            MapNavigationUtils.navigateWithGoogle(this, endPoint.getLatitude(), endPoint.getLongitude());
        }
    }

    private void continueRecording() {
        QueryBuilder<Track> query = FootprintManager.getInstance().trackDao().queryBuilder();
        query.where(TrackDao.Properties.Recording.eq(false));
        if (query.count() > 0) {
            Toast.makeText(this, "当前有正在记录的行程，不能续记", Toast.LENGTH_LONG).show();
        } else {
            // The loading indicator stays up until the background copy below finishes and
            // onComplete dismisses it.
            showLoading();
            new BackgroundTask<Void>(this) {
                @Override
                protected Void backgroundWork() {
                    // The track is set LOCAL_ONLY and its watermark cleared, which makes it
                    // uploadable again and lets a new watermark be generated.
                    track.setRecording(false);
                    track.setSyncState(FootprintManager.SyncState.LOCAL_ONLY.value);
                    track.setWatermark(null);
                    FootprintManager.getInstance().trackDao().update(track);
                    QueryBuilder<TrackPoint> pointQuery = FootprintManager.getInstance().wayPointDao().queryBuilder();
                    pointQuery.where(WayPointDao.Properties.TrackId.eq(track.getId()));
                    List<TrackPoint> trackPointList = pointQuery.list();
                    WayPointTempDao wayPointTempDao = FootprintManager.getInstance().wayPointTempDao();
                    // All of the track's points are copied into the temp table inside one
                    // transaction. setTransactionSuccessful must come before endTransaction or the
                    // inserts are rolled back.
                    wayPointTempDao.getDatabase().beginTransaction();
                    for (TrackPoint trackPoint : trackPointList
                            ) {
                        TrackPhoto trackPhoto = new TrackPhoto();
                        trackPhoto.setRowId(trackPoint.getRowId());
                        trackPhoto.setTimestamp(trackPoint.getTimestamp());
                        trackPhoto.setAltitude(trackPoint.getAltitude());
                        trackPhoto.setTrackId(trackPoint.getTrackId());
                        trackPhoto.setLatitude(trackPoint.getLatitude());
                        trackPhoto.setLongitude(trackPoint.getLongitude());
                        trackPhoto.setSpeed(trackPoint.getSpeed());
                        trackPhoto.setIndex(trackPoint.getIndex());
                        wayPointTempDao.insert(trackPhoto);
                    }
                    wayPointTempDao.getDatabase().setTransactionSuccessful();
                    wayPointTempDao.getDatabase().endTransaction();
                    // The original way points are deleted only after the copy has been committed.
                    FootprintManager.getInstance().deleteWayPoints(track.getId());
                    return null;
                }

                @Override
                protected void onComplete(Void aVoid) {
                    dismissLoading();
                    // These preference values describe the recording session that MainActivity
                    // resumes: the flag, the name, the track's local id and a resumed marker.
                    PreferenceUtils.setRecording(TrackDetailActivity.this, true);
                    PreferenceUtils.setRecordingName(TrackDetailActivity.this, track.getTitle());
                    PreferenceUtils.setRecordingTrackId(TrackDetailActivity.this, track.getLocalId());
                    PreferenceUtils.setRecordingResumed(TrackDetailActivity.this, true);
                    long lastWayPoint;
                    // A stored last way point id wins. When none is stored, the fallback is the
                    // index of the single temp row that the query below returns.
                    if (track.getLastWayPointId() == null) {
                        lastWayPoint = 0;
                    } else {
                        lastWayPoint = track.getLastWayPointId();
                    }

                    if (lastWayPoint == 0) {
                        QueryBuilder<TrackPhoto> queryBuilder = FootprintManager.getInstance().wayPointTempDao().queryBuilder();
                        TrackPhoto tempPoint = queryBuilder.b(WayPointTempDao.Properties.Id).limit(1).h();
                        lastWayPoint = tempPoint.getIndex();
                    }
                    PreferenceUtils.setLastWayPointId(TrackDetailActivity.this, lastWayPoint);
                    Intent intent = new Intent(TrackDetailActivity.this, MainActivity.class);
                    // Starts MainActivity in a cleared task, so this screen and the rest of the
                    // back stack are gone.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }.execute();
        }
    }

    private void exportGpx() {
        // The file is named after the track name and local id. For example, name "Ridge" and id 7
        // give "Ridge_7.gpx" in the export directory.
        final String fileName = track.getName() + "_" + track.getId() + ".gpx";
        final String path = TileFileUtils.getExportDir() + "/" + fileName;
        File file = new File(path);
        // An existing file is only overwritten after the user confirms. Both paths show loading
        // before exportGpxTo, which dismisses it when done.
        if (file.exists()) {
            new MaterialDialog.Builder(TrackDetailActivity.this).title("文件已存在")
                    .content("是否替换 " + fileName + " ?").positiveText("确定").negativeText("取消").callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    showLoading();
                    exportGpxTo(path);
                }
            }).build().show();
        } else {
            showLoading();
            exportGpxTo(path);
        }
    }

    private void exportGpxTo(final String path) {
        new BackgroundTask<Void>(this) {
            @Override
            protected Void backgroundWork() {
                // The GPX file is written on a background thread. onComplete then reports the
                // path.
                GpxExporter.export(TrackDetailActivity.this, path, track);
                return null;
            }

            @Override
            protected void onComplete(Void aVoid) {
                dismissLoading();
                showResult("导出成功", path);
            }
        }.execute();
    }

    /**
     * Takes one of two routes. A track with a positive service id is re-synced, and only over
     * Wi-Fi; with a non-Wi-Fi connection nothing happens. Any other track must have a difficulty
     * and a name before its first upload starts.
     */
    public void upload() {
        if (track.getServiceId() != null && track.getServiceId() > 0) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (NetworkUtils.isWifiConnected(TrackDetailActivity.this)) {
                    showLoading();
                    TrackSyncService.sync(track, new TrackSyncService.TrackSyncCallback() {
                        @Override
                        public void onSuccess() {
                            dismissLoading();
                            // Once the sync succeeds, any footprints still returned for the track
                            // are uploaded with the progress dialog. Otherwise a success toast is
                            // shown.
                            final List<Footprint> footprints = FootprintManager.getInstance().getFootprints(track);
                            if (!ListUtils.isEmpty(footprints)) {
                                showUploadProgress();
                            } else {
                                Toast.makeText(TrackDetailActivity.this, "更新成功", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure() {
                            dismissLoading();
                        }
                    });
                    // SYNCING hides the upload item on the next menu pass.
                    track.setSyncState(FootprintManager.SyncState.SYNCING.value);
                    invalidateOptionsMenu();
                }
            } else {
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        } else {
            // Checked in this order, so a track missing both values only reports the missing
            // difficulty.
            if (TextUtils.isEmpty(track.getDifficulty())) {
                Toast.makeText(this, "请选择行程的难度", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(track.getName())) {
                Toast.makeText(this, "请输入行程名字", Toast.LENGTH_LONG).show();
            } else if (NetworkUtils.isNetworkAvailable(this)) {
                uploadToService();
                // The track is marked SYNCING right after the upload starts, and the menu rebuild
                // then hides the upload item.
                track.setSyncState(FootprintManager.SyncState.SYNCING.value);
                invalidateOptionsMenu();
            } else {
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void uploadToService() {
        showLoading();
        TrackUploadService.upload(this, track, new TrackSyncService.TrackSyncCallback() {
            @Override
            public void onSuccess() {
                dismissLoading();
                // The footprint upload dialog is posted through mHandler rather than opened
                // directly from the callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showUploadProgress();
                    }
                });
            }

            @Override
            public void onFailure() {
                dismissLoading();
                Toast.makeText(TrackDetailActivity.this, "上传失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens nothing once the activity is destroyed. The dialog ignores back and outside touches,
     * so the negative button is the only way to cancel, and its dialog.cancel() fires the cancel
     * listener set below.
     */
    private void showUploadProgress() {
        if (!isDestroyed()) {
            MaterialDialog dialog = new MaterialDialog.Builder(this).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    dialog.cancel();
                }
            }).negativeText("取消").progress(false, 0).title("正在上传脚印").build();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            final ProgressAsyncTask task = new ProgressAsyncTask() {
                @Override
                protected void onProgress(Integer... values) {
                    // values[0] is the current progress and values[1] the maximum. For example,
                    // (3, 10) shows 3 of 10 footprints.
                    dialog.setProgress(values[0]);
                    dialog.setMaxProgress(values[1]);
                }

                @Override
                protected void onFinished(Boolean success) {
                    dialog.dismiss();
                    if (success) {
                        Toast.makeText(TrackDetailActivity.this, "脚印已上传完毕", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(TrackDetailActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                        // A failed footprint upload offers the retry prompt again.
                        showRetryUpload();
                    }
                }
            };
            task.execute(track);
            // The listener is attached after the task starts. Cancelling forwards to
            // onUploadCancelled with the running task.
            dialog.setOnCancelListener(dialogInterface -> onUploadCancelled(task, dialogInterface));
        }
    }

    /**
     * Forwards the cancel only when the task is not already cancelled, so a repeated cancel does
     * nothing. Passing false does not ask for the running work to be interrupted.
     */
    private static void onUploadCancelled(ProgressAsyncTask task, DialogInterface dialog) {
        if (!task.isCancelled()) {
            Log.d("uploadFootprints", "canceled");
            task.cancel(false);
        }
    }

    /**
     * Does nothing when the track has no footprints. Otherwise it asks whether to upload them now,
     * with the count in the message, and a yes reopens the progress dialog.
     */
    private void showRetryUpload() {
        final List<Footprint> footprints = FootprintManager.getInstance().getFootprints(track);
        if (!ListUtils.isEmpty(footprints)) {
            final int count = footprints.size();
            final MaterialDialog dialog = new MaterialDialog.Builder(TrackDetailActivity.this)
                    .positiveText("现在上传")
                    .negativeText("以后再提醒")
                    .title("提示").callback(new MaterialDialog.ButtonCallback() {

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.dismiss();
                            showUploadProgress();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();
                        }
                    })
                    .build();
            dialog.setContent("您有" + count + "张脚印未上传成功,是否重试?");
            dialog.show();
        }
    }

    /**
     * An uploaded track is deleted on the service first. deleteLocal then runs only from the
     * service call's onSuccess, so the local copy is kept if that call does not succeed.
     */
    private void confirmDelete() {
        MaterialDialog dialog = new MaterialDialog.Builder(TrackDetailActivity.this)
                .title("提示").content("确定要删除吗？")
                .positiveText("确定").negativeText("取消").callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // A null service id means the track was never uploaded, so only the local
                        // data is removed.
                        if (track.getServiceId() != null) {
                            showLoading();
                            SixfootFactory.getService(IServiceTrack.class).delete(track.getServiceId(), "")
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SixfootObservable() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            handleResponse((ResponseBase) o);
                                        }

                                        private void handleResponse(ResponseBase responseTrackDelete) {
                                            deleteLocal();
                                        }

                                        @Override
                                        public void onFinish() {
                                            dismissLoading();
                                        }
                                    });

                        } else {
                            deleteLocal();
                        }
                    }
                }).build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Removes the track row, its way points and its footprints, keyed by local id. When the
     * activity is still alive it announces EventTrackDelete, confirms, and leaves the screen.
     */
    private void deleteLocal() {
        FootprintManager.getInstance().trackDao().delete(track);
        FootprintManager.getInstance().deleteWayPoints(track.getId());
        FootprintManager.getInstance().deleteFootprints(track.getId());
        if (!isDestroyed()) {
            EventBus.getDefault().post(new EventTrackDelete(track.getId()));
            Toast.makeText(TrackDetailActivity.this, "删除成功", Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }

    /**
     * Synced means a positive service id and a state other than LOCAL_ONLY. For example, a
     * placeholder (WEBSERVICE_ONLY, serviceId 5120) counts, while a recorded track that was never
     * uploaded does not.
     */
    private boolean isSynced() {
        return track.getSyncState() != FootprintManager.SyncState.LOCAL_ONLY.value
                && track.getServiceId() != null
                && track.getServiceId() > 0;
    }

    /**
     * Way points are counted locally before any fetch, because that count decides the loading
     * events and the watermark check below.
     */
    private void loadWayPoints() {
        boolean hadLocal = false;
        long count = FootprintManager.getInstance().countWayPoints(track.getId());
        if (count > 0) {
            hadLocal = true;
        }

        if (isSynced()) {
            // A START event is posted only when nothing is stored locally, so a fragment with
            // local points is not told to show loading.
            if (!hadLocal) {
                EventBus.getDefault().post(new EventLoadDataFromService(EventLoadDataFromService.State.START, EventLoadDataFromService.DateType.TRACK));
            }
            //load way points
            boolean finalHadLocal = hadLocal;

            // RxJava runs the request on the io scheduler and delivers results on a new thread, so
            // the save below happens off the main thread. The local copy finalHadLocal exists
            // because the anonymous class can only capture effectively final locals.
            final Subscription subscription = SixfootFactory.getService(IServiceTrack.class).getTrackWayPoints(track.getServiceId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new SixfootObservable() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((ResponseWayPoints) o);
                        }

                        private void handleResponse(ResponseWayPoints responseWayPoints) {
                            // The downloaded points are saved under the local id, and the track is
                            // then marked as present both locally and on the service before
                            // SUCCESS is announced.
                            FootprintManager.getInstance().saveWayPoints(track.getId(), responseWayPoints);
                            track.setSyncState(FootprintManager.SyncState.LOCAL_AND_WEBSERVICE.value);
                            FootprintManager.getInstance().saveTrack(track);
                            EventBus.getDefault().post(new EventLoadDataFromService(EventLoadDataFromService.State.SUCCESS, EventLoadDataFromService.DateType.TRACK));
                        }

                        @Override
                        public void onError() {
                            super.onError();
                            // With local points already on screen a failed refresh stays quiet;
                            // only an empty track reports ERROR.
                            if (!finalHadLocal) {
                                //if load failed, and no local data, notify fragment;
                                EventBus.getDefault().post(new EventLoadDataFromService(EventLoadDataFromService.State.ERROR, EventLoadDataFromService.DateType.TRACK));
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    });

            checkTrackLoadedTask(subscription);
        }
        // Runs whether or not a fetch was started. It uses the count from before any download, so
        // newly fetched points do not trigger watermark generation here.
        if (track.getWatermark() == null && hadLocal) {
            EventBus.getDefault().post(new EventGenerateWatermark());
        }
    }

    /**
     * The loading indicator is shown only when not silent, but the START event for footprints is
     * always posted.
     */
    private void loadFootprints(final boolean silent) {
        if (isSynced()) {
            if (!silent) {
                showLoading();
            }
            EventBus.getDefault().post(new EventLoadDataFromService(EventLoadDataFromService.State.START, EventLoadDataFromService.DateType.FOOTPRINT));
            // The three lambdas are the next, error and completed handlers. They run off the main
            // thread, which is why hideLoading and onFootprintsError move back to the UI thread.
            final Subscription subscription = SixfootFactory.getService(IServiceTrack.class).getTrackFootprints(track.getServiceId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(footprint -> onFootprintsLoaded(silent, footprint),
                            throwable -> onFootprintsError(throwable),
                            () -> hideLoading());
            checkTrackLoadedTask(subscription);
        }
    }

    /**
     * Saves the footprints under the local id, then posts SUCCESS so the footprint page can reload
     * them.
     */
    private void onFootprintsLoaded(boolean silent, ResponseTrackFootprint responseTrackFootprint) {
        FootprintManager.getInstance().saveFootprints(track.getId(), responseTrackFootprint);
        EventBus.getDefault().post(new EventLoadDataFromService(EventLoadDataFromService.State.SUCCESS, EventLoadDataFromService.DateType.FOOTPRINT));
        if (!silent && isDestroyed()) {
        }
    }

    private void onFootprintsError(Throwable throwable) {
        EventBus.getDefault().post(new EventLoadDataFromService(EventLoadDataFromService.State.ERROR, EventLoadDataFromService.DateType.FOOTPRINT));
        // The dismiss is sent to the UI thread because this handler runs on the RxJava worker
        // thread.
        runOnUiThread(() -> dismissLoading());
    }

    /**
     * Dismisses the loading indicator from any thread by posting to the UI thread.
     */
    final void hideLoading() {
        runOnUiThread(() -> dismissLoading());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The service call is sent with the track's service id. On success the flag is saved and
     * EventTrackEdit is posted, which also updates this activity's menu through onEventMainThread.
     */
    private void collectTrack() {
        showLoading();
        final Subscription subscription = SixfootFactory.getService(IServiceTrack.class).collect(track.getServiceId(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((ResponseBase) o);
                    }

                    public void handleResponse(ResponseBase responseTrackCollect) {
                        track.setCollected(true);
                        FootprintManager.getInstance().saveTrack(track);
                        EventBus.getDefault().post(new EventTrackEdit(track));
                        // Results arrive on an RxJava worker thread, and the activity is checked
                        // again inside the posted block because it can be destroyed before that
                        // block runs.
                        if (!isDestroyed()) {
                            // the response arrives on a worker thread
                            runOnUiThread(() -> {
                                if (!isDestroyed()) {
                                    dismissLoading();
                                    Toast.makeText(TrackDetailActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
                                    supportInvalidateOptionsMenu();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                        runOnUiThread(() -> dismissLoading());
                    }
                });
        checkTrackLoadedTask(subscription);
    }

    /**
     * Results are delivered on the main thread, so handleResponse touches the UI directly without
     * runOnUiThread.
     */
    private void uncollectTrack() {
        showLoading();
        final Subscription subscription = SixfootFactory.getService(IServiceTrack.class).unCollect(track.getServiceId(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((ResponseBase) o);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((ResponseBase) o);
                    }

                    private void handleResponse(ResponseBase responseTrackCollect) {
                        track.setCollected(false);
                        // Un-favoriting sets the source to SEARCH and posts EventTrackCollect with
                        // false, besides the usual EventTrackEdit.
                        track.setSource(FootprintManager.TrackSource.SEARCH.value);
                        FootprintManager.getInstance().saveTrack(track);
                        EventBus.getDefault().post(new EventTrackEdit(track));
                        EventBus.getDefault().post(new EventTrackCollect(track.getId(), false));
                        if (!isDestroyed()) {
                            dismissLoading();
                            Toast.makeText(TrackDetailActivity.this, "已取消收藏", Toast.LENGTH_LONG).show();
                            supportInvalidateOptionsMenu();
                        }
                    }

                    private void handleSuccess(ResponseBase responseTrackCollect) {
                    }

                    @Override
                    public void onFinish() {
                        runOnUiThread(() -> dismissLoading());
                    }
                });
        checkTrackLoadedTask(subscription);
    }


    /**
     * Fetches the service's copy of the track, merges it with the stored data, saves it and
     * announces EventUpdateTrackInfo.
     */
    private void loadTrackInfo(final boolean silent) {
        if (isSynced()) {
            if (!silent) {
                showLoading();
            }
            final Subscription subscription = SixfootFactory.getService(IServiceTrack.class).getTrackInfo(track.getServiceId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new SixfootObservable() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((ResponseTrackInfo) o);
                        }

                        private void handleResponse(ResponseTrackInfo responseTrackInfo) {
                            // mergeTrackInfo builds the merged track from the response, this
                            // track's source and any local track found under the response's id.
                            // The merged track is then forced onto this activity's local id so the
                            // save updates the same row.
                            final Track oldTrack = FootprintManager.getInstance().getTrackById(responseTrackInfo.data.id);
                            Track mergedTrack = FootprintManager.getInstance().mergeTrackInfo(responseTrackInfo.data, track.getSource(), oldTrack);
                            mergedTrack.setId(track.getId());
                            // A creator id from the response replaces the local one only when it
                            // is positive. Creator name and avatar are always overwritten, even
                            // with null.
                            if (responseTrackInfo.data.creator_id > 0) {
                                mergedTrack.setCreatorId(responseTrackInfo.data.creator_id);
                            }
                            mergedTrack.setCreator(responseTrackInfo.data.creator);
                            mergedTrack.setCreatorAvatar(responseTrackInfo.data.creator_avatar);
                            // Fields that exist on the device are carried over whenever this track
                            // has them: service id, watermark, cover URL, route flag, cover path
                            // and map path. This keeps the merge from clearing them.
                            if (track.getServiceId() != null) {
                                mergedTrack.setServiceId(track.getServiceId());
                            }
                            if (track.getWatermark() != null) {
                                mergedTrack.setWatermark(track.getWatermark());
                            }
                            if (track.getCoverUrl() != null) {
                                mergedTrack.setCoverUrl(track.getCoverUrl());
                            }
                            if (track.isRouteReference() != null) {
                                mergedTrack.setRouteReference(track.isRouteReference());
                            }
                            if (track.getCoverPath() != null) {
                                mergedTrack.setCoverPath(track.getCoverPath());
                            }
                            if (track.getMapPath() != null) {
                                mergedTrack.setMapPath(track.getMapPath());
                            }
                            FootprintManager.getInstance().saveTrack(mergedTrack);
                            EventBus.getDefault().post(new EventUpdateTrackInfo(mergedTrack));
                            // Only the creator id is copied back into the track field. checkOwner
                            // then re-evaluates ownership, and the menu is rebuilt on the UI
                            // thread because this code runs on a worker thread.
                            track.setCreatorId(mergedTrack.getCreatorId());
                            checkOwner();
                            runOnUiThread(() -> supportInvalidateOptionsMenu());

                        }

                        @Override
                        public void onError() {
                            super.onError();
                            // The indicator is dismissed only for a non-silent load, matching the
                            // showLoading call above.
                            if (!isDestroyed() && !silent) {
                                runOnUiThread(() -> dismissLoading());
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
            checkTrackLoadedTask(subscription);
        }
    }

    /**
     * Offers sharing as an image or as a web link. The cancel entry reaches no case and only
     * dismisses.
     */
    private void showShareDialog() {
        final BottomSelectDialog dialog = new BottomSelectDialog(TrackDetailActivity.this) {
            @Override
            public int getLayoutId() {
                return R.layout.item_bottom_select_share;
            }
        };
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.msg_alert_tv_share_pic:
                        shareAsImage();
                        break;
                    case R.id.msg_alert_tv_share_web:

                        // A track that has not been uploaded has no web page. The early return
                        // skips dialog.dismiss, so the sheet stays open after the toast.
                        if (track.getServiceId() == null || track.getServiceId() == 0) {
                            Toast.makeText(getApplicationContext(), "请先上传行程", Toast.LENGTH_LONG).show();
                            return;
                        }
                        String imageUrl = track.getImageUrl();
                        String title = track.getName();
                        String targetUrl = String.format("http://www.trips.example/mobile/trip/%d/", track.getServiceId());
                        // The default title and logo image are used when the track has no name or
                        // image URL.
                        if (TextUtils.isEmpty(title)) {
                            title = "六只脚轨迹";
                        }
                        if (TextUtils.isEmpty(imageUrl)) {
                            imageUrl = "http://www.trips.example/static/images/logo.png";
                        }
                        UMImage image = new UMImage(TrackDetailActivity.this, imageUrl);//网络图片
                        UMImage thumb = new UMImage(TrackDetailActivity.this, R.mipmap.ic_launcher);
                        image.setThumb(thumb);

                        // Opens the share panel for WeChat chat, Moments and favorites, QQ and
                        // Qzone, with the track page as the link target. shareListener reports the
                        // outcome.
                        new ShareAction(TrackDetailActivity.this).withText(title)
                                .withMedia(image).withTargetUrl(targetUrl).withTitle(title)
                                .setDisplayList(SHARE_MEDIA.WEIXIN
                                        , SHARE_MEDIA.WEIXIN_CIRCLE
                                        , SHARE_MEDIA.WEIXIN_FAVORITE
                                        , SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setCallback(shareListener)
                                .open();
                        break;
                }
                dialog.dismiss();

            }
        };

        dialog.getView().findViewById(R.id.msg_alert_tv_share_pic).setOnClickListener(clickListener);
        dialog.getView().findViewById(R.id.msg_alert_tv_cancel).setOnClickListener(clickListener);
        dialog.getView().findViewById(R.id.msg_alert_tv_share_web).setOnClickListener(clickListener);
        dialog.showDialog();
    }

    /**
     * Builds a shareable picture from the map page, the data page and the QR panel. It first makes
     * the QR panel and the chart visible and fills them in, then composes the capture in the
     * background.
     */
    private void shareAsImage() {
        showLoading();
        final BaseFragment mapFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131755463:0");
        final BaseFragment dataFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131755463:1");
        rlAd.setVisibility(View.VISIBLE);
        final View mapView = mapFragment.getView().findViewById(R.id.rl_share);

        TrackLineChartView lineChartView = (TrackLineChartView) dataFragment.getView().findViewById(R.id.chart);
        lineChartView.prepareForCapture();
        lineChartView.setVisibility(View.VISIBLE);
        // Heights are read on the main thread before the background work. The QR bitmap is square,
        // sized to the image view's current height.
        final int resHeight = rlAd.getHeight();
        final int qrSize = ivQrCode.getHeight();
        // A track that has not been uploaded uses 0, and the tip below then shows the text for a
        // QR code without a track id.
        long trackId = 0;
        if (track.getServiceId() != null && track.getServiceId() > 0) {
            trackId = track.getServiceId();
        }
        Bitmap bmp = null;
        // bmp stays null when encoding throws WriterException or createQrBitmap rejects the input,
        // and the image view then gets a null bitmap.
        try {
            bmp = createQrBitmap(getResources().getString(R.string.nav_to, trackId), qrSize, qrSize);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (trackId == 0) {
            tvSearchTip.setText(getResources().getString(R.string.scan_qrcode_without_trackid));
        } else {
            tvSearchTip.setText(getResources().getString(R.string.scan_qrcode, trackId));
        }
        ivQrCode.setImageBitmap(bmp);

        new BackgroundTask<String>(this) {
            @Override
            protected String backgroundWork() {
                try {
                    // The 1.5 s pause happens before any view is measured or captured, so the
                    // views made visible above have time to lay out.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                View dataView = dataFragment.getView();
                // Each part is drawn at 90% of its height and screen width. For example, with
                // width 1080, map height 1000, data height 1200 and panel height 300, the bitmap
                // is 972×2280: map at 0–900, data at 900–1980, panel at 1980–2280.
                int offsetY = (int) (mapView.getHeight() * 0.9f);
                int dataViewEndY = offsetY + (int) (dataView.getHeight() * 0.9f);
                int bmpWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
                Bitmap bmpAll = Bitmap.createBitmap(bmpWidth, dataViewEndY + resHeight, Bitmap.Config.ARGB_8888);
                Bitmap bmpMap = ImageCapture.captureView(mapView);
                Bitmap bmpData = ImageCapture.captureView(dataView);
                Bitmap bmpAd = ImageCapture.captureView(rlAd);

                Rect r = new Rect();
                Paint p = new Paint();
                Canvas cMap = new Canvas(bmpAll);
                r.set(0, 0, bmpWidth, offsetY);
                cMap.drawBitmap(bmpMap, null, r, p);

                r.set(0, offsetY, bmpWidth, dataViewEndY);
                cMap.drawBitmap(bmpData, null, r, p);
                r.set(0, dataViewEndY, bmpWidth, dataViewEndY + resHeight);
                cMap.drawBitmap(bmpAd, null, r, p);

                // The picture always goes to the same share.png in the cache directory, replacing
                // any earlier one.
                String compressedPath = TileFileUtils.getCacheDir() + "share.png";
                ImageCompressor.compress(bmpAll, compressedPath, 800);
                return compressedPath;
            }

            @Override
            protected void onComplete(String result) {
                dismissLoading();
                // INVISIBLE hides the panel again but keeps its layout space. The picture is then
                // sent through the system chooser as an ACTION_SEND stream.
                rlAd.setVisibility(View.INVISIBLE);
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);
                share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(result)));
                share_intent.setType("image/jpeg");
                startActivity(Intent.createChooser(share_intent, "分享"));
            }
        }.execute();
    }

    /**
     * Reports the result of a web-link share with a short toast naming the platform. Errors also
     * log the throwable's message when one is present.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(TrackDetailActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(TrackDetailActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                AppLogger.log("throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(TrackDetailActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * greenrobot EventBus delivers onEventMainThread on the main thread. The track is replaced
     * only when the local ids match, including events this activity posts itself.
     */
    public void onEventMainThread(EventTrackEdit event) {
        if (event.track != null && event.track.getId().longValue() == track.getId().longValue()) {
            track = event.track;
            invalidateOptionsMenu();
        }
    }

    /**
     * Encodes the text as a QR matrix of the requested size and paints it row by row: set modules
     * are black and the rest white. For example, with w = 3 the module at x = 2, y = 1 goes to
     * pixels[5]. Returns null when the encoder throws IllegalArgumentException.
     */
    private Bitmap createQrBitmap(String url, int WIDTH, int HEIGHT) throws WriterException {
        BitMatrix result = null;
        try {
            result = new MultiFormatWriter()
                    .encode(url, BarcodeFormat.QR_CODE, WIDTH, HEIGHT, null);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; ++y) {
            int offset = y * w;
            for (int x = 0; x < w; ++x) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * The view fields are cleared and the EventBus registration from onCreate is removed, so no
     * events reach this instance after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }
}
