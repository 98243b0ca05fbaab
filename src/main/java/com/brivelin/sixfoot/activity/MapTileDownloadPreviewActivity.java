/*
 * Shows a map with a resizable rectangle and a row of zoom-level checkboxes for choosing an
 * offline tile download, and tracks a running download through a bound remote service. On creation
 * it either prepares a fresh selection (map centered on the launch extras, default rectangle) or,
 * when the downloader service is already running, binds to it and shows the progress panel.
 * refreshZoomLevels rebuilds the checkbox row whenever the zoom changes or a download area
 * arrives. It also keeps selectedZoomLevels in step with the checkboxes, and updateDownloadInfo
 * turns the rectangle plus those levels into a tile count. Confirming starts the downloader
 * service with the area and levels, then binds so the AIDL callback can post progress and
 * completion back to the UI thread.
 */
package com.brivelin.sixfoot.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ads.base.utils.Trace;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obverio.maps.applib.view.IMoveListener;
import com.obverio.maps.applib.view.MapView;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.downloader.IDownloaderCallback;
import com.brivelin.sixfoot.downloader.IRemoteService;
import com.brivelin.sixfoot.downloader.MapTileDownloaderService;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.overlays.GaodeOverlay;
import com.brivelin.sixfoot.overlays.SelfPositionOverlay;
import com.brivelin.sixfoot.overlays.TianOverlay;
import com.brivelin.sixfoot.overlays.compass.InternalCompassOrientationProvider;
import com.brivelin.sixfoot.utils.GPSLocationHelper;
import com.brivelin.sixfoot.utils.HumanReadableUnit;
import com.brivelin.sixfoot.utils.MapDownloadUtils;
import com.brivelin.sixfoot.utils.MapSourceChooserUtils;
import com.brivelin.sixfoot.utils.NetworkUtils;
import com.brivelin.sixfoot.views.RectView;
import com.brivelin.v2.utils.LocationHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.velrolor.osm.util.GeoPoint;

/**
 * 离线下载地图的视图activity
 */
public class MapTileDownloadPreviewActivity extends BaseToolbarActivity implements LocationListener {
    // ===========================================================
    // Constants
    // ===========================================================
    static final int MY_LOCATION_ZOOM = 11;
    /**
     * Log tag passed to Trace in onCreate.
     */
    private static final String TAG = "Map_"
            + MapTileDownloadPreviewActivity.class.getSimpleName();

    // ===========================================================
    // Fields
    // ===========================================================
    protected boolean serviceBound = false;

    /**
     * On connect, wraps the binder as an IRemoteService and registers downloaderCallback so
     * progress arrives here; a registration RemoteException is only printed, leaving remoteService
     * set but without callbacks.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            remoteService = IRemoteService.Stub.asInterface(binder);
            try {
                remoteService.registerCallback(downloaderCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Called when the service process goes away unexpectedly; clearing remoteService keeps
            // later calls guarded by the null checks in unbindDownloadService and
            // onClickDownloadStop.
            remoteService = null;
        }
    };
    /**
     * 地图瓦片下载反馈回调处理
     */
    private final IDownloaderCallback downloaderCallback = new IDownloaderCallback.Stub() {
        // AIDL callbacks run on a binder thread, so each one posts its view work to the UI thread
        // via runOnUiThread.
        @Override
        public void downloadTileDone(int aPending, int aSuccess, int aFail, int aCacheHit, int aTotalKiB, int aStartId) {
            runOnUiThread(() -> showDownloadProgress(aSuccess, aPending));
        }

        // Progress is computed with integer math as success times 100 divided by pending; for 37
        // of 200 tiles it shows 18% (37/200).
        private void showDownloadProgress(int aSuccess, int aPending) {
            String text = getText(R.string.download_service_process)
                    + String.format(": %d%% (%d/%d)", aSuccess * 100 / aPending, aSuccess, aPending);
            tvDownloadingInfo.setText(text);

        }


        // Reports the area and zoom of the running download, used to redraw its rectangle when the
        // activity reattaches to an ongoing download.
        @Override
        public void downloadStart(int aTaskID, int aPending, int aCacheBad, long aMaxIndex, String aMapTitle, String aMapID, int aZoom,
                                  int aLatitude1, int aLongitude1, int aLatitude2, int aLongitude2) throws RemoteException {
            runOnUiThread(() -> showDownloadArea(aMapID, aLatitude1, aLatitude2, aLongitude1, aLongitude2, aZoom));
        }

        // Centers on the integer midpoint of the two corners, for example latitudes 30000000 and
        // 31000000 give 30500000. It then sets the zoom, projects both corners to screen points
        // for rectView, and rebuilds the level row.
        private void showDownloadArea(String aMapID, int aLatitude1, int aLatitude2, int aLongitude1, int aLongitude2, int aZoom) {
            mapView.a(aMapID);
            mapView.getTileView().a((aLatitude1 + aLatitude2) / 2, (aLongitude1 + aLongitude2) / 2);
            mapView.getTileView().setZoomLevel(aZoom);
            Point p1 = mapView.getTileView().getProjection().a(new GeoPoint(aLatitude1, aLongitude1));
            Point p2 = mapView.getTileView().getProjection().a(new GeoPoint(aLatitude2, aLongitude2));
            rectView.setPoints(p1, p2);
            // The rectangle is offset by the map's top so its screen points line up with the map
            // inside the layout.
            rectView.setOffsetTop(mapView.getTop());
            refreshZoomLevels();
        }

        @Override
        public void downloadDone() {
            runOnUiThread(() -> showDownloadDone());
        }

        // Runs when the service reports completion: hides the downloading panel and clears the
        // progress text, returning to the selection view.
        private void showDownloadDone() {
            //显示隐藏
            rectView.setVisibility(View.VISIBLE);
            rlDownloading.setVisibility(View.GONE);
            tvDownloadingInfo.setText("");
            MobclickAgent.onEvent(MapTileDownloadPreviewActivity.this, "OfflineMap_success");
        }


    };
    /**
     * Zoom levels currently checked in the chooser row; rebuilt by refreshZoomLevels, edited by
     * onZoomLevelToggled and read when counting tiles and starting a download.
     */
    private List<Integer> selectedZoomLevels;

    // ===========================================================
    // View
    // ===========================================================

    /**
     * 地图控件
     */
    MapView mapView;
    /**
     * 层级选择描述
     */
    TextView tvZoomLevelChooserInfo;
    /**
     * 层级列表
     */
    LinearLayout llDownloadLevels;
    /**
     * 层级列表容器
     */
    HorizontalScrollView horizontalScroll;
    /**
     * 下载信息提示
     */
    TextView tvDownloadInfo;
    /**
     * 下载地图取消按钮
     */
    Button btnDownloadMapCancel;
    /**
     * 下载地图按钮
     */
    Button btnDownloadMapConfirm;
    /**
     * 分隔线条
     */
    View viewSplitLine;
    /**
     * 用于标示下载地图范围的控件
     */
    RectView rectView;
    /**
     * 放大按钮
     */
    ImageView btnZoomIn;
    /**
     * 缩小按钮
     */
    ImageView btnZoomOut;
    /**
     * 显示自己当前位置
     */
    ImageView btnMyLocation;
    /**
     * 停止下载按钮
     */
    Button btnDownloadMapStop;
    /**
     * 地图来源选择按钮
     */
    ImageView btnMaps;
    /**
     * 下载中提示控件容器
     */
    RelativeLayout rlDownloading;
    /**
     * 下载信息控件容器
     */
    RelativeLayout rlDownlonadInfo;
    /**
     * 下载信息文字描述
     */
    TextView tvDownloadingInfo;

    // ===========================================================
    // Local (Activity) Fields
    // ===========================================================
    private SelfPositionOverlay selfPositionOverlay;
    /**
     * Both overlays are added to the map in onCreate and drawn on the tile view they were built
     * with.
     */
    private GaodeOverlay gaodeOverlay;
    private TianOverlay tianOverlay;
    /**
     * Proxy to the downloader service; set in onServiceConnected and cleared only in
     * onServiceDisconnected, not by unbindDownloadService.
     */
    private IRemoteService remoteService;
    /**
     * 是自动跟随自己坐标显示地图
     */
    boolean followMyLocation = true;

    // ===========================================================
    // Activity lifecycle
    // ===========================================================
    public static void launch(Context context, double[] startPoint, int zoom) {
        // startPoint is read back in initMapView as latitude at index 0 and longitude at index 1.
        Intent intent = new Intent(context, MapTileDownloadPreviewActivity.class);
        intent.putExtra("startPoint", startPoint);
        intent.putExtra("zoom", zoom);
        context.startActivity(intent);
    }


    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_maptile_download_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before anything touches the view fields below.
        ButterKnife.bind(this);
        setTitle("离线地图下载");
        showBack();
        LocationHelper.INSTANCE.startLocation();
        mapView.d();
        selfPositionOverlay = new SelfPositionOverlay(new InternalCompassOrientationProvider());
        selfPositionOverlay.setTileSourceParams(mapView.getTileSource().W, mapView.getTileSource().X);
        gaodeOverlay = new GaodeOverlay(this, mapView.getTileView());
        tianOverlay = new TianOverlay(this, mapView.getTileView());
        mapView.getOverlays().add(gaodeOverlay);
        mapView.getOverlays().add(tianOverlay);
        Trace.a(TAG, "[onCreate]");
        GPSLocationHelper.getInstance().addLocationListener(this);
        // When a download is already running, the self-position overlay, start position and
        // default rectangle are skipped; binding to the service lets downloadStart redraw the
        // rectangle instead.
        if (!isServiceRunning(MapTileDownloaderService.class)) {
            mapView.getOverlays().add(selfPositionOverlay);
            initMapView();
            // Posted so it runs after the map view has been laid out; before layout its width and
            // height are zero and the rectangle would collapse to a point.
            mapView.post(() -> showDefaultRect());
        } else {
            bindService();
            rlDownloading.setVisibility(View.VISIBLE);
        }
        mapView.getTileView().setMoveListener(new IMoveListener() {
            @Override
            public void onCenterDetected() {
            }

            @Override
            public void onMoveDetected() {
            }

            @Override
            public void onZoomDetected() {
                // Every zoom change rebuilds the checkbox row, because the row always starts at
                // the current zoom level.
                refreshZoomLevels();
            }
        });
        // LocationHelper updates and GPSLocationHelper updates both feed selfPositionOverlay; this
        // path ignores a null best location.
        LocationHelper.INSTANCE.setLocationChangeListener(this::locateSelf);


    }

    private void showDefaultRect() {
        // The default selection covers the middle 60 percent of the map: for a 1000 by 800 map the
        // corners are (200, 160) and (800, 640).
        int left = (int) (mapView.getWidth() * 0.2);
        int top = (int) (mapView.getHeight() * 0.2);
        int right = (int) (mapView.getWidth() * 0.8);
        int bottom = (int) (mapView.getHeight() * 0.8);
        Point p1 = new Point(left, top);
        Point p2 = new Point(right, bottom);
        rectView.setPoints(p1, p2);
        rectView.setOffsetTop(mapView.getTop());
        refreshZoomLevels();
    }

    private void locateSelf() {
        Location lastLocation = LocationHelper.INSTANCE.getBestLocation();
        if (lastLocation != null)
            selfPositionOverlay.setLocation(lastLocation);
    }

    /**
     * 初始化地图视图
     */
    private void initMapView() {
        Bundle extras = getIntent().getExtras();
        mapView.c();
        if (extras != null) {
            double[] startPoint = extras.getDoubleArray("startPoint");
            // An explicit start point turns off followMyLocation so the first GPS fix does not
            // pull the map away from it; arrays shorter than two values are ignored.
            if (startPoint != null && startPoint.length >= 2) {
                Location start = new Location("");
                start.setLatitude(startPoint[0]);
                start.setLongitude(startPoint[1]);
                mapView.getController().a(start);
                followMyLocation = false;
            }
            // The zoom extra is applied independently of the start point, so either can be
            // supplied alone.
            if (extras.containsKey("zoom")) {
                mapView.getController().a(extras.getInt("zoom"));
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 启动service
     */
    private void bindService() {
        // The intent uses the AIDL interface name as its action and is limited to this app's
        // package, which makes the service binding explicit.
        Intent intent = new Intent(IRemoteService.class.getName());
        intent.setPackage(this.getApplicationContext().getPackageName());
        // Records whether binding succeeded so unbindDownloadService only unbinds a connection
        // that was actually bound.
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解除绑定地图下载服务
     */
    protected void unbindDownloadService() {
        // Guarding on serviceBound makes a second call a no-op; unbinding a connection that is not
        // bound throws IllegalArgumentException.
        if (serviceBound) {
            if (remoteService != null) {
                try {
                    // The callback is unregistered before unbinding so the service stops
                    // delivering progress to this activity.
                    remoteService.unregisterCallback(downloaderCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the service binding, the GPS listener, the overlay and the map, then stops
        // location updates started in onCreate.
        unbindDownloadService();
        GPSLocationHelper.getInstance().removeLocationListener(this);
        this.selfPositionOverlay.Free();
        this.mapView.g();
        LocationHelper.INSTANCE.stopLocation();
    }

    // ===========================================================
    // Zoom level chooser
    // ===========================================================


    /**
     * 刷新地图可以下载的层级列表和下载信息
     */
    public void refreshZoomLevels() {
        //移除原先的按钮
        if (llDownloadLevels.getChildCount() > 0) {
            // Old checkboxes are removed first because the row is rebuilt from the current zoom on
            // every call.
            llDownloadLevels.removeAllViews();
        }
        //地图当前层级
        int mapZoomCur = mapView.getZoomLevel();
        int mapZoomMax = mapView.getTileSource().M;
        selectedZoomLevels = new ArrayList<>(mapZoomMax - mapZoomCur);
        int zoomlevel_chooser_size = getResources().getDimensionPixelSize(R.dimen.zoom_level_chooser);
        int zoomlevel_chooser_margin = getResources().getDimensionPixelSize(R.dimen.zoom_level_chooser_margin);
        //从当前层级到最大层级创建层级选择控件,并确定初始状态
        for (int i = mapZoomCur; i <= mapZoomMax; i++) {
            final CheckBox box = (CheckBox) getLayoutInflater().inflate(R.layout.part_download_map_checkbox, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(zoomlevel_chooser_size, zoomlevel_chooser_size);
            lp.setMargins(zoomlevel_chooser_margin, 0, zoomlevel_chooser_margin, 0);
            box.setLayoutParams(lp);
            box.setText(String.valueOf(i));
            // Boxed once per box so the listener can later remove this level by value rather than
            // by index.
            final Integer iZoom = Integer.valueOf(i);
            if (mapZoomCur >= 16) {
                if (i >= 18) {
                    box.setChecked(false);
                } else {
                    box.setChecked(true);
                    this.selectedZoomLevels.add(iZoom);
                }
            } else if (mapZoomCur < 10) {
                if (i >= 15) {
                    box.setChecked(false);
                } else {
                    box.setChecked(true);
                    this.selectedZoomLevels.add(iZoom);
                }
            } else {
                if (i >= 17) {
                    box.setChecked(false);
                } else {
                    box.setChecked(true);
                    this.selectedZoomLevels.add(iZoom);
                }
            }
            //层级选择控件设置回调函数 有选中就显示 下载信息
            box.setOnCheckedChangeListener((buttonView, isChecked) -> onZoomLevelToggled(iZoom, buttonView, isChecked));
            llDownloadLevels.addView(box);
        }
        //生成下载信息总数
        updateDownloadInfo();
        // The rectangle listener is set again on each rebuild, replacing the previous one.
        rectView.setOnRectChangeListener((p1, p2) -> onRectChanged(p1, p2));
        llDownloadLevels.setVisibility(View.VISIBLE);
        rectView.setVisibility(View.VISIBLE);

    }

    /**
     * 切换选择下载地图的层级
     */
    private void onZoomLevelToggled(Integer zoom, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            selectedZoomLevels.add(zoom);
        } else {
            // zoom is an Integer, so this uses remove(Object) and drops the matching level value,
            // not the element at that position.
            selectedZoomLevels.remove(zoom);
        }
        updateDownloadInfo();
    }

    /**
     * 改变下载的范围
     */
    private void onRectChanged(Point p1, Point p2) {
        updateDownloadInfo();
    }


    /**
     * 生成下载信息
     */
    private void updateDownloadInfo() {
        // Nothing is shown until the rectangle has a start point, which it gets from
        // showDefaultRect or showDownloadArea.
        if (rectView.getPointStart() == null) {
            return;
        }
        // Update tile number and data size
        int tileTotal = MapDownloadUtils.getInstance().countViewTiles(mapView, rectView.getPointStart(), rectView.getPointEnd(), selectedZoomLevels);
        // The size shown is the tile count times 50, formatted by HumanReadableUnit.
        tvDownloadInfo.setText(getString(R.string.download_map_information, tileTotal, HumanReadableUnit.formatBytesShort(tileTotal * 50)));
    }

    // ===========================================================
    // Click handlers
    // ===========================================================

    void onClickDownloadStop() {
        try {
            // Unbinds before asking the service to stop; remoteService is not cleared by
            // unbinding, so the stop call still uses the proxy obtained on connect.
            unbindDownloadService();
            if (remoteService != null)
                remoteService.stopDownloadMap();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        //显示隐藏
        rectView.setVisibility(View.VISIBLE);
        rlDownloading.setVisibility(View.GONE);
        MobclickAgent.onEvent(this, "OfflineMap_cancel");

    }

    void onClickZoomIn() {
        mapView.getController().b();
    }

    void onClickZoomOut() {
        mapView.getController().a();
    }

    void onClickMaps() {
        // Lets the user switch the map's tile source; the chooser is anchored on the maps button.
        MapSourceChooserUtils.show(this, btnMaps, mapView, null, null, null);

    }

    void onClickZoomLevelInfo() {
        startActivity(new Intent(this, MapZoomLevelTipActivity.class));
        MobclickAgent.onEvent(this, "OfflineMap_help");

    }

    void onClickMyLocation() {
        // Centers on the overlay's last known location at MY_LOCATION_ZOOM; before any fix it only
        // shows a toast.
        if (selfPositionOverlay.getLocation() != null) {
            mapView.getController().a(selfPositionOverlay.getLocation());
            mapView.getController().a(MY_LOCATION_ZOOM);
        } else {
            Toast.makeText(this, "囧～尚未定位", Toast.LENGTH_SHORT).show();
        }
    }

    void onClickDonwloadMapCancel() {
        onBackPressed();

    }

    void onClickDownloadMapConfirm() {

        // With no network the download is refused; on a non-WiFi connection a dialog asks first,
        // and only its b callback starts the download with refresh true.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (!NetworkUtils.isWifiConnected(this)) {
                new MaterialDialog.Builder(this)
                        .a(R.string.dialog_notice)
                        .b("当前未连接WiFi网络,下载离线地图将会消耗您的(3G/4G)流量,是否继续?")
                        .c("确认下载")
                        .e("取消")
                        .a(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void b(MaterialDialog dialog) {
                                super.b(dialog);
                                startDownload(true);
                            }

                            @Override
                            public void c(MaterialDialog dialog) {
                                super.c(dialog);
                            }
                        })
                        .h();
            } else {
                startDownload(false);
            }

        } else {
            Toast.makeText(this, "当前没有网络", Toast.LENGTH_LONG).show();
        }
    }

    private void startDownload(boolean refresh) {
        MobclickAgent.onEvent(this, "OfflineMap_start");
        // An empty or not yet built level selection stops the download with a tip instead of
        // starting the service.
        if (selectedZoomLevels == null || selectedZoomLevels.size() == 0) {
            Toast.makeText(this, R.string.tip_zoomlevel_less, Toast.LENGTH_LONG).show();
        } else {
            if (mapView != null && rectView != null) {
                Intent intent = new Intent(MapTileDownloadPreviewActivity.this, MapTileDownloaderService.class);
                // The service receives the map id, the selected levels as an int array, the
                // current zoom and the tile range computed from the rectangle corners at the
                // current zoom.
                intent.putExtra("MAPID", mapView.getTileSource().A);
                intent.putExtra("ZOOM", toIntArray(selectedZoomLevels));
                intent.putExtra("ZOOMCUR", mapView.getZoomLevel());
                intent.putExtra("COORD", MapDownloadUtils.getInstance().getViewTileRange(mapView, rectView.getPointStart(), rectView.getPointEnd()));
                startService(intent);
                //显示隐藏
                rectView.setVisibility(View.VISIBLE);
                rlDownloading.setVisibility(View.VISIBLE);
                // Binding after startService lets the callback report progress; the service is
                // already started, so the binding does not depend on it being created here.
                bindService();
            }
        }
    }

    /**
     * Unboxes in list order, for example [12, 13, 14] becomes {12, 13, 14}; a null element would
     * throw on intValue.
     */
    public static int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        int i = 0;
        for (Integer e : list)
            ret[i++] = e.intValue();
        return ret;
    }

    private boolean isServiceRunning(Class<?> serviceClass) {

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Compares fully qualified class names of all running services to detect a download still
        // in progress from an earlier session.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

            if (serviceClass.getName().equals(service.service.getClassName())) {

                return true;

            }

        }

        return false;

    }

    private void invalidateTiles() {
        if (this.mapView != null)
            this.mapView.getTileView().invalidate();
    }

    @Override
    public void onLocationChanged(Location aLocation) {
        if (selfPositionOverlay != null) {
            selfPositionOverlay.setLocation(aLocation);
        }
        if (this.followMyLocation) {
            onClickMyLocation();
            this.followMyLocation = false;
        }

        // Redraws the tile view so the moved position marker appears.
        invalidateTiles();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
