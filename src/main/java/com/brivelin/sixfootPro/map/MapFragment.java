/*
 * Runs a map screen: a MapView with two tile overlays, a POI overlay and a self-position overlay,
 * plus zoom, style, position, tool, team, lifeline and voice buttons. Fixes reach
 * setMyPositionWithLocation from the parent's locationChanged callback or from callers of
 * setMyPosition. There they move the self-position marker, after conversion to GCJ-02 when the
 * tile view uses it, and recenter the map while autoFollow is on. A pushed position blocks
 * callback fixes for 30 seconds. A Timer started in onCreate refreshes the GPS signal icon every 3
 * seconds from the last known fix and is cancelled in onDestroy. ButterKnife binds views in
 * onCreateView and unbinds them in onDestroyView.
 */
package com.brivelin.sixfootPro.map;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ads.base.utils.Trace;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.view.IMoveListener;
import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.ReferenceListActivity;
import com.brivelin.sixfoot.lib.ui.IconFont2TextView;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.overlays.GaodeOverlay;
import com.brivelin.sixfoot.overlays.TianOverlay;
import com.brivelin.sixfoot.utils.LifeLineManager;
import com.brivelin.sixfootPro.biz.compass.Compass2View;
import com.brivelin.sixfootPro.biz.compass.CompassActivity;
import com.brivelin.sixfootPro.biz.torch.TorchActivity;
import com.brivelin.sixfootPro.biz.voice.VoiceConfigActivity;
import com.brivelin.sixfootPro.map.overlays.IOnTapedPointListener;
import com.brivelin.sixfootPro.map.overlays.PoiInfoOverlay;
import com.brivelin.sixfootPro.map.overlays.SelfPositionOverlay;
import com.brivelin.sixfootPro.map.overlays.compass.InternalCompassOrientationProvider;
import com.brivelin.v2.biz.flutter.SFRouter;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.grandcentrix.tray.AppPreferences;

import org.velrolor.osm.util.GeoPoint;

/**
 * As IMoveListener it receives move, center and zoom events from the map's tile view, and as
 * IOnTapedPointListener it receives tapped map points.
 */
public class MapFragment extends GPSLocationFragment implements IMoveListener, IOnTapedPointListener {

    private static final String TAG = "Map_MapFragment";
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * At or below this zoom level, centering on the user also zooms to
     * DEFAULT_ZOOM_FOR_MY_POSITION.
     */
    private static final int ZOOM_NEED_TO_DEFAULT = 10;
    private static final int DEFAULT_ZOOM_FOR_MY_POSITION = 16;


    /**
     * 默认地图线路显示颜色
     */
    public static final int DEFAULT_SIXFOOT_NET_COLOR = 0x000000;
    /**
     * 默认地图线路透明度
     */
    public static final int DEFAULT_SIXFOOT_NET_ALPHA = 150;


    /**
     * Fallback for the "showLineToGPS" preference when no value has been stored yet.
     */
    private boolean default_show_or_hide_line_to_gps = false;

    /**
     * Period in milliseconds of the signal-icon refresh timer, used as both the initial delay and
     * the repeat interval.
     */
    private static final int PERIOD_REFRESH_GPS_SIGN = 3 * 1000;



    protected IconFontTextView fullScreenView;


    protected MapView mapView;

    /**
     * 自身定位overlay
     */
    private SelfPositionOverlay selfPositionOverlay;

    private PoiInfoOverlay poiInfoOverlay;

    private GaodeOverlay gaodeOverlay;
    private TianOverlay tianOverlay;

    FrameLayout mapFrame;

    /**
     * While true, each applied fix recenters the map; the position button sets it and a manual map
     * move clears it.
     */
    private boolean autoFollow = false;
    IconFontTextView btnMapStyle;

    IconFontTextView btnMyPosition;

    IconFontTextView btnZoomIn;

    IconFontTextView btnZoomOut;

    FrameLayout frameTeam;

    FrameLayout frameLifeLine;

    protected IconFontTextView mapTools;

    protected LinearLayout mapReference;

    protected IconFontTextView btnTeam;

    protected IconFont2TextView btnLifeLine;


    protected TextView mapReferenceCount;

    protected IconFontTextView btnVoiceSwitcher;

    /**
     * Shows the current zoom level, set in onViewCreated and updated in onZoomDetected.
     */
    TextView tvMapLevel;



    /**
     * 是否启用gps信号强度指示
     */
    private boolean enableSignStatus = true;

    protected ImageView gpsSignStatus;

    protected TextView mSource;



    /**
     * 上次收到的定位，直接由定位推送接收
     */
    private long lastReceiveLocationFromNotify;
    /**
     * 最大间隔毫秒数
     */
    private static final int MAX_ALLOW_TIME_FOR_GAP = 30 * 1000;


    /**
     * The latest non-null fix from locationChanged, stored even when the 30-second rule keeps it
     * from moving the marker.
     */
    protected Location mLastLocation;


    /**
     * The last location given to changeGpsSign; the timer re-checks it so the icon falls back to
     * "none" once fixes stop arriving, with no new call needed.
     */
    protected Location mLastLocationForSign;

    /**
     * Without a fix for this many milliseconds, the signal icon shows no signal whatever the
     * stored location says.
     */
    private static final int MAX_WAIT_RECEIVE_LOCATION_TIME = 25 * 1000;

    /**
     * Handle returned by ButterKnife.bind, used in onDestroyView to clear the bindings.
     */
    protected Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The timer starts before any view exists, which is why changeGpsSign returns early while
        // gpsSignStatus is still null.
        initialTimerForRefreshGpsSignStatus();
    }

    private void initialTimerForRefreshGpsSignStatus() {

        // setEnableSignStatus only matters if called before onCreate; once the timer is scheduled,
        // turning the flag off does not stop it.
        if (!this.enableSignStatus) {
            return;
        }

        mTimer = new Timer();

        // 定时用最近的定位刷新gps信号强度
        mTimerTask = new TimerTask() {
            @Override
            public void run() {

                // TimerTask runs on the Timer's own thread, where the fragment may already be
                // detached from its activity.
                if (getActivity() == null) {
                    return;
                }

                // Image views may only be changed on the main thread, so the refresh is posted
                // there.
                getActivity().runOnUiThread(() -> {
                    changeGpsSign(mLastLocationForSign);
                });

            }
        };

        // The first refresh comes 3000 ms after onCreate and then every 3000 ms until onDestroy
        // cancels the timer.
        mTimer.schedule(mTimerTask, PERIOD_REFRESH_GPS_SIGN, PERIOD_REFRESH_GPS_SIGN);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_map, container, false);
        // After this call the bound fields are filled and click routing is active.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The overlay is null until onViewCreated has run, so a visibility change before then is
        // ignored.
        if (selfPositionOverlay != null){

            if (isVisibleToUser) {
                selfPositionOverlay.onResume();
            } else {
                selfPositionOverlay.onPause();
            }


        }


    }

    protected Compass2View mCompass2View;

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the compass view and the self-position overlay while the fragment is not in the
        // foreground, paired with onResume.
        mCompass2View.stop();
        selfPositionOverlay.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mCompass2View.start();

        selfPositionOverlay.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a bound map there is nothing to set up, so overlays, the zoom label and the
        // source label are all skipped.
        if (mapView == null) {
            return;
        }

        // Obfuscated mapView.c() (the reset before the fragment adds its overlays), as in PlaceMapFragment.
        mapView.getOverlays().clear();

        // Overlays are built on a fresh start, or when this instance has none yet, and then added
        // in the order: two tile overlays, POI overlay, self-position overlay.
        if (savedInstanceState == null || this.selfPositionOverlay == null) {
            this.selfPositionOverlay = new SelfPositionOverlay(getContext(), new InternalCompassOrientationProvider(requireActivity().getApplicationContext()));
            this.poiInfoOverlay = new PoiInfoOverlay(getContext());
            this.gaodeOverlay = new GaodeOverlay(getContext(), mapView.getTileView());
            this.tianOverlay = new TianOverlay(getContext(), mapView.getTileView());
            mapView.getOverlays().add(this.gaodeOverlay);
            mapView.getOverlays().add(this.tianOverlay);
            Trace.log(TAG, "[onViewCreated]");
            mapView.getOverlays().add(this.poiInfoOverlay);
            mapView.getOverlays().add(this.selfPositionOverlay);
            // Registers this fragment for move and zoom callbacks, which drive autoFollow and the
            // zoom label.
            mapView.getTileView().setMoveListener(this);

            // Reads the line-to-GPS setting under the key that map tools option 2 writes, so the
            // choice survives restarts.
            boolean showLineToGPSOld = mapView.getSharedPreferences().getBoolean("showLineToGPS", default_show_or_hide_line_to_gps);
            this.selfPositionOverlay.setLineToGPS(showLineToGPSOld);
        }

        tvMapLevel.setText(String.valueOf(mapView.getZoomLevel()));

        // Uses getMapId when set, else getID, and passes it on to label the tile source.
        final String id = mapView.getMapId() == null ? mapView.getID() : mapView.getMapId();
        handleChooseSource(id);

    }

    /**
     * Routes every bound button by view id; ids with no case do nothing.
     */
    protected void onClickButton(View v) {
        switch (v.getId()) {
            case R.id.fullScreen:
                onClickFullScreen();
                break;
            case R.id.btn_mapStyle:
                onClickMapStyle();
                break;
            case R.id.btn_myPosition:
                // Following is switched on even with no known position; the map then centers on
                // the next applied fix in setMyPositionWithLocation.
                this.autoFollow = true;
                btnMyPosition.setTextWithIcon(R.string.iconMyPositionFollow);
                if (this.selfPositionOverlay != null && this.selfPositionOverlay.getLastPosition() != null) {

                    mapView
                            .getController()
                            .setCenter(this.selfPositionOverlay.getLastPosition());
                    setDefaultZoomIfNeed();
                }
                break;
            case R.id.btn_zoomIn:
                mapView.getController().zoomIn();
                break;
            case R.id.btn_zoomOut:
                mapView.getController().zoomOut();
                break;
            case R.id.mapTools:
                showMapToolsDialog();
                break;
            case R.id.mapReference: {
                ReferenceListActivity.start(this);
                break;
            }
            case R.id.btnTeam: {
                if (UserInfoInstance.instance.isGuestUser()) {
                    SFRouter.INSTANCE.open("flutter://wx_login", new HashMap<>());
                } else {
                    SFRouter.INSTANCE.open("flutter://teamMain", new HashMap<>());
                }
                break;
            }
            case R.id.btnLifeLine: {

                if (UserInfoInstance.instance.isGuestUser()) {
                    SFRouter.INSTANCE.open("flutter://wx_login", new HashMap<>());
                } else {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("userId", "" + UserInfoInstance.instance.getUserInfo().user_id);
                    params.put("open", LifeLineManager.getInstance().getEnabled());
                    params.put("value", LifeLineManager.getInstance().getIntervalSeconds());
                    SFRouter.INSTANCE.open("flutter://lifeLineManager", params);
                }
                break;
            }
            case R.id.btn_voice_switcher: {
                // Flips the stored voice flag, whose default is true. With no stored value,
                // getBoolean returns true, open becomes false, the Off icon is shown and false is
                // saved.
                final AppPreferences preference = new AppPreferences(requireContext());
                boolean open = !preference.getBoolean("voice_play_switch", true);
                final int iconId = open ? R.string.iconVoiceSwitcherOn : R.string.iconVoiceSwitcherOff;
                btnVoiceSwitcher.setTextWithIcon(iconId);
                preference.put("voice_play_switch", open);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returning true consumes the long press, so it only opens the voice settings screen.
     */
    boolean onLongClickView(final View view) {
        VoiceConfigActivity.Companion.start(requireContext());
        return true;
    }

    /**
     * No action here; subclasses may override it.
     */
    protected void onClickFullScreen() {

    }

    protected void onClickMapStyle() {

        // The source chooser hands the chosen id back to handleChooseSource, which updates the
        // source label.
        MapSourceChooserUtils.showMapSourceChooser(getContext(), mapView, false, this::handleChooseSource);
    }

    /**
     * Maps a tile source id to a "data source" label. An unknown id still makes the label visible
     * but leaves its previous text.
     */
    public void handleChooseSource(String id) {
        mSource.setVisibility(View.VISIBLE);
        if ("googlemap".equals(id)) {
            mSource.setText("数据来源:谷歌地图");
        } else if ("googlesat".equals(id)) {
            mSource.setText("数据来源:谷歌地图");
        } else if ("mapabc".equals(id)) {
            mSource.setText("数据来源:高德地图");
        } else if ("mapgaode_satellite".equals(id)) {
            mSource.setText("数据来源:高德地图");
        } else if ("osmcyc".equals(id)) {
            mSource.setText("数据来源:OCM地图");
        } else if ("mapnik".equals(id)) {
            mSource.setText("数据来源:OSM地图");
        } else if ("googleland".equals(id)) {
            mSource.setText("数据来源:高德地图");
        } else if ("tdtmap".equals(id)) {
            mSource.setText("数据来源:天地图");
        } else if ("tdtwmap".equals(id)) {
            mSource.setText("数据来源:天地图");
        }
    }

    /**
     * No action here; map tools option 3 calls it, and subclasses may override it.
     */
    public void onClickMeasureTrip() {

    }

    /**
     * 初始设置定位地的地图缩放级别
     */
    private void setDefaultZoomIfNeed() {
        // Example: at zoom 8 the map jumps to zoom 16, while at zoom 12 the current zoom is kept.
        int currentZoom = mapView.getZoomLevel();
        if (currentZoom <= ZOOM_NEED_TO_DEFAULT) {
            mapView.getController().setZoom(DEFAULT_ZOOM_FOR_MY_POSITION);
        }
    }

    /**
     * Any tapped point opens a bottom sheet showing the pro_dialog_poi_info layout.
     */
    @Override
    public void onTapedPoint(GeoPoint point) {
        //点击poi点

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        View view =LayoutInflater.from(getContext()).inflate(R.layout.pro_dialog_poi_info, null);
        dialog.setContentView(view);
        dialog.show();

    }


    public MapView getMapView() {
        return mapView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mTimer is null when sign status was disabled before onCreate; nulling both afterwards
        // makes a repeated onDestroy skip the cancel.
        if (mTimer != null) {
            mTimer.cancel();
            mTimerTask.cancel();
            mTimer = null;
            mTimerTask = null;
        }

    }


    /**
     * Fixes from the parent are shown only if no position was pushed in the last 30 s. With a push
     * at t=0, a fix at t=10 s is ignored and one at t=31 s moves the marker.
     */
    @Override
    protected void locationChanged(Location location) {

        if (location == null) {
            return;
        }

        mLastLocation = location;

        final long curMillis = System.currentTimeMillis();
        if (curMillis - lastReceiveLocationFromNotify < MAX_ALLOW_TIME_FOR_GAP) {
            return;
        }

        setMyPositionWithLocation(location);
    }


    /**
     * Calls the parent first, then updates the signal icon from the same fix.
     */
    @Override
    void locationChangedForSign(Location location) {
        super.locationChangedForSign(location);
        changeGpsSign(location);
    }


    /**
     * 根据定位精度显示gps信号强度
     */
    protected void changeGpsSign(Location location) {
        if (gpsSignStatus == null) {
            return;
        }

        // Stored even when null, so the periodic refresh keeps showing "none" until a real fix
        // arrives.
        this.mLastLocationForSign = location;

        long currentMillis = System.currentTimeMillis();

        // lastReceiveLocationTime is a field of the parent; a stale fix or a null location both
        // show no signal.
        if (currentMillis - lastReceiveLocationTime >= MAX_WAIT_RECEIVE_LOCATION_TIME
                || location == null) {
            gpsSignStatus.setImageResource(R.mipmap.runningstart_gps_none);
            return;
        }


        if (location.getAccuracy() <= 20) {
            gpsSignStatus.setImageResource(R.mipmap.runningstart_gps_strong);
        } else if (location.getAccuracy() <= 50) {
            gpsSignStatus.setImageResource(R.mipmap.runningstart_gps_general);
        } else {
            gpsSignStatus.setImageResource(R.mipmap.runningstart_gps_weak);
        }

    }


    /**
     * Marks a pushed position without applying one, which blocks callback fixes from moving the
     * marker for the next 30 s.
     */
    public void refreshLastReceiveLocationDate() {
        this.lastReceiveLocationFromNotify = System.currentTimeMillis();
    }



    /**
     * 外部强制设定位置
     */
    public void setMyPosition(Location location) {
        // The timestamp is set first, so callback fixes that follow within 30 s cannot override
        // this position.
        this.lastReceiveLocationFromNotify = System.currentTimeMillis();
        setMyPositionWithLocation(location);
    }

    protected void setMyPositionWithLocation(final Location location) {

        // Before onViewCreated, or after the map is gone, the call is dropped rather than queued.
        if (selfPositionOverlay == null || mapView == null || location == null){
            return;
        }

        if (mapView.getTileView() == null) {
            return;
        }

        // The overlay receives the raw location as well as the displayed one, which may be a
        // converted point.
        selfPositionOverlay.setOriginLocation(location);

        // Android Location gives WGS-84 coordinates, so on GCJ-02 tiles the point is converted to
        // line up with the map; accuracy, speed and bearing are copied onto the converted point.
        if (mapView.getTileView().isGcj02()) {
            GeoPoint geo = GPSPositionConvertUtils.wgs84ToGcj02(location.getLatitude(), location.getLongitude());
            geo.setAccuracy(location.getAccuracy());
            geo.setSpeed(location.getSpeed());
            geo.setBearing(location.getBearing());
            selfPositionOverlay.setLocation(geo);
        } else {
            selfPositionOverlay.setLocation(location);
        }

        // Centering uses the same conversion as the marker so both land at the same spot on the
        // tiles.
        if (isAutoFollow()) {

            if (mapView.getTileView().isGcj02()) {
                final GeoPoint mapGp = GPSPositionConvertUtils.wgs84ToGcj02(location.getLatitude(), location.getLongitude());
                mapView.getController().setCenter(mapGp);
            } else {
                mapView.getController().setCenter(GeoPoint.fromDouble(location.getLatitude(), location.getLongitude()));
            }

            setDefaultZoomIfNeed();
        }

    }


    public FrameLayout getMapFrame() {
        return mapFrame;
    }

    public boolean isAutoFollow() {
        return autoFollow;
    }

    /**
     * The flag is stored even when the view is not bound; the icon only changes once btnMyPosition
     * exists.
     */
    public void setAutoFollow(boolean autoFollow) {
        this.autoFollow = autoFollow;

        if (btnMyPosition == null) {
            return;
        }

        if (autoFollow) {
            btnMyPosition.setTextWithIcon(R.string.iconMyPositionFollow);
        } else {
            btnMyPosition.setTextWithIcon(R.string.iconMyPosition);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is released before unbind, which nulls the mapView field.
        mapView.release();
        unbinder.unbind();
    }

    /**
     * 地图手动移动到一定程度，将会删除<em>自动跟随</em>动作
     */
    @Override
    public void onMoveDetected() {
        // The icon is reset only if following was on; the flag is cleared either way.
        if (autoFollow) {
            btnMyPosition.setTextWithIcon(R.string.iconMyPosition);
        }
        autoFollow = false;
    }

    @Override
    public void onCenterDetected() {

    }

    /**
     * The label is changed through runOnUiThread and null-checked, because the view may already be
     * unbound when the posted code runs.
     */
    @Override
    public void onZoomDetected() {

        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(() -> {
            if (tvMapLevel != null) {
                tvMapLevel.setText(String.valueOf(mapView.getZoomLevel()));
            }
        });

    }


    /**
     * Menu item indexes map as follows: 0 opens the torch screen, 1 the compass screen, 2 toggles
     * the line to GPS, 3 calls onClickMeasureTrip, 4 toggles the compass view.
     */
    private void showMapToolsDialog() {
        new AlertDialog.Builder(requireActivity())
                .setItems(com.velneria.ads.R.array.d, (dialog, which) -> {
                    switch (which) {
                        case 0: {
                            TorchActivity.start(getContext());
                            break;
                        }
                        case 1: {
                            CompassActivity.start(getContext());
                            break;
                        }
                        case 2: {
                            if (selfPositionOverlay != null) {
                                // The toggled value is saved under the same "showLineToGPS" key
                                // that onViewCreated reads.
                                boolean open = !selfPositionOverlay.getLineToGPS();
                                selfPositionOverlay.setLineToGPS(open);
                                mapView.getPreferenceEditor().putBoolean("showLineToGPS", open).apply();
                                if (open) {
                                    ToastGlobal.showToast("测距已打开");
                                } else {
                                    ToastGlobal.showToast("测距已关闭");
                                }
                            }
                            break;
                        }
                        case 3: {
                            onClickMeasureTrip();
                            break;
                        }
                        case 4: {
                            mCompass2View.toggleCompass();
                            break;
                        }
                        default:
                            break;
                    }
                })
                .show();
    }

    /**
     * Turns the line off on the overlay only; the saved preference is left unchanged.
     */
    public void disableDistance() {
        if (selfPositionOverlay != null) {
            selfPositionOverlay.setLineToGPS(false);
        }
    }

    public void setEnableSignStatus(boolean enable) {
        this.enableSignStatus = enable;
    }

    public void showReferenceButtonView() {
        if (mapReference != null) {
            mapReference.setVisibility(View.VISIBLE);
        }
    }

    public void showTeamButtonView() {
        if (frameTeam != null) {
            frameTeam.setVisibility(View.VISIBLE);
        }
    }

    public void showLifeLineButtonView() {
        if (frameLifeLine != null) {
            frameLifeLine.setVisibility(View.VISIBLE);
            // The icon reflects LifeLineManager's enabled state at the moment the button is shown
            // and is not refreshed afterwards.
            btnLifeLine.setRes(
                    LifeLineManager.getInstance().getEnabled() ? R.drawable.lifeline_green :
                            R.drawable.icon_life_line_gray);
        }
    }

    /**
     * Hides the map controls and disables touch on the map; showAllButtons reverses exactly these
     * changes.
     */
    public void hideAllButtons() {
        btnMapStyle.setVisibility(View.GONE);
        btnMyPosition.setVisibility(View.GONE);
        btnZoomIn.setVisibility(View.GONE);
        btnZoomOut.setVisibility(View.GONE);
        tvMapLevel.setVisibility(View.GONE);
        mapView.setTouchEnabled(false);
    }

    public void showAllButtons() {
        btnMapStyle.setVisibility(View.VISIBLE);
        btnMyPosition.setVisibility(View.VISIBLE);
        btnZoomIn.setVisibility(View.VISIBLE);
        btnZoomOut.setVisibility(View.VISIBLE);
        tvMapLevel.setVisibility(View.VISIBLE);
        mapView.setTouchEnabled(true);
    }
}
