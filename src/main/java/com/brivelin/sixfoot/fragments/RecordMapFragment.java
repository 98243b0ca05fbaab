/*
 * Drives the map page of track recording: it shows a map with location, track, GPS, footprint and
 * POI overlays, starts and stops the recording services, and turns start, pause, resume and stop
 * taps into button animations and stored timing state. Points and statistics from the recording
 * service arrive through mTrackWriterCallback, which posts its view work with runOnUiThread, while
 * device fixes arrive through onLocationChanged. Recording state is shared with RecordMainFragment
 * through its isRecording, isTrackRunning and startTimestamp fields and kept in PreferenceUtils,
 * so onResume can rebuild the elapsed time. Footprints come from the camera or from gallery
 * photos, and tapping one opens an editable preview bar.
 */
package com.brivelin.sixfoot.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.BaseFragment;
import com.brivelin.sixfoot.activity.CompassActivity;
import com.brivelin.sixfoot.activity.RecordCompleteActivity;
import com.brivelin.sixfoot.activity.ReferenceAddActivity;
import com.brivelin.sixfoot.activity.TorchActivity;
import com.brivelin.sixfoot.activity.ToolbarActivity;
import com.brivelin.sixfoot.beans.SportTypeBean;
import com.brivelin.sixfoot.beans.events.EventDistanceMeasureComplete;
import com.brivelin.sixfoot.beans.events.EventDistanceMeasureRemove;
import com.brivelin.sixfoot.beans.events.EventDistanceMeasureUndo;
import com.brivelin.sixfoot.beans.events.EventFootprintAdd;
import com.brivelin.sixfoot.beans.events.EventFootprintDelete;
import com.brivelin.sixfoot.beans.events.EventFootprintEdit;
import com.brivelin.sixfoot.beans.events.EventFullScreen;
import com.brivelin.sixfoot.beans.events.EventReferenceTrackChanged;
import com.brivelin.sixfoot.beans.events.EventRefreshMap;
import com.brivelin.sixfoot.beans.events.EventShowDistanceMeasure;
import com.brivelin.sixfoot.beans.events.EventTapFootprint;
import com.brivelin.sixfoot.beans.events.EventTapPoi;
import com.brivelin.sixfoot.beans.events.EventToast;
import com.brivelin.sixfoot.beans.events.EventTrackEdit;
import com.brivelin.sixfoot.dao.Footprint;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.TrackPhoto;
import com.brivelin.sixfoot.overlay.DistanceOverlay;
import com.brivelin.sixfoot.overlay.FootprintOverlay;
import com.brivelin.sixfoot.overlay.GpsOverlay;
import com.brivelin.sixfoot.overlay.LocationOverlay;
import com.brivelin.sixfoot.overlay.PoiOverlay;
import com.brivelin.sixfoot.overlay.TrackOverlay;
import com.brivelin.sixfoot.overlay.marker.GpsMarker;
import com.brivelin.sixfoot.record.ITrackWriterCallback;
import com.brivelin.sixfoot.record.ImmortalJobService;
import com.brivelin.sixfoot.record.ImmortalService;
import com.brivelin.sixfoot.record.RecordTrackService;
import com.brivelin.sixfoot.task.BackgroundTask;
import com.brivelin.sixfoot.utils.FootprintManager;
import com.brivelin.sixfoot.utils.GpsManager;
import com.brivelin.sixfoot.utils.ImageCompressor;
import com.brivelin.sixfoot.utils.KeyboardUtils;
import com.brivelin.sixfoot.utils.LocationPermissionHelper;
import com.brivelin.sixfoot.utils.MapNavigator;
import com.brivelin.sixfoot.utils.PermissionChecker;
import com.brivelin.sixfoot.utils.PhotoPreviewer;
import com.brivelin.sixfoot.utils.PoiOpener;
import com.brivelin.sixfoot.utils.PreferenceUtils;
import com.brivelin.sixfoot.utils.PreviewAnimator;
import com.brivelin.sixfoot.utils.TimeFormatter;
import com.brivelin.sixfoot.utils.UnitFormatter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Of the LocationListener and GpsStatusListener methods, only onLocationChanged has a body;
 * DistanceOverlay.Listener supplies the running total shown while measuring.
 */
public class RecordMapFragment extends BaseFragment implements LocationListener, DistanceOverlay.Listener, LocationPermissionHelper.Callback, GpsManager.GpsStatusListener {
    final static String TAG = RecordMapFragment.class.getSimpleName();
    /**
     * Milliseconds. onLocationChanged drops fixes from the provider it matches by name when a
     * track point was written less than 6,000 ms earlier.
     */
    private final static int BAIDU_LOCATION_INTERVAL = 6 * 1000;
    /**
     * Milliseconds. updateGpsSign shows the no-signal icon once the last accepted fix is at least
     * 25,000 ms old.
     */
    private static final int GPS_FIX_TIMEOUT = 25 * 1000;
    /**
     * Request codes that onActivityResult tells apart: REQUEST_CAMERA comes back from the capture
     * intent and REQUEST_REFERENCE from ReferenceAddActivity.
     */
    final static int REQUEST_CAMERA = 1;
    final static int REQUEST_REFERENCE = 10;

    /**
     * Zoom applied by onClickMyLocation when it centres on the current fix.
     */
    final static int ZOOM_LEVEL = 17;

    @Bind(R.id.mapView)
    MapView mMap;
    @Bind(R.id.btn_zoomIn)
    ImageView btnZoomIn;
    @Bind(R.id.btn_zoomOut)
    ImageView btnZoomOut;
    @Bind(R.id.btn_my_location)
    ImageView btnMyLocation;

    @Bind(R.id.btn_start)
    Button btnStart;
    @Bind(R.id.btn_pause_or_resume)
    Button btnPauseOrResume;    //暂停 / 继续 按钮 ,可切换
    @Bind(R.id.btn_add_footprint)
    Button btnAddFootprint;
    @Bind(R.id.btn_stop)
    Button btnStop;         //中止 按钮
    @Bind(R.id.tv_total_time)
    TextView tvTotalTime;
    @Bind(R.id.view_dummy_data)
    View viewDummyData;
    @Bind(R.id.ll_data_summary_tip)
    LinearLayout llDataSummaryTip;
    @Bind(R.id.rl_data_summary)
    View rlDataSummary;
    @Bind(R.id.rl_footprint_preview)
    View rlFootprintPreview;
    @Bind(R.id.tv_distance)
    TextView tvDistance;
    @Bind(R.id.tv_altitude)
    TextView tvAltitude;
    @Bind(R.id.tv_speed_pace)
    TextView tvSpeedPace;
    @Bind(R.id.tv_speed)
    TextView tvSpeed;
    @Bind(R.id.rl_record_map_body)
    RelativeLayout rlRecordMapBody;
    @Bind(R.id.btn_maps)
    ImageView btnMaps;
    @Bind(R.id.btn_full_screen)
    ImageView btnFullScreen;
    @Bind(R.id.drawee_view)
    ImageView draweeView;
    @Bind(R.id.et_footprint_name)
    EditText etFootprintName;

    @Bind(R.id.view_dummy)
    View viewDummy;

    @Bind(R.id.tv_forward)
    TextView tvForward;
    @Bind(R.id.tv_next)
    TextView tvNext;

    @Bind(R.id.iv_gps_sign)
    ImageView ivGpsSign;
    @Bind(R.id.tv_gps_sign)
    TextView tvGpsSign;

    /**
     * TextView on the data page fragment. findDurationView finds it lazily, and onDestroyView sets
     * it to null because that page can be recreated.
     */
    TextView durationText;
    /**
     * Total text in the distance-measure bar. It is found on the first showDistanceMeasureBar and
     * written by onDistanceChanged, so measuring must have started before any distance callback
     * arrives.
     */
    private TextView distanceText;

    UnitFormatter unitFormatter;

    GpsOverlay gpsOverlay;
    TrackOverlay trackOverlay;
    FootprintOverlay footprintOverlay;
    private PoiOverlay poiOverlay;
    private LocationOverlay locationOverlay;
    /**
     * Map position saved in onDestroyView and restored in onViewCreated, so a recreated view
     * reopens where the old one was. It stays null until the first view is destroyed.
     */
    private org.a.a.a.b_2 mapCenter;
    private int zoomLevel;
    private String tileSourceName;
    private DistanceOverlay distanceOverlay;

    /**
     * Wall-clock time of the last point the service wrote. onLocationChanged uses it to hold back
     * the named provider's fixes for BAIDU_LOCATION_INTERVAL afterwards.
     */
    long lastPointWroteTime;
    /**
     * Copy of the last written point, taken before newPointWrote rewrites any coordinates. A
     * footprint can only be added once this is set, and it survives recreation through the saved
     * state.
     */
    Location lastWrittenLocation;
    /**
     * Last fix accepted by onLocationChanged, together with the time it arrived. Both are set in
     * the same place, so a null lastLocation always goes with a lastGpsTime of 0.
     */
    Location lastLocation;
    private long lastGpsTime;

    /**
     * Milliseconds. onResume rebuilds it from stored timestamps, each timer tick adds 1,000 while
     * recording runs, and saveRecordedTrack reads it and then clears it.
     */
    long trackElapsedTime; // 由于记录有暂停功能,所以要记录计算之后的值,给上层用

    /**
     * Decides the menu title and whether the reference item clears the references or opens the
     * picker.
     */
    int referenceCount;  // 循迹数量

    private final long slideDuration = 500;
    private final long fadeDuration = 200;

    /**
     * True from onPause until onResume or onActivityResult; tapped footprints are ignored while it
     * is set.
     */
    private boolean paused;

    /**
     * Throttle for autoImportImages: after a prompt has been shown once, new photo checks run only
     * when more than 10,000 ms have passed since lastAutoImportCheck.
     */
    long lastAutoImportCheck;
    private boolean importChecked;

    private boolean fullScreen;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * When true, each new fix or written point recentres the map. Moving the map by hand clears
     * it, and onClickMyLocation sets it again.
     */
    boolean followLocation = true;
    /**
     * Set while a DistanceOverlay is on the map; it blocks full-screen toggling and footprint
     * taps.
     */
    private boolean distanceMeasuring;
    /**
     * Footprint being added or shown in the preview. It is kept across recreation through the
     * saved state, so the camera result can still complete it.
     */
    Footprint currentFootprint;
    /**
     * Image of the previewed footprint, kept so a tap on the preview photo opens the same uri.
     */
    Uri footprintImageUri;

    /**
     * Callback handed to the recording service. Each method checks getActivity first, so calls
     * after detach do nothing, and posts view updates with runOnUiThread.
     */
    private ITrackWriterCallback mTrackWriterCallback = new ITrackWriterCallback.Stub() {
        @Override
        public void recordingTrack(final long trackId) throws RemoteException {
            // The new track id becomes the shared startTimestamp, which later marks footprints and
            // photos as belonging to this recording. It is stored before the null-activity check,
            // so the id is kept even while detached.
            RecordMainFragment.startTimestamp = trackId;
            footprintOverlay.setTrackId(trackId);
            if (getActivity() == null) {
                return;
            }
            // The photo import check runs on the UI thread because it may show a dialog.
            getActivity().runOnUiThread(() -> autoImportImages());
        }


        @Override
        public void newPointWrote(final Location location) throws RemoteException {
            if (getActivity() == null) {
                return;
            }
            lastPointWroteTime = System.currentTimeMillis();
            // A copy is kept because the code below may overwrite the coordinates of location
            // itself.
            lastWrittenLocation = new Location(location);
            Log.d("", "newPointWrote lat=" + location.getLatitude() + " lng=" + location.getLongitude());
            if (trackOverlay != null) {
                trackOverlay.addPoint(location.getLatitude(), location.getLongitude());
            }
            MapView map = mMap;
            if (gpsOverlay != null) {
                // When the tile view's a() check is true, the point's coordinates are replaced in
                // place with those from com.obverio.maps.applib.l.g.a. The GPS marker and map
                // centre then use those values, while the track overlay above has already received
                // the originals.
                if (map != null && map.getTileView().a()) {
                    org.a.a.a.b_2 latLng = com.obverio.maps.applib.l.g.a(location.getLatitude(), location.getLongitude());
                    location.setLatitude(latLng.d());
                    location.setLongitude(latLng.c());
                }
                if (followLocation && map != null) {
                    map.getTileView().b(location.getLatitude(), location.getLongitude());
                }
                gpsOverlay.setLocation(location);
            }

            // The text views are written on the UI thread and skipped when tvSpeed is null, which
            // happens after ButterKnife.unbind.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tvSpeed == null) {
                        return;
                    }
                    tvSpeed.setText(unitFormatter.formatSpeed(location.getSpeed()));
                    tvAltitude.setText(unitFormatter.formatAltitude(location.getAltitude()));
                    invalidateMap();
                }
            });
        }

        @Override
        public void onTrackStatUpdate(int trackId, final double distance, double averageSpeed, double maxSpeed, final long elapsedTime, long movingTime, double minSpeed, double minAltitude, final double altitude, double maxVerticalSpeed, double minVerticalSpeed, double averageVerticalSpeed, double averagePace) throws RemoteException {
            Log.d("", "onTrackStatUpdate Distance=" + distance);

            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tvDistance == null) {
                        return;
                    }
                    tvDistance.setText(unitFormatter.formatDistance(distance));
                    tvSpeedPace.setText(TimeFormatter.formatPace(elapsedTime));
                    tvAltitude.setText(unitFormatter.formatAltitude(altitude));
                }
            });
        }
    };
    /**
     * True while importImages is copying photos on its worker thread. During that time onClickStop
     * refuses to end the recording and autoImportImages does not start another check.
     */
    private boolean importing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.d.a.j.a(TAG, "onCreate");

        setHasOptionsMenu(true);

        de.greenrobot.a.c_2.a().a(this);

        // needBaseZoom comes from the host activity's intent extras rather than the fragment
        // arguments, and its only effect is to make the location overlay zoom to fit.
        Bundle args = getActivity().getIntent().getExtras();
        boolean needBaseZoom = args != null && args.getBoolean("needBaseZoom", false);

        unitFormatter = new UnitFormatter(SixfootApp.getInstance());

        // The overlays are created once per fragment instance, before any view exists, so they
        // outlive view recreation and are only attached in onViewCreated. The footprint overlay's
        // track id is -1 until recordingTrack supplies the real one.
        footprintOverlay = new FootprintOverlay(-1L);
        locationOverlay = new LocationOverlay();
        if (needBaseZoom) {
            locationOverlay.setZoomToFit(true);
        }

        trackOverlay = new TrackOverlay();
        gpsOverlay = new GpsOverlay(new GpsMarker());
        poiOverlay = new PoiOverlay();

        // Uses getActivity, so onCreate must run while attached; it also invalidates the options
        // menu so the reference title shows the count.
        refreshReferenceCount();

        // Restores the footprint that was being added, so a camera result arriving after
        // recreation can still complete it.
        if (savedInstanceState != null) {
            currentFootprint = (Footprint) savedInstanceState.getSerializable("currentFootPrint");
        }
    }

    /**
     * Reads the count from FootprintManager and rebuilds the options menu so that
     * onPrepareOptionsMenu picks it up.
     */
    private void refreshReferenceCount() {
        referenceCount = FootprintManager.getInstance().getReferenceCount();
        getActivity().supportInvalidateOptionsMenu();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        com.d.a.j.a(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_record_map, container, false);
        // Binding must come before anything below touches the view fields; they stay non-null from
        // here until ButterKnife.unbind.
        ButterKnife.bind(this, view);

        // Restores the recording track id and last written point that onSaveInstanceState stored.
        if (savedInstanceState != null) {
            RecordMainFragment.startTimestamp = savedInstanceState.getLong("recordingTrackId");
            lastWrittenLocation = (Location) savedInstanceState.get("mLastWritedLocation");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only onDestroyView sets mapCenter, so a non-null value means the view is being
        // recreated, and the old centre, zoom and tile source are reapplied. Otherwise the map
        // gets its a() setup.
        if (mapCenter != null) {
            mMap.getController().a(mapCenter);
            mMap.getController().a(zoomLevel);
            mMap.a(tileSourceName);
        } else {
            mMap.a();
        }

        // The map gets a context menu whose single item reloads a tile; see onCreateContextMenu.
        registerForContextMenu(mMap);


        // The GPS overlay receives the W and X values of the current tile source.
        gpsOverlay.setMapOffset(mMap.getTileSource().W, mMap.getTileSource().X);

        // The same overlay objects are attached to each new map view, because they are created in
        // onCreate.
        mMap.getOverlays().add(locationOverlay);
        mMap.getOverlays().add(trackOverlay);
        mMap.getOverlays().add(gpsOverlay);
        mMap.getOverlays().add(footprintOverlay);
        mMap.getOverlays().add(poiOverlay);

        // Of the move listener's callbacks, only a() does work: it switches off followLocation and
        // swaps in the not-fixed icon, changing the icon only on the first such call.
        mMap.getTileView().setMoveListener(new com.obverio.maps.applib.view.a_2() {
            @Override
            public void a() {
                if (followLocation) {
                    btnMyLocation.setImageResource(R.mipmap.ic_gps_not_fixed_white_48dp);
                }
                followLocation = false;
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }
        });

        // The icon is reset from followLocation because the field survives view recreation while
        // the ImageView does not.
        btnMyLocation.setImageResource(followLocation ? R.mipmap.ic_gps_fixed_white_48dp : R.mipmap.ic_gps_not_fixed_white_48dp);

        // Restores the recording controls when the view is rebuilt during a recording. The start
        // button is hidden and the summary bar gets its full height at once, without the slide
        // used in onSportTypeSelected.
        if (RecordMainFragment.isRecording) {
            String typeTag = PreferenceUtils.getSportType(getActivity());
            TypedArray ta = getResources().obtainTypedArray(R.array.sport_type_res);
            String[] tags = getResources().getStringArray(R.array.sport_type_value);

            // An empty stored sport type falls back to hiking. The tag's index in sport_type_value
            // picks the matching icon in sport_type_res, with sport_type_onfoot used when that
            // entry has no resource.
            if (TextUtils.isEmpty(typeTag)) {
                typeTag = "hiking";
            }

            int index = Arrays.asList(tags).indexOf(typeTag);

            btnPauseOrResume.setBackgroundResource(ta.getResourceId(index, R.mipmap.sport_type_onfoot));
            ta.recycle();

            int summaryHeight = getResources().getDimensionPixelSize(R.dimen.track_data_summary_view_height);

            // Half a circle button width. For a 120 px button, the paused layout shifts each
            // control right by 60 px.
            int distance = getResources().getDimensionPixelSize(R.dimen.track_circle_button_width) / 2;

            rlDataSummary.getLayoutParams().height = summaryHeight;
            ((View) rlDataSummary.getParent()).requestLayout();
            btnStart.setVisibility(View.GONE);
            btnPauseOrResume.setVisibility(View.VISIBLE);
            btnAddFootprint.setVisibility(View.VISIBLE);
            // A true isTrackRunning means the recording is paused: the button reads Resume, Stop
            // is shown and the three controls are shifted right by distance at once. Otherwise the
            // record services are started again.
            if (RecordMainFragment.isTrackRunning) {
                btnPauseOrResume.setText(R.string.record_state_Resume);
                btnStop.setVisibility(View.VISIBLE);

                com.c.a.d_2 translate = new com.c.a.d_2();
                translate.a(
                        com.c.a.l.a(btnPauseOrResume, "translationX", 0, distance),
                        com.c.a.l.a(btnAddFootprint, "translationX", 0, distance),
                        com.c.a.l.a(btnStop, "translationX", 0, distance)
                );
                translate.c(0);
                translate.a();

            } else {
                btnPauseOrResume.setText(R.string.record_state_pause);
                startRecordServices();
            }
        }

        // Posted so that the data page lookup runs after the current UI pass instead of during
        // view creation.
        tvTotalTime.post(this::findDurationView);
    }

    /**
     * Fetches the duration TextView from the pager page registered under the tag for item 1, using
     * the tag format FragmentPagerAdapter gives its pages. Any failure, including a failed cast,
     * is only printed and leaves durationText unchanged.
     */
    final void findDurationView() {
        // 时间view回恢复的时候重新赋值
        try {
            BaseRecordDataFragment df1 = (BaseRecordDataFragment) getFragmentManager().findFragmentByTag("android:switcher:" + getId() + ":1");
            if (df1 != null && df1.getView() != null) {
                durationText = (TextView) df1.getView().findViewById(R.id.tv_duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_reference);
        // With a count of 3 the title becomes 循迹(3); with no references it is plain 循迹.
        if (referenceCount > 0) {
            menuItem.setTitle("循迹(" + referenceCount + ")");
        } else {
            menuItem.setTitle("循迹");
        }
        super.onPrepareOptionsMenu(menu);
    }

    @OnClick(R.id.btn_zoomIn)
    void onClickZoomIn() {
        mMap.getController().b();
        com.umeng.a.c_2.onEvent(getContext(), "Map_Level", String.valueOf(mMap.getZoomLevel()));
    }

    @OnClick(R.id.btn_zoomOut)
    void onClickZoomOut() {
        mMap.getController().a();
        com.umeng.a.c_2.onEvent(getContext(), "Map_Level", String.valueOf(mMap.getZoomLevel()));
    }

    @OnClick(R.id.btn_my_location)
    void onClickMyLocation() {
        // Recentres on the GPS overlay's current location at ZOOM_LEVEL and turns following back
        // on. With no fix yet, only a toast is shown.
        if (gpsOverlay.getCurrentLocation() != null) {
            mMap.getController().a(gpsOverlay.getCurrentLocation());
            mMap.getController().a(ZOOM_LEVEL);
            if (!followLocation) {
                btnMyLocation.setImageResource(R.mipmap.ic_gps_fixed_white_48dp);
                followLocation = true;
            }
        } else {
            Toast.makeText(getActivity(), "囧～尚未定位", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.btn_maps)
    void onClickMaps() {
        MapNavigator.showMapPicker(getActivity(), btnMaps, mMap, gpsOverlay, trackOverlay, footprintOverlay);
    }

    /**
     * The checks run in order. A phone without a GPS module gets a message, GPS switched off gets
     * the settings dialog, and missing location permissions get the app settings. Only when all
     * three pass does LocationPermissionHelper take over, with this fragment as its callback.
     */
    @OnClick(R.id.btn_start)
    void onClickStart() {
        com.umeng.a.c_2.onEvent(getActivity(), "Record_Start");
        if (!GpsManager.getInstance().isGpsModuleAvailable(getActivity())) {
            showMessage("提示", "您的手机没有GPS模块,无法记录");
        } else if (!GpsManager.getInstance().isGpsEnabled(getActivity())) {
            showEnableGpsDialog();
        } else {
            PermissionChecker permissionChecker = new PermissionChecker(getActivity());

            if (permissionChecker.isPermissionMissing(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                getBaseActivity().showNoticeDialog(R.string.dialog_notice, R.string.permission_lack_location,
                        dialog -> openPermissionSettings(permissionChecker, dialog));
            } else {
                LocationPermissionHelper.requestPermission(getActivity(), btnStart, this);
            }
        }
    }

    private static void openPermissionSettings(PermissionChecker permissionChecker, DialogInterface dialog) {
        permissionChecker.openSettings();
    }

    /**
     * The callback's b method opens the GPS settings screen through GpsManager, and a touch
     * outside the dialog dismisses it.
     */
    private void showEnableGpsDialog() {
        com.afollestad.materialdialogs.h dia = new com.afollestad.materialdialogs.h.a_2(getActivity())
                .a("提示").b("需要打开GPS才可以正常记录，现在打开？").c("确定").a(new com.afollestad.materialdialogs.h.b_2() {
                    @Override
                    public void b(com.afollestad.materialdialogs.h dialog) {
                        super.b(dialog);
                        GpsManager.getInstance().openGpsSettings(getActivity());
                    }
                }).e("取消").h();

        dia.setCanceledOnTouchOutside(true);
        if (!dia.isShowing()) {
            dia.show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_record_map, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * A footprint needs a written point. The button stays disabled from here until
     * onActivityResult or dispatchTakePicture enables it again, which keeps a second tap from
     * starting another capture.
     */
    @OnClick(R.id.btn_add_footprint)
    void onClickAddFootPrint() {
        // 当前有没有位置
        com.umeng.a.c_2.onEvent(getActivity(), "AddFootprint");
        if (lastWrittenLocation == null) {
            Toast.makeText(getActivity(), "还没有记录到点~到户外试试吧", Toast.LENGTH_LONG).show();
            return;
        }

        btnAddFootprint.setEnabled(false);

        // The footprint takes the position of the last written point rather than the latest fix,
        // plus the current time. Its track id is only set when the photo comes back.
        currentFootprint = new Footprint();
        currentFootprint.setLatitude(lastWrittenLocation.getLatitude());
        currentFootprint.setLongitude(lastWrittenLocation.getLongitude());
        currentFootprint.setTime(System.currentTimeMillis());
        currentFootprint.setUserId(SixfootApp.getInstance().getUser().user_id);

        dispatchTakePicture();
    }

    /**
     * Picks the end height by identity: the footprint preview slides to
     * record_data_footprint_preview_height and any other view to track_data_summary_view_height.
     * slideOutView mirrors this, from that height down to 0.
     */
    private void slideInView(View view, long duration) {
        int targetHeight;
        if (view == rlFootprintPreview) {
            targetHeight = R.dimen.record_data_footprint_preview_height;
        } else {
            targetHeight = R.dimen.track_data_summary_view_height;
        }
        targetHeight = getResources().getDimensionPixelSize(targetHeight);

        PreviewAnimator.slide(view, duration, 0, targetHeight);
    }

    private void slideOutView(View view, long duration) {
        int currentHeight;
        if (view == rlFootprintPreview) {
            currentHeight = R.dimen.record_data_footprint_preview_height;
        } else {
            currentHeight = R.dimen.track_data_summary_view_height;
        }
        currentHeight = getResources().getDimensionPixelSize(currentHeight);

        PreviewAnimator.slide(view, duration, currentHeight, 0);
    }

    /**
     * Toggles isTrackRunning, where true means paused, and stores it with setPaused. Pausing
     * records the pause start, stops the services and slides the controls right to reveal Stop.
     * Resuming adds the pause length to the stored total, restarts the services and slides the
     * controls back while Stop fades out.
     */
    @OnClick(R.id.btn_pause_or_resume)
    void onClickPauseOrResume() {
        com.umeng.a.c_2.onEvent(getActivity(), "Record_Pause");

        // For a 200 px button, each control moves 100 px.
        int distance = btnPauseOrResume.getWidth() / 2;

        RecordMainFragment.isTrackRunning = !RecordMainFragment.isTrackRunning;
        PreferenceUtils.setPaused(getActivity(), RecordMainFragment.isTrackRunning);

        if (RecordMainFragment.isTrackRunning) {
            // 要暂停了,记录暂停时间
            PreferenceUtils.setPauseStartTime(getActivity(), System.currentTimeMillis());

            disconnectTrackService();
            stopRecordServices();

            btnStop.setVisibility(View.VISIBLE);
            com.c.a.d_2 translate = new com.c.a.d_2();
            translate.a(
                    com.c.a.l.a(btnPauseOrResume, "translationX", 0, distance),
                    com.c.a.l.a(btnAddFootprint, "translationX", 0, distance),
                    com.c.a.l.a(btnStop, "translationX", 0, distance),
                    com.c.a.l.a(btnStop, "alpha", 0, 1)
            );
            translate.c(200);
            translate.a();

            btnPauseOrResume.setText(R.string.record_state_Resume);

        } else {
            // 算一下要加多少暂停时间
            long pauseStart = PreferenceUtils.getPauseStartTime(getActivity());
            // Example: a pause started at 100,000 ms and resumed at 160,000 ms gives 60,000 ms.
            // With 30,000 ms already stored, the total becomes 90,000, and the start is cleared to
            // 0 so onResume stops counting an open pause. A stored start of 0 adds nothing.
            if (pauseStart > 0) {
                long duration = System.currentTimeMillis() - pauseStart;
                long totalDuration = PreferenceUtils.getPausedDuration(getActivity());
                PreferenceUtils.setPausedDuration(getActivity(), duration + totalDuration);
                PreferenceUtils.setPauseStartTime(getActivity(), 0L);
            }

            startRecordServices();
            connectTrackService();

            btnStop.setVisibility(View.VISIBLE);
            // Stop is made visible first so that its fade can be seen; it is only set to GONE in
            // the listener's b method.
            com.c.a.l fadeOut = com.c.a.l.a(btnStop, "alpha", 1, 0);
            fadeOut.a(new com.c.a.a_2.a_3() {
                @Override
                public void a(com.c.a.a_2 animation) {

                }

                @Override
                public void b(com.c.a.a_2 animation) {
                    btnStop.setVisibility(View.GONE);
                }

                @Override
                public void c(com.c.a.a_2 animation) {

                }

                @Override
                public void d(com.c.a.a_2 animation) {

                }
            });

            com.c.a.d_2 translate = new com.c.a.d_2();
            translate.a(
                    com.c.a.l.a(btnPauseOrResume, "translationX", distance, 0),
                    com.c.a.l.a(btnAddFootprint, "translationX", distance, 0),
                    com.c.a.l.a(btnStop, "translationX", distance, 0),
                    fadeOut
            );
            translate.c(200);
            translate.a();

            btnPauseOrResume.setText(R.string.record_state_pause);
        }
    }

    @OnClick(R.id.btn_stop)
    void onClickStop() {
        // Ending the recording during a photo import is refused: an EventToast with the wait text
        // is built instead of showing the confirm dialog. stopRecording runs only from the dialog
        // callback's b method.
        if (importing) {
            de.greenrobot.a.c_2.a().e(new EventToast("正在从相册导入脚印,请稍等"));
            return;
        }
        new com.afollestad.materialdialogs.h.a_2(getContext())
                .a(R.string.dialog_title_notice).e("点错了").c("结束记录")
                .b("确定要结束记录吗？")
                .a(new com.afollestad.materialdialogs.h.b_2() {
                    @Override
                    public void b(com.afollestad.materialdialogs.h dialog) {
                        super.b(dialog);
                        stopRecording();
                    }

                    @Override
                    public void c(com.afollestad.materialdialogs.h dialog) {
                        super.c(dialog);
                    }
                }).i();
    }

    private void releaseRecordingState() {
    }

    /**
     * Services are stopped and stored flags cleared first. Then the controls animate back to the
     * start button, the overlays and data pages are reset, and saveRecordedTrack runs last.
     * trackElapsedTime is not cleared here, so the save can still read it.
     */
    private void stopRecording() {

        releaseRecordingState();
        com.umeng.a.c_2.onEvent(getActivity(), "Record_Stop");
        PreferenceUtils.clearRecordingState(getActivity());
        stopRecordServices();

        RecordMainFragment.isRecording = false;
        RecordMainFragment.isTrackRunning = false;
        lastWrittenLocation = null;
        RecordMainFragment.startTimestamp = 0;


        PreferenceUtils.setRecording(getActivity(), false);
        PreferenceUtils.setPaused(getActivity(), false);
        //ui处理
        int distance = btnAddFootprint.getWidth() / 2;

        // distance is half the footprint button width: the add button moves from +distance to
        // -distance and Stop from +distance to 3×distance while all three fade. For example, 50 px
        // becomes moves from 50 to -50 and from 50 to 150.
        com.c.a.l fadeOut = com.c.a.l.a(btnStop, "alpha", 1, 0);
        com.c.a.l fadeOut1 = com.c.a.l.a(btnPauseOrResume, "alpha", 1, 0);
        com.c.a.l fadeOut2 = com.c.a.l.a(btnAddFootprint, "alpha", 1, 0);
        // In the add button fade's b method, the three controls are hidden and their position and
        // alpha restored, so the next recording starts from the normal layout. The summary bar
        // then slides out over 500 ms.
        fadeOut2.a(new com.c.a.a_2.a_3() {
            @Override
            public void a(com.c.a.a_2 animation) {

            }

            @Override
            public void b(com.c.a.a_2 animation) {
                btnAddFootprint.setVisibility(View.GONE);
                btnPauseOrResume.setVisibility(View.GONE);
                btnStop.setVisibility(View.GONE);
                com.c.a.d_2 translate = new com.c.a.d_2();
                translate.a(
                        com.c.a.l.a(btnStop, "translationX", distance, 0),
                        com.c.a.l.a(btnAddFootprint, "translationX", distance, 0),
                        com.c.a.l.a(btnPauseOrResume, "translationX", distance, 0),
                        com.c.a.l.a(btnStop, "alpha", 1),
                        com.c.a.l.a(btnAddFootprint, "alpha", 1),
                        com.c.a.l.a(btnPauseOrResume, "alpha", 1)
                );
                translate.c(0);
                translate.a();

                slideOutView(rlDataSummary, 500);
            }

            @Override
            public void c(com.c.a.a_2 animation) {

            }

            @Override
            public void d(com.c.a.a_2 animation) {

            }
        });
        btnStart.setVisibility(View.VISIBLE);
        com.c.a.d_2 translate = new com.c.a.d_2();
        translate.a(
                com.c.a.l.a(btnAddFootprint, "translationX", distance, -distance),
                com.c.a.l.a(btnStop, "translationX", distance, 3 * distance),
                com.c.a.l.a(btnStart, "alpha", 0, 1),
                fadeOut,
                fadeOut1,
                fadeOut2
        );
        translate.c(200);
        translate.a();

        trackOverlay.reset(true);
        footprintOverlay.clear();
        footprintOverlay.reset();

        invalidateMap();

        // 重置界面信息
        RecordStatsFragment statsFragment = (RecordStatsFragment) getFragmentManager().findFragmentByTag("android:switcher:" + getId() + ":2");
        RecordDataFragment itemOne = (RecordDataFragment) getFragmentManager().findFragmentByTag("android:switcher:" + getId() + ":1");
        if (statsFragment != null) {
            statsFragment.reset();
        }
        if (itemOne != null) {
            itemOne.resetTrackDisplay();
        }

        // 保存轨迹,进入详情页
        saveRecordedTrack();
    }

    /**
     * On API 21 and above, every job this app has scheduled is cancelled, not only the one from
     * startRecordServices. Below that, the keep-alive service is sent its stop action and then
     * stopped. In both cases the track service is told to stop recording before RecordTrackService
     * is stopped.
     */
    private void stopRecordServices() {
        if (Build.VERSION.SDK_INT >= 21) {
            JobScheduler scheduler = ((JobScheduler) getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE));
            scheduler.cancelAll();
        } else {
            stopImmortalService();
            getActivity().stopService(new Intent(getActivity(), ImmortalService.class));
        }
        try {
            if (trackService != null) {
                trackService.stopRecord();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        getActivity().stopService(new Intent(getActivity(), RecordTrackService.class));
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignored while measuring. Entering full screen hides the action bar and every map and record
     * control. Leaving it shows the controls that fit the current state, with Stop only when
     * isTrackRunning, and rebuilds an open footprint preview. EventFullScreen carries true when
     * the bars come back.
     */
    @OnClick(R.id.btn_full_screen)
    void onClickFullScreen() {
        if (distanceMeasuring) {
            return;
        }
        fullScreen = !fullScreen;
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        if (fullScreen) {
            activity.getSupportActionBar().hide();
        } else {
            activity.getSupportActionBar().show();
        }
        de.greenrobot.a.c_2.a().e(new EventFullScreen(!fullScreen));

        if (fullScreen) {
            btnFullScreen.setImageDrawable(getResources().getDrawable(R.mipmap.ic_fullscreen_exit_white_48dp));
            btnStart.setVisibility(View.GONE);
            btnPauseOrResume.setVisibility(View.GONE);
            btnStop.setVisibility(View.GONE);
            btnAddFootprint.setVisibility(View.GONE);

            btnZoomIn.setVisibility(View.GONE);
            btnZoomOut.setVisibility(View.GONE);
            btnMyLocation.setVisibility(View.GONE);
            btnMaps.setVisibility(View.GONE);

            showDataSummary();
        } else {
            btnFullScreen.setImageDrawable(getResources().getDrawable(R.mipmap.ic_fullscreen_white_48dp));

            if (RecordMainFragment.isRecording) {
                btnStart.setVisibility(View.GONE);
                if (RecordMainFragment.isTrackRunning) {
                    btnStop.setVisibility(View.VISIBLE);
                }
                btnPauseOrResume.setVisibility(View.VISIBLE);
                btnAddFootprint.setVisibility(View.VISIBLE);
            } else {
                btnStart.setVisibility(View.VISIBLE);
            }

            // A height of 0 means the preview is collapsed, so the preview is only rebuilt when it
            // was open.
            if (rlFootprintPreview.getHeight() != 0) {
                if (currentFootprint != null) {
                    showFootprintPreview(currentFootprint);
                }
            }

            btnZoomIn.setVisibility(View.VISIBLE);
            btnZoomOut.setVisibility(View.VISIBLE);
            btnMyLocation.setVisibility(View.VISIBLE);
            btnMaps.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows loading, then in runInBackground looks up the track by sport type and elapsed time if
     * any points were recorded. On finish it opens RecordCompleteActivity with the track, or
     * reports that the distance was too short, and then clears the stored sport type and the stats
     * text.
     */
    private void saveRecordedTrack() {
        showLoading();
        new BackgroundTask(getBaseActivity()) {

            protected Track saveTrack() {
                String sportType = PreferenceUtils.getSportType(getActivity());
                Track track = null;

                if (FootprintManager.getInstance().hasRecordedPoints()) {
                    track = FootprintManager.getInstance().findTrackByName(sportType, trackElapsedTime);
                }

                // Cleared after the lookup so the next recording starts from 0; the 500 ms sleep
                // delays the result by that much.
                trackElapsedTime = 0;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return track;
            }

            @Override
            protected void onTaskFinished(Object obj) {
                Track track = (Track) obj;
                PreferenceUtils.setSportType(getActivity(), null);
                if (track != null) {
                    Intent it = new Intent(getActivity(), RecordCompleteActivity.class);
                    it.putExtra("TRACK", track);

                    it.putExtra("directDetail", true);
                    startActivity(it);

                } else {
                    Toast.makeText(getActivity(), "距离过短,将放弃保存", Toast.LENGTH_SHORT).show();
                }

                resetStatsDisplay();

                hideLoading();
            }

            @Override
            protected Object runInBackground() {
                return saveTrack();
            }
        }.execute();

    }

    /**
     * Starts a new recording after a sport type is chosen: the services start and connect, the
     * start time is stored, and the timer starts. isTrackRunning false together with isRecording
     * true marks the recording as running. The start button fades while the two new buttons slide
     * in 30 px from opposite sides, and the summary bar slides in only after the fade ends.
     */
    @Override
    public void onSportTypeSelected(SportTypeBean sportType, String tag) {
        com.umeng.a.c_2.onEvent(getActivity(), "Record_SelectType", String.valueOf(tag));
        startRecordServices();
        connectTrackService();
        PreferenceUtils.setStartTime(getActivity(), System.currentTimeMillis());
        startTrackTimer();
        RecordMainFragment.isTrackRunning = false;
        RecordMainFragment.isRecording = true;
        btnPauseOrResume.setBackgroundResource(sportType.getRes());
        btnPauseOrResume.setText(R.string.record_state_pause);
        PreferenceUtils.setRecording(getActivity(), true);
        PreferenceUtils.setSportType(getActivity(), tag);

        com.c.a.l fadeOut = com.c.a.l.a(btnStart, "alpha", 1, 0);
        fadeOut.a(new com.c.a.a_2.a_3() {
            @Override
            public void a(com.c.a.a_2 animation) {
            }

            @Override
            public void b(com.c.a.a_2 animation) {
                btnStart.setVisibility(View.GONE);
                slideInView(rlDataSummary, slideDuration);
            }

            @Override
            public void c(com.c.a.a_2 animation) {

            }

            @Override
            public void d(com.c.a.a_2 animation) {

            }
        });
        btnPauseOrResume.setVisibility(View.VISIBLE);
        btnAddFootprint.setVisibility(View.VISIBLE);

        com.c.a.d_2 translate = new com.c.a.d_2();
        translate.a(
                com.c.a.l.a(btnPauseOrResume, "translationX", 30, 0),
                com.c.a.l.a(btnAddFootprint, "translationX", -30, 0),
                fadeOut
        );
        translate.c(fadeDuration);
        translate.a();
    }

    /**
     * RecordTrackService starts first. On API 21 and above, job id 1 for ImmortalJobService is
     * then scheduled as periodic at 2,000 ms, with any network and persisted across reboots. Older
     * releases start ImmortalService with its keep-alive action instead.
     */
    private void startRecordServices() {
        getActivity().startService(new Intent(getActivity(), RecordTrackService.class));
        if (Build.VERSION.SDK_INT >= 21) {
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(getContext(), ImmortalJobService.class));
            builder.setPeriodic(2000);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setPersisted(true);

            JobScheduler scheduler = (JobScheduler) getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.schedule(builder.build());
        } else {
            startImmortalService();
        }
    }


    /**
     * Called by the DistanceOverlay. distanceText is set by showDistanceMeasureBar, which runs
     * right after the overlay is created.
     */
    @Override
    public void onDistanceChanged(float distance) {
        String distanceValue = unitFormatter.formatDistance(distance);
        distanceText.setText(distanceValue);
    }

    @Override
    public boolean isRecording() {
        return RecordMainFragment.isRecording;
    }

    @Override
    public ITrackWriterCallback getTrackWriterCallback() {
        return mTrackWriterCallback;
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    /**
     * Releases the map and overlays. mMap is usually already null here because ButterKnife.unbind
     * ran in onDestroyView, in which case the map steps are skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMap != null) {
            mMap.d();
            mMap.e();
            mMap = null;
        }
        releaseOverlays();

        ButterKnife.unbind(this);

        de.greenrobot.a.c_2.a().d(this);

        Log.d(TAG, "onDestroy!!!!!!!!!");
    }

    /**
     * Releases each overlay and nulls its field; later callbacks such as newPointWrote and the
     * footprint events check these fields for null.
     */
    private void releaseOverlays() {
        if (locationOverlay != null) {
            locationOverlay.release();
            locationOverlay = null;
        }
        if (trackOverlay != null) {
            trackOverlay.release();
            trackOverlay = null;
        }
        if (gpsOverlay != null) {
            gpsOverlay.release();
            gpsOverlay = null;
        }
        if (distanceOverlay != null) {
            distanceOverlay.release();
            distanceOverlay = null;
        }
        if (footprintOverlay != null) {
            footprintOverlay.release();
            footprintOverlay = null;
        }
        if (poiOverlay != null) {
            poiOverlay.release();
            poiOverlay = null;
        }
    }

    /**
     * Restarts location updates and the tick timer, and rebuilds trackElapsedTime from stored
     * values because ticks stopped while paused. Example: now 1,000,000, start 400,000, an open
     * pause from 900,000 (100,000) and 50,000 of stored paused time give 450,000 ms, shown as 450
     * seconds.
     */
    @Override
    public void onResume() {
        super.onResume();

        paused = false;

        gpsOverlay.resume();
        trackOverlay.reload();

        GpsManager.getInstance().addLocationListener((LocationListener) this);
        GpsManager.getInstance().setGpsStatusListener(this);

        if (RecordMainFragment.isRecording) {
            long startTimestamp = PreferenceUtils.getStartTime(getActivity());
            long pauseStart = PreferenceUtils.getPauseStartTime(getActivity());
            long pauseDuration = PreferenceUtils.getPausedDuration(getActivity());
            long lastPauseDuration = 0L;

            // 有暂停未恢复的,算下暂停时长
            if (pauseStart != 0) {
                lastPauseDuration = System.currentTimeMillis() - pauseStart;
            }

            trackElapsedTime = System.currentTimeMillis() - startTimestamp - lastPauseDuration - pauseDuration;
            tvTotalTime.setText(TimeFormatter.formatDuration(trackElapsedTime / 1000));
        }

        startTrackTimer();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Stops location updates and the tick timer and releases the GPS overlay; onResume reverses
     * each step.
     */
    @Override
    public void onPause() {
        super.onPause();
        GpsManager.getInstance().removeLocationListener(this);
        GpsManager.getInstance().setGpsStatusListener(null);

        paused = true;
        Log.d("", "RecordMap onPause");


        gpsOverlay.release();

        cancelTrackTimer();
    }

    /**
     * A positive left edge redraws only that rectangle through the tile view's a(...); otherwise
     * the whole map is invalidated.
     */
    public void onEventMainThread(EventRefreshMap event) {
        if (mMap != null) {
            if (event.left > 0) {
                mMap.getTileView().a(event.left, event.top, event.right, event.bottom, event.post);
            } else {
                invalidateMap();
            }
        }
    }


    /**
     * This is the plain onEvent variant, so the name field is written through runOnUiThread; only
     * the selected footprint's name is copied to the editor.
     */
    public void onEvent(EventFootprintEdit event) {
        if (mMap != null && footprintOverlay != null) {
            footprintOverlay.updateFootprint(event.footPrint);
            if (event.footPrint.getId() == footprintOverlay.getSelectedId()) {
                getActivity().runOnUiThread(() -> updateFootprintName(event));
            }
        }
    }

    private void updateFootprintName(EventFootprintEdit event) {
        etFootprintName.setText(event.footPrint.getName());
    }

    /**
     * Ends measuring by hiding the bar and removing and releasing the overlay, so the Remove and
     * Undo handlers below need an active measurement.
     */
    public void onEventMainThread(EventDistanceMeasureComplete event) {
        distanceMeasuring = false;
        hideDistanceMeasureBar();
        mMap.getOverlays().remove(distanceOverlay);
        distanceOverlay.release();
        distanceOverlay = null;
    }

    public void onEventMainThread(EventDistanceMeasureRemove event) {
        distanceOverlay.clear();
    }

    public void onEventMainThread(EventDistanceMeasureUndo event) {
        distanceOverlay.undo();
    }

    public void onEventMainThread(EventReferenceTrackChanged event) {
        refreshReferenceCount();
        refreshLocationOverlay();
    }

    public void onEventMainThread(EventTrackEdit event) {
        refreshLocationOverlay();
    }

    private void refreshLocationOverlay() {
        if (locationOverlay != null) {
            locationOverlay.reload();
            invalidateMap();
        }
    }

    /**
     * The footprint shown in the preview is not removed here; deleteCurrentFootprint deletes it
     * from storage and then refreshes the whole overlay.
     */
    public void onEvent(EventFootprintDelete event) {
        if (mMap != null && footprintOverlay != null) {
            if (currentFootprint == null || currentFootprint.getId() != event.footprintId) {
                footprintOverlay.removeFootprint(event.footprintId);
            }
        }
    }

    /**
     * PoiOpener receives a callback that, when run, clears the POI selection and selects the
     * tapped POI again unless it is hidden.
     */
    public void onEventMainThread(EventTapPoi event) {
        if (event.poi != null) {
            PoiOpener.openPoi(getContext(), event.poi, () -> applyTappedPoi(event));
        }
    }

    private void applyTappedPoi(EventTapPoi event) {
        if (poiOverlay != null) {
            poiOverlay.select(PoiOverlay.NONE);
            if (!event.poi.isHidden()) {
                poiOverlay.select(event.poi.getId().longValue());
            }
            invalidateMap();
        }
    }

    /**
     * Handles a tap on a footprint, or on nothing when footPrint is null. Taps are ignored while
     * paused or measuring, and when the point hits a POI or one is already selected. The name
     * watcher is removed first, so setting the text below does not save a rename.
     */
    public void onEventMainThread(EventTapFootprint event) {
        if (paused || distanceMeasuring) {
            return;
        }

        if (poiOverlay != null && (poiOverlay.hitTest(event.x, event.y, mMap.getTileView()) != PoiOverlay.NONE || poiOverlay.getSelectedId() != PoiOverlay.NONE)) {
            return;
        }

        currentFootprint = event.footPrint;

        etFootprintName.removeTextChangedListener(footprintNameWatcher);

        // A tap on nothing closes an open preview and brings back the map controls; if no preview
        // was open, it toggles full screen instead.
        if (event.footPrint == null) {
            showDataSummary();
            if (rlFootprintPreview.getHeight() != 0) {
                slideOutView(rlFootprintPreview, 200);
                tvForward.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);

                if (!fullScreen) {
                    btnZoomIn.setVisibility(View.VISIBLE);
                    btnZoomOut.setVisibility(View.VISIBLE);
                    btnMyLocation.setVisibility(View.VISIBLE);
                    btnMaps.setVisibility(View.VISIBLE);
                }

                KeyboardUtils.hideKeyboard(getActivity(), etFootprintName);
            } else {
                onClickFullScreen();
            }
        } else {
            if (!fullScreen) {
                showFootprintPreview(event.footPrint);
            }
            tvForward.setVisibility(View.VISIBLE);
            tvNext.setVisibility(View.VISIBLE);

            btnZoomIn.setVisibility(View.GONE);
            btnZoomOut.setVisibility(View.GONE);
            btnMyLocation.setVisibility(View.GONE);
            btnMaps.setVisibility(View.GONE);

            footprintImageUri = FootprintManager.getInstance().getFootprintImageUri(event.footPrint);
            com.bumptech.glide.l.a(getActivity()).a(footprintImageUri).a(com.bumptech.glide.load.b.c_2.SOURCE).d(R.drawable.default_photo).f().a(draweeView);

            etFootprintName.setText(event.footPrint.getName());
            // Footprints from other tracks are read-only, and tapping the name shows it in a
            // message. Footprints of the current recording, whose track id equals startTimestamp,
            // get an editable field with the watcher attached, so each change saves the name.
            if (event.footPrint.getTrackId() != RecordMainFragment.startTimestamp) {
                etFootprintName.setOnClickListener(view -> showFootprintName(event, view));
                etFootprintName.setFocusable(false);
            } else {
                etFootprintName.setOnClickListener(null);
                etFootprintName.setFocusable(true);
                etFootprintName.setFocusableInTouchMode(true);
                etFootprintName.addTextChangedListener(footprintNameWatcher);
            }

            if (rlFootprintPreview.getHeight() == 0) {
                slideInView(rlFootprintPreview, 200);
            }
        }
    }

    private void showFootprintName(EventTapFootprint event, View view) {
        showMessage("", event.footPrint.getName());
    }

    /**
     * Shows the summary bar unless in full screen, and always hides the footprint bar.
     */
    private void showDataSummary() {
        if (!fullScreen) {
            getHostActivity().getDataSummaryBar().setVisibility(View.VISIBLE);
        }
        getHostActivity().getFootprintBar().setVisibility(View.GONE);

    }

    /**
     * Fills the host activity's footprint bar with the date. Delete is shown only for footprints
     * of the current recording, and the save button just clears the selection.
     */
    private void showFootprintPreview(Footprint footprint) {
        RelativeLayout previewView = getHostActivity().getFootprintBar();
        getHostActivity().getDataSummaryBar().setVisibility(View.GONE);

        previewView.setVisibility(View.VISIBLE);
        TextView tvFootprintDate = (TextView) previewView.findViewById(R.id.tv_footprint_date);
        tvFootprintDate.setText(TimeFormatter.formatDate(new Date(footprint.getTime())));

        ImageView btnDelete = (ImageView) previewView.findViewById(R.id.delete);
        ImageView btnSave = (ImageView) previewView.findViewById(R.id.save);

        btnDelete.setVisibility(footprint.getTrackId() == RecordMainFragment.startTimestamp ? View.VISIBLE : View.GONE);
        btnDelete.setOnClickListener(this::onClickDeleteFootprint);
        btnSave.setOnClickListener(this::clearFootprintSelection);

    }

    private void onClickDeleteFootprint(View view) {
        deleteCurrentFootprint();
    }

    /**
     * Deselects the footprint and sends a null tap through the same handler, so the preview closes
     * the way a tap on empty map closes it.
     */
    private void clearFootprintSelection(View view) {
        if (currentFootprint != null) {
            footprintOverlay.select(FootprintOverlay.NONE);
            mMap.invalidate();
            onEventMainThread(new EventTapFootprint(null));
        }
    }

    private void showDistanceMeasureBar() {
        RelativeLayout barView = getHostActivity().getDistanceMeasureBar();
        getHostActivity().getDataSummaryBar().setVisibility(View.GONE);
        barView.setVisibility(View.VISIBLE);
        if (distanceText == null) {
            distanceText = (TextView) barView.findViewById(R.id.tv_distance_measure);
        }
    }

    private void hideDistanceMeasureBar() {
        getHostActivity().getDataSummaryBar().setVisibility(View.VISIBLE);
        getHostActivity().getDistanceMeasureBar().setVisibility(View.GONE);
    }

    /**
     * The delete event is built before the footprint is removed from storage. Its handler keeps
     * this footprint on the overlay, and refreshFootprints then reloads the overlay.
     */
    void deleteCurrentFootprint() {
        if (currentFootprint != null) {
            de.greenrobot.a.c_2.a().e(new EventFootprintDelete(currentFootprint.getId()));

            FootprintManager.getInstance().deleteFootprint(currentFootprint);
            footprintOverlay.refreshFootprints();
        }
    }

    @OnClick(R.id.drawee_view)
    void onClickFootprintPreview(View view) {
        KeyboardUtils.hideKeyboard(getActivity(), etFootprintName);
        PhotoPreviewer.show(getActivity(), view, footprintImageUri);
    }

    /**
     * When selectPrevious returns false, a toast reports that there is no earlier footprint;
     * onClickNext does the same with selectNext.
     */
    @OnClick(R.id.tv_forward)
    void onClickForward() {
        if (!footprintOverlay.selectPrevious()) {
            Toast.makeText(getActivity(), R.string.footprint_forward_none, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.tv_next)
    void onClickNext() {
        if (!footprintOverlay.selectNext()) {
            Toast.makeText(getActivity(), R.string.footprint_next_none, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The radar item toggles and returns true directly; every other item, handled or not, returns
     * whatever the superclass returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int id = item.getItemId();
        if (id == R.id.menu_location_distance_radar) {
            com.umeng.a.c_2.onEvent(getContext(), "Record_tools", "radar");
            gpsOverlay.setRadarShown(!gpsOverlay.isRadarShown());
            invalidateMap();
        } else {
            if (id == R.id.menu_reference) {
                // With references active, the item clears them and zooms to fit. With none, it
                // opens ReferenceAddActivity, whose OK result refreshes the count in
                // onActivityResult.
                if (referenceCount > 0) {
                    com.umeng.a.c_2.onEvent(getContext(), "Record_follow", "close");

                    FootprintManager.getInstance().clearReferenceTrack();
                    Toast.makeText(getActivity(), "已取消循迹", Toast.LENGTH_LONG).show();
                    referenceCount = 0;
                    getActivity().supportInvalidateOptionsMenu();
                    locationOverlay.setZoomToFit(true);
                    invalidateMap();
                } else {
                    com.umeng.a.c_2.onEvent(getContext(), "Record_follow", "open");
                    // 进入参考添加页面
                    Intent intent = new Intent(getActivity(), ReferenceAddActivity.class);
                    startActivityForResult(intent, REQUEST_REFERENCE);
                }
            } else if (id == R.id.menu_distance_measure) {
                // A new DistanceOverlay is added for each measurement and removed on
                // EventDistanceMeasureComplete.
                com.umeng.a.c_2.onEvent(getContext(), "Record_tools", "distance");
                distanceOverlay = new DistanceOverlay();
                distanceOverlay.setListener(this);
                mMap.getOverlays().add(distanceOverlay);
                invalidateMap();
                distanceMeasuring = true;
                showDistanceMeasureBar();

                de.greenrobot.a.c_2.a().e(new EventShowDistanceMeasure());
            } else if (id == R.id.menu_compass) {
                com.umeng.a.c_2.onEvent(getContext(), "Record_tools", "compass");
                getActivity().startActivity(new Intent(getActivity(), CompassActivity.class));
            } else if (id == R.id.menu_torch) {
                com.umeng.a.c_2.onEvent(getContext(), "Record_tools", "flashlight");
                getActivity().startActivity(new Intent(getActivity(), TorchActivity.class));
            }
            consumed = super.onOptionsItemSelected(item);
        }


        return consumed;
    }

    /**
     * The null check lets service callbacks and event handlers call this after the view is gone.
     */
    final void invalidateMap() {
        if (mMap != null) {
            mMap.getTileView().invalidate();
        }
    }

    /**
     * Saves the track id, the last written point and the current footprint; onCreateView and
     * onCreate read them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("recordingTrackId", RecordMainFragment.startTimestamp);
        outState.putParcelable("mLastWritedLocation", lastWrittenLocation);
        outState.putSerializable("currentFootPrint", currentFootprint);

        com.d.a.j.a(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    /**
     * Captures the map centre, zoom and tile source name before the view goes, for onViewCreated
     * to restore. The overlays are released but not nulled, because the same objects are attached
     * to the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMap.d();
        mapCenter = mMap.getMapCenter();
        zoomLevel = mMap.getZoomLevel();
        tileSourceName = mMap.getTileSource().A;
        gpsOverlay.release();
        footprintOverlay.release();

        mMap.getTileView().getTileSource().d();

        durationText = null;

        ButterKnife.unbind(this);
    }

    /**
     * paused is cleared here because onResume runs after this method, and the EventTapFootprint
     * sent below would otherwise be ignored. The add button is re-enabled for every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        paused = false;
        if (btnAddFootprint == null) {
            return;
        }
        btnAddFootprint.setEnabled(true);

        // A taken photo completes the footprint: track id from startTimestamp, server id unless
        // FootprintManager reports -1, and a local-only sync state. The footprint is then
        // inserted, selected and shown, and its name field gets focus 200 ms later.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            if (currentFootprint != null) {
                currentFootprint.setTrackId(RecordMainFragment.startTimestamp);
                if (-1 != FootprintManager.getInstance().getServerId()) {
                    currentFootprint.setServerId(FootprintManager.getInstance().getServerId());
                }
                currentFootprint.setSyncState(FootprintManager.SyncState.LOCAL_ONLY.code);

                long footprintId = FootprintManager.getInstance().insertFootprint(currentFootprint);
                currentFootprint.setId(footprintId);
                footprintOverlay.select((int) (long) currentFootprint.getId());
                onEventMainThread(new EventTapFootprint(currentFootprint));
                de.greenrobot.a.c_2.a().e(new EventFootprintAdd(currentFootprint));

                etFootprintName.postDelayed(this::focusFootprintName, 200);
            }
        } else if (requestCode == REQUEST_REFERENCE && resultCode == Activity.RESULT_OK) {
            refreshReferenceCount();
            locationOverlay.setZoomToFit(true);
            invalidateMap();
        } else if (requestCode == REQUEST_CAMERA) {
            // Any other camera result, such as a cancel, deletes the photo file reserved by
            // createImageFile, if it exists.
            if (currentFootprint != null) {
                String targetPath = currentFootprint.getImageName();
                File imageFile = new File(com.obverio.maps.applib.l.f_2.a(RecordMainFragment.startTimestamp, targetPath));
                if (imageFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    imageFile.delete();
                }
            }
        }
    }

    /**
     * Runs 200 ms after a new footprint so the preview is shown before the keyboard. The null
     * check covers an unbind in between.
     */
    final void focusFootprintName() {
        if (etFootprintName != null) {
            etFootprintName.requestFocus();
            KeyboardUtils.showKeyboard(getActivity(), etFootprintName);
        }
    }

    /**
     * Starts the camera with an output file only when an app handles the capture intent and the
     * file can be created. In every other case the add button is enabled again at once.
     */
    private void dispatchTakePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        boolean availableCamera = takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null;

        if (availableCamera) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

                ex.printStackTrace();
            }
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                return;
            }
        }
        btnAddFootprint.setEnabled(true);
    }

    /**
     * Creates a uniquely named empty file, such as footprint_<timestamp>_<random digits>.jpg, in
     * the current track's folder and stores its name on currentFootprint. It must therefore run
     * only after onClickAddFootPrint has set that field.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "footprint_" + timeStamp + "_";
        File storageDir = new File(com.obverio.maps.applib.l.f_2.a(RecordMainFragment.startTimestamp));
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        String name = image.getName();
        currentFootprint.setImageName(name);

        return image;
    }


    private void onRecordResumedHook() {

    }

    /**
     * Back first closes an open footprint preview and otherwise leaves full screen by clicking its
     * button. It returns false when neither applies.
     */
    @Override
    public boolean onBackPressed() {
        boolean hooked = false;
        if (rlFootprintPreview != null && rlFootprintPreview.getHeight() > 0) {
            onEventMainThread(new EventTapFootprint(null));
            footprintOverlay.select(FootprintOverlay.NONE);
            mMap.getTileView().invalidate();
            hooked = true;
        } else if (fullScreen) {
            btnFullScreen.performClick();
            hooked = true;
        }
        return hooked;
    }

    private void cancelTrackTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Replaces any running timer. Ticks start after 1,000 ms and repeat every 1,000 ms, each
     * posted to the UI thread.
     */
    private void startTrackTimer() {
        cancelTrackTimer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(this::tick);
            }

            // Each tick refreshes the GPS icon from the last fix. Only while recording and not
            // paused, it shows the elapsed seconds and then adds 1,000 ms, so 59,000 ms shows as
            // 59 seconds before becoming 60,000. A missing duration view is looked up again on
            // this tick.
            final void tick() {
                updateGpsSign(lastLocation);

                if (RecordMainFragment.isRecording && !RecordMainFragment.isTrackRunning && tvTotalTime != null) {
                    // update時間
                    String time = TimeFormatter.formatDuration(trackElapsedTime / 1000);

                    tvTotalTime.setText(time);

                    if (durationText != null) {
                        durationText.setText(time);
                    } else {
                        findDurationView();
                    }

                    trackElapsedTime += 1000;
                }
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final com.obverio.maps.applib.view.b_2.b_3 info = (com.obverio.maps.applib.view.b_2.b_3) menuInfo;
        menu.setHeaderTitle(info.b.e());
        menu.add(0, R.id.context_menu_reload_tile, 0, R.string.map_reload_tile);
    }

    /**
     * Deletes the cached file of the pressed tile, using pos[1] as x and pos[0] as y, then passes
     * the same position and zoom to the tile source's g().b(...) and redraws.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.context_menu_reload_tile) {
            com.obverio.maps.applib.view.b_2.b_3 mti = (com.obverio.maps.applib.view.b_2.b_3) item.getMenuInfo();
            int[] pos = mMap.getTileView().getTileOverlay().a(mti.b, mMap.getZoomLevel());
            String file = com.obverio.maps.applib.l.f_2.a(mMap.getTileSource().A, pos[1], pos[0], mMap.getZoomLevel());
            Log.d("", "filePath = " + file);
            Log.d("", "filePath x=" + pos[1] + " y=" + pos[0]);
            File file1 = new File(file);
            if (file1.exists()) {
                file1.delete();
                mMap.getTileView().getTileSource().g().b(pos[1], pos[0], mMap.getZoomLevel());
                invalidateMap();
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Puts the five stats text views back to their empty-state text after a track is saved.
     */
    private void resetStatsDisplay() {
        tvDistance.setText("0.00");
        tvAltitude.setText("-");
        tvSpeed.setText("-");
        tvSpeedPace.setText("-");
        tvTotalTime.setText("-");
    }

    /**
     * Applies only while the map exists and this page is visible. Fixes from the provider matched
     * by name are dropped within BAIDU_LOCATION_INTERVAL of a written point or at latitude 0, and
     * are replaced by g.b's result when the tile view's a() is false. Other fixes go through g.a
     * when a() is true, once per new object. An accepted fix updates the icon and marker, and
     * recentres the map when following.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (mMap == null) {
            return;
        }
        if (!getUserVisibleHint()) { // 非当前Fragment
            return;
        }
        // 百度定位: 最近有记录点写入或纬度为0时不显示
        if ("baidu".equals(location.getProvider())) {
            if (System.currentTimeMillis() - lastPointWroteTime < BAIDU_LOCATION_INTERVAL || location.getLatitude() == 0) {
                return;
            }
            if (!mMap.getTileView().a()) {
                location = com.obverio.maps.applib.l.g.b(location);
            }
        } else if (mMap.getTileView().a() && lastLocation != location) {
            com.obverio.maps.applib.l.g.a(location);
        }

        lastGpsTime = System.currentTimeMillis();
        lastLocation = location;

        updateGpsSign(location);

        if (gpsOverlay != null) {
            gpsOverlay.setLocation(location);
        }

        if (followLocation) {
            mMap.getTileView().b(location.getLatitude(), location.getLongitude());
        }

        invalidateMap();
    }

    /**
     * 更新GPS信号状态
     *
     * @param location
     */
    private void updateGpsSign(Location location) {
        if (ivGpsSign == null) {
            return;
        }
        // An accuracy of 20 m or less shows strong, up to 50 m shows general, and anything above
        // shows weak, so 35 m is general. A fix older than GPS_FIX_TIMEOUT, or one from the named
        // provider, shows none. While lastGpsTime is 0 the time test fails first, so a null
        // location from the timer is not read.
        if (System.currentTimeMillis() - lastGpsTime < GPS_FIX_TIMEOUT && !"baidu".equals(location.getProvider())) {
            if (location.getAccuracy() <= 20) {
                ivGpsSign.setImageResource(R.mipmap.runningstart_gps_strong);
            } else if (location.getAccuracy() <= 50) {
                ivGpsSign.setImageResource(R.mipmap.runningstart_gps_general);
            } else {
                ivGpsSign.setImageResource(R.mipmap.runningstart_gps_weak);
            }
        } else {
            ivGpsSign.setImageResource(R.mipmap.runningstart_gps_none);
        }
    }

    // Ignored
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }


    /**
     * Prompts to import camera photos taken since the last footprint photo, or since the recording
     * start when there is none. It runs only when the autoAddImage preference is on (default
     * true), a recording with a track id is active and no import is running. After the first
     * prompt it checks at most once per 10,000 ms, and the chosen images go to importImages.
     */
    final void autoImportImages() {
        if (!PreferenceUtils.getPreferences(getContext()).getBoolean("autoAddImage", true)) {
            return;
        }
        if (!RecordMainFragment.isRecording || RecordMainFragment.startTimestamp == 0) {
            return;
        }
        if (this.importing) return;
        // 距上次检查超过10秒再去检查照片
        if (importChecked) {
            if (System.currentTimeMillis() - lastAutoImportCheck > 10 * 1000) {
                lastAutoImportCheck = System.currentTimeMillis();
            } else {
                return;
            }
        } else {
            lastAutoImportCheck = System.currentTimeMillis();
        }

        long lastPhotoAdded = FootprintManager.getInstance().getLastPhotoTime(RecordMainFragment.startTimestamp);

        if (0L == lastPhotoAdded) {
            lastPhotoAdded = PreferenceUtils.getStartTime(getContext());
        }
        // Times in milliseconds have more than 10 digits and are cut to seconds to match
        // MediaStore DATE_ADDED, so 1234567890123 becomes 1234567890.
        if (String.valueOf(lastPhotoAdded).length() > 10) {
            lastPhotoAdded = lastPhotoAdded / 1000;
        }

        long trackId = FootprintManager.getInstance().getCurrentTrack().getTrackId();
        if (trackId == 0) {
            return;
        }
        // 查询 lastPhotoAdded 开始的照片,检测路径符合的才加入待导入集合中
        final long lastPhotoAddedCopy = lastPhotoAdded;
        int rs = countNewCameraPhotos(lastPhotoAddedCopy);

        if (rs > 0) {
            importChecked = true;

            new com.afollestad.materialdialogs.h.a_2(getContext())
                    .a(R.string.dialog_title_notice)
                    .b(String.format(Locale.getDefault(), "发现%d张未添加到行程的照片，是否现在导入?", rs))
                    .c("马上导入").e("稍后提醒").b(false).c(false).a(new com.afollestad.materialdialogs.h.b_2() {
                @Override
                public void b(com.afollestad.materialdialogs.h dialog) {
                    super.b(dialog);
                    com.cndroid.pickimagelib.b_2.a(getBaseActivity())
                            .a("选择要导入的脚印")
                            .a().a(lastPhotoAddedCopy)
                            .a(this::onImagesPicked)
                            .c();
                }

                private void onImagesPicked(List<com.cndroid.pickimagelib.b.b_2> imageFiles) {
                    importImages(imageFiles);
                }

                // The c callback resets lastAutoImportCheck, so the next prompt waits at least
                // another 10,000 ms.
                @Override
                public void c(com.afollestad.materialdialogs.h dialog) {
                    lastAutoImportCheck = System.currentTimeMillis();
                    super.c(dialog);
                }
            }).i();
        }
    }

    /**
     * Counts gallery images added after the given time in seconds whose lower-cased path contains
     * 相机, or contains both dcim and camera. For example, /storage/emulated/0/DCIM/Camera/IMG_1.jpg
     * counts while a Screenshots folder does not. Returns 0 without an activity or content
     * resolver.
     */
    private int countNewCameraPhotos(final long lastPhotoAddedCopy) {
        int rs = 0;

        if (getActivity() != null && getActivity().getContentResolver() != null) {
            String[] projection = new String[]{MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION};
            String selection = MediaStore.Images.ImageColumns.DATE_ADDED + " > " + lastPhotoAddedCopy;
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    // 只统计相机拍摄的照片: 路径含 "相机"，或同时含 "dcim" 和 "camera"
                    if (path.toLowerCase().contains("相机")
                            || (path.toLowerCase().contains("dcim")
                            && path.toLowerCase().contains("camera"))) {
                        String dcimDirectory = Environment.DIRECTORY_DCIM;
                        rs++;
                    }
                }

                cursor.close();
            }
        }
        return rs;
    }

    /**
     * Imports on the shared EXECUTOR. Each picked image needs a TrackPhoto with the same date, and
     * a 10-digit date is turned into milliseconds. A footprint at the photo's position, with the
     * signed-in user's id, is saved as footprint_<ms>.jpg in the track folder, scaled to at most
     * 1080×1080. Existing target files are skipped, and count also grows when the footprint
     * already existed.
     */
    private void importImages(final List<com.cndroid.pickimagelib.b.b_2> imageFiles) {
        showLoading();

        new BackgroundTask(getBaseActivity()) {
            @Override
            protected void onTaskFinished(Object obj) {
                Integer rs = (Integer) obj;
                hideLoading();
                if (rs > 0) {
                    Toast.makeText(getContext(), "导入成功", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected Object runInBackground() {
                return importAll();
            }

            protected Integer importAll() {
                int count = 0;
                try {

                    for (com.cndroid.pickimagelib.b.b_2 item : imageFiles) {
                        importing = true;
                        String path = item.b();
                        long dateAdded = item.c();

                        TrackPhoto photo = FootprintManager.getInstance().findTrackPhoto(dateAdded);
                        if (photo != null) {
                            Footprint footPrint = new Footprint();

                            footPrint.setUserId(photo.getUserId());
                            footPrint.setLongitude(photo.getLongitude());
                            footPrint.setLatitude(photo.getLatitude());

                            if (String.valueOf(dateAdded).length() == 10) {
                                dateAdded = dateAdded * 1000L;
                            }

                            footPrint.setUserId(SixfootApp.getInstance().getUser().user_id);

                            footPrint.setSyncState(FootprintManager.SyncState.LOCAL_ONLY.code);

                            footPrint.setName("");
                            footPrint.setTrackId(RecordMainFragment.startTimestamp);
                            footPrint.setTime(dateAdded);

                            String footprintPhotoName = "footprint_" + dateAdded + ".jpg";
                            String targetFile = com.obverio.maps.applib.l.f_2.a(RecordMainFragment.startTimestamp, footprintPhotoName);

                            if (!new File(targetFile).exists()) {
                                ImageCompressor.compressTo(ImageCompressor.decodeScaled(path, 1080, 1080), targetFile, 400);

                                footPrint.setImageName(footprintPhotoName);
                                if (!FootprintManager.getInstance().hasFootprintForPhoto(dateAdded, RecordMainFragment.startTimestamp)) { // 可能这期间已经导入过了
                                    long id = FootprintManager.getInstance().insertFootprint(footPrint);
                                    footPrint.setId(id);

                                    de.greenrobot.a.c_2.a().e(new EventFootprintAdd(footPrint));

                                    if (getActivity() != null)
                                        getActivity().runOnUiThread(footprintOverlay::refreshFootprints);
                                }

                                count++;

                                com.d.a.j.a((Object) ("date_added=" + dateAdded));

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    importing = false;
                }

                return count;
            }

        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * Both methods go through startService with a different action string, so stopImmortalService
     * delivers service.stop as a command rather than stopping the service directly.
     */
    private void startImmortalService() {
        Intent immortalService = new Intent(getActivity(), ImmortalService.class);
        immortalService.setPackage(getActivity().getApplicationContext().getPackageName());
        immortalService.setAction("service.keepAlive");
        getActivity().startService(immortalService);
    }

    private void stopImmortalService() {
        Intent immortalService = new Intent(getActivity(), ImmortalService.class);
        immortalService.setPackage(getActivity().getApplicationContext().getPackageName());
        immortalService.setAction("service.stop");
        getActivity().startService(immortalService);
    }

    /**
     * Cached thread pool shared by all instances and used for photo imports.
     */
    private static ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Attached only while a footprint of the current recording is shown. Each change saves the
     * name, updates the overlay label and passes currentFootprint to the same de.greenrobot call
     * that other methods give event objects to.
     */
    private final TextWatcher footprintNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (currentFootprint != null) {
                currentFootprint.setName(s.toString());
                FootprintManager.getInstance().updateFootprint(currentFootprint);
                footprintOverlay.updateSelectedName(s.toString());
                de.greenrobot.a.c_2.a().e(currentFootprint);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onGpsStatusChanged(int status) {

    }
}
