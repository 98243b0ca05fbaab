/*
 * Drives a map-based track-recording screen: a map shows the current track, the user's position,
 * points and chosen reference tracks, and buttons start, pause, resume, save or discard a
 * recording. The recording itself runs in a separate service that is started and bound through an
 * implicit intent. The fragment registers a callback on the bound interface and gets the running
 * distance, which reaches the main thread through trackHandler. Whether a track is recording,
 * whether it is paused, its start time and its distance all live in MySharedPreferences, so
 * onStart, onResume and onViewCreated rebuild the buttons, timer and service binding from those
 * flags. While no track is recording, the fragment listens to the GPS and network providers itself
 * to move the position marker. Photos taken or picked during a recording are scaled into the
 * track's photo folder and passed to the footprint editor.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.overlays.CurrentTrackOverlay;
import com.brivelin.sixfoot.maps.overlays.MyLocationOverlay;
import com.brivelin.sixfoot.maps.overlays.PoiOverlay;
import com.brivelin.sixfoot.maps.overlays.TrackOverlay;
import com.brivelin.sixfoot.maps.tileprovider.TileSource;
import com.brivelin.sixfoot.maps.track.manager.TrackManager;
import com.brivelin.sixfoot.maps.trackwriter.IRemoteService;
import com.brivelin.sixfoot.maps.trackwriter.ITrackWriterCallback;
import com.brivelin.sixfoot.maps.utils.BitmapUtils;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.maps.view.IMoveListener;
import com.brivelin.sixfoot.maps.view.MapView;
import com.brivelin.sixfoot.maps.view.TileViewOverlay;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.network.JsonUTF8Request;
import com.brivelin.sixfoot.newepoch.serv.PollingUtils;
import com.brivelin.sixfoot.newepoch.ui.activities.AddFootprintActivity;
import com.brivelin.sixfoot.newepoch.ui.communal.AroundTrackActivity;
import com.brivelin.sixfoot.newepoch.ui.communal.DownloadMapActivity;
import com.brivelin.sixfoot.newepoch.ui.communal.RadioGroupMutiLines;
import com.brivelin.sixfoot.newepoch.ui.widgets.MapSettingDialog;
import com.brivelin.sixfoot.newepoch.utils.AlertUtil;
import com.brivelin.sixfoot.newepoch.utils.Constants;
import com.brivelin.sixfoot.newepoch.utils.NumUtil;
import com.brivelin.sixfoot.newepoch.utils.SmallDataStore;
import com.brivelin.sixfoot.newepoch.utils.UtilClass;
import com.brivelin.sixfoot.newepoch.utils.locationabout.LastLocationFinder;
import com.brivelin.sixfoot.utils.LogAbout;
import com.brivelin.sixfoot.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.velrolor.osm.util.GeoPoint;
import org.velrolor.osm.util.TypeConverter;

/**
 * Serves as the compass sensor listener and as the one click listener for all main buttons,
 * switching on the view id in onClick.
 */
public class RecodeModuleFragment extends Fragment implements SensorEventListener, View.OnClickListener {


    /**
     * The views below are injected by ButterKnife.bind in onCreateView, so they are null until
     * that runs, and every method that touches them needs the view to exist.
     */
    @Bind(R.id.textGPSStatus)
    TextView gpsStatusText;
    @Bind(R.id.btnSettingMapAbout)
    Button settingButton;
    @Bind(R.id.btnNearRouteMain)
    Button nearRouteButton;
    @Bind(R.id.btnReferRouteMain)
    Button referRouteButton;
    @Bind(R.id.btnTeammatePositionMain)
    Button teammateButton;
    @Bind(R.id.btnAddFootPrintMain)
    Button footprintButton;
    @Bind(R.id.btnShowTrackInfo)
    Button showTrackInfoButton;
    @Bind(R.id.distance)
    TextView distanceText;
    @Bind(R.id.duration)
    TextView durationText;
    @Bind(R.id.map_container)
    FrameLayout mapContainer;
    @Bind(R.id.btnStartRecode)
    Button startButton;
    @Bind(R.id.btnPauseRecode)
    Button pauseButton;
    @Bind(R.id.btnStopRecode)
    Button stopButton;
    @Bind(R.id.btnToCurrentLocation)
    Button myLocationButton;
    final String logTag = Log.createTag(RecodeModuleFragment.class, false);

    /**
     * True between onResume and onPause; passed to AlertUtil.showAlert each time a recording
     * starts.
     */
    boolean resumed = false;
    private File photoFile;
    private String newPicName;
    /**
     * Location attached to the next footprint: the app-wide last fix, replaced by the photo's own
     * position when UtilClass.getPhotoLocation finds one.
     */
    private Location lastLocation;
    /**
     * Names the subfolder of the track photo directory where footprint photos go; read once in
     * onCreate.
     */
    private long trackId;

    private LocationManager locationManager;
    /**
     * Created in onCreate; its requestProviderUpdates also registers networkListener, which is
     * replaced by a new instance on each such call.
     */
    SampleLocationListener gpsListener;
    private SampleLocationListener networkListener;

    /**
     * Meters; loaded from preferences by restoreRecordState and overwritten by each distance
     * callback from the recording service.
     */
    double totalDistance;

    MapView mapView;
    private TileSource tileSource;
    PoiManager poiManager;
    CurrentTrackOverlay currentTrackOverlay;
    PoiOverlay poiOverlay;
    private ArrayList<TrackOverlay> trackOverlays;
    MyLocationOverlay myLocationOverlay;
    
    private LastLocationFinder lastLocationFinder;
    private Location lastKnownLocation;

    /**
     * When true, each location fix animates the map to it; any drag of the map turns it off
     * through MoveListener.
     */
    boolean autoFollow = true;
    private MoveListener moveListener = new MoveListener();
    Activity hostActivity;

    ProgressDialog progressDialog;

    private TrackManager trackManager;
    /**
     * Set by handlePhotoResult when the camera or picker returns RESULT_CANCELED; onActivityResult
     * reads it to skip the footprint editor and then clears it.
     */
    private boolean cancelled = false;
    private LocalBroadcastManager localBroadcastManager;
    public final String teammatesAction = "teammates_location";

    private final int minDistance = 10;
    private final long minTimeInterval = 1000l;

    boolean teammateLocating = false;
    boolean teammateShown = false;

    /**
     * Start of the recording in epoch milliseconds as cached for the timer; zero means not yet
     * loaded, so the next tick reads it from preferences.
     */
    private long recordStartTime = 0;
    /**
     * Result of bindService; unbindTrackService only unbinds when this is true and then clears it,
     * so each bind is released once.
     */
    private boolean serviceBound;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; null while not connected.
     */
    IRemoteService remoteService = null;
    /**
     * Created when the fragment is constructed, so timerTask runs on that thread's looper.
     */
    Handler handler = new Handler();// 更新经过时间的handler

    private SensorManager sensorManager = null;
    /**
     * Records whether registerListener succeeded, so onPause unregisters only a listener that was
     * registered.
     */
    private boolean sensorRegistered = false;
    private Sensor compassSensor = null;

    /**
     * Last shown duration text; restoreRecordState writes it back into durationText while
     * recording.
     */
    private String elapsedText = "";

    /**
     * Makes the next timer tick that has a start time show 00:00:00 instead of the computed span,
     * then clears itself.
     */
    private boolean resetTimer = false;
    private boolean hasPending = false;

    private Dialog stopDialog = null;
    /**
     * Guards the stop button so a second press does not open another stop sheet while one is up;
     * cleared whenever the sheet closes.
     */
    boolean stopClicked = false;
    /**
     * Map type radio id read when the settings dialog opens; onMapTypeSelected only switches
     * sources when the picked id differs from it.
     */
    int mapTypeIndex = 0;
    int lastMapTypeIndex = 0;

    MapSettingDialog mapSettingDialog;
    private Context appContext;

    /**
     * Registered for provider changes in onResume and unregistered in onPause; the two calls must
     * stay paired, since unregistering a receiver that is not registered throws.
     */
    private GpsStatusReceiver gpsStatusReceiver = new GpsStatusReceiver();

    private class GpsStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 这里可以得到GPS开关的情况
            LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The broadcast does not carry the GPS state, so the receiver asks the location
            // manager whether the GPS provider is enabled.
            boolean enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            updateGpsStatus(enabled);
        }
    }

    public RecodeModuleFragment() {

    }

    /**
     * Finishes a camera or gallery result before the footprint editor opens. Both paths set
     * lastLocation and store a copy scaled by loadScaledBitmap with 1080 and rotated by its EXIF
     * data in the track's photo folder. Afterwards photoFile and newPicName name that copy.
     * Request code 1337 is the camera and 13 the gallery. RESULT_CANCELED sets cancelled for any
     * request code, and other result codes leave all state as it was.
     */
    private void handlePhotoResult(int requestCode, int resultCode, Intent data) {
        Log.print(logTag, "resultCamer");

        if (resultCode == Activity.RESULT_OK && requestCode == 1337) {// 拍照
            Log.print(logTag, "\"onActivityResult :\", Activity.RESULT_OK+\"\"");

            lastLocation = SixfootApp.getLastLocation();

            // The camera wrote to the name chosen in takePhoto, so the same newPicName finds the
            // file; the scaled, rotated bitmap is then saved over it.
            photoFile = new File(Constants.BaseConstants.TRACK_PHOTO_DIR + trackId, newPicName);
            Log.print(logTag, "newPicName" + newPicName);
            Location loc = UtilClass.getPhotoLocation(photoFile.getAbsolutePath(), trackId, poiManager);
            if (loc != null) {
                lastLocation = loc;
                Ut.logValue("lat=", loc.getLatitude() + "");
                Ut.logValue("lon=", loc.getLongitude() + "");
            }

            Bitmap bmp = BitmapUtils.loadScaledBitmap(photoFile.getAbsolutePath(), 1080);
            BitmapUtils.saveBitmap(Constants.BaseConstants.TRACK_PHOTO_DIR + trackId, newPicName, General.rotateBitmapByExif(bmp, photoFile.toString()));

        } else if (resultCode == Activity.RESULT_OK && requestCode == 13) {// 选择图片
            LogAbout.logDebug("RecodeModuleFragment", "此为选择图片---->");

            lastLocation = SixfootApp.getLastLocation();


            if (photoFile != null) {
                LogAbout.logDebug("RecodeModuleFragment", "此为选择图片---->  删除上一张图片");
            }

            // The gallery path needs the result intent: it reads the picked image's content URI
            // and resolves it to a file path.
            Uri selectedImageUri = data.getData();
            String selectedImagePath = UtilClass.getImagePath(selectedImageUri, getActivity());
            Log.print(logTag, "selectedImagePath被选中的图片的路径 = " + selectedImagePath);

            Location loc = UtilClass.getPhotoLocation(selectedImagePath, trackId, poiManager);
            if (loc != null) {
                lastLocation = loc;
                Ut.logValue("lat=", loc.getLatitude() + "");
                Ut.logValue("lon=", loc.getLongitude() + "");
            }

            // A fresh name is made here because a picked image has no file prepared in advance;
            // the picked image stays where it is and only the copy is used from here on.
            newPicName = General.createPhotoFileName();
            Log.print(logTag, "添加脚印时生成的脚印名字为:" + newPicName);
            Bitmap bmp = BitmapUtils.loadScaledBitmap(selectedImagePath, 1080);
            BitmapUtils.saveBitmap(Constants.BaseConstants.TRACK_PHOTO_DIR + trackId, newPicName, General.rotateBitmapByExif(bmp, selectedImagePath));
            photoFile = new File(Constants.BaseConstants.TRACK_PHOTO_DIR + trackId, newPicName);
        } else if (resultCode == Activity.RESULT_CANCELED) {// 取消了拍照
            Log.print(logTag, "取消了");
            cancelled = true;
        }

    }

    /**
     * Builds one AlertDialog with a shared title for the given case and shows it; in every case
     * the neutral button acts as cancel. STOP_RECORD has no branch here, so dlg stays null and
     * nothing is shown. Texts come from string resources, not from the constants' toString.
     */
    private void showDialog(ShowWhichDialog showWhich) {

        android.app.AlertDialog dlg = null;
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity()).setTitle(R.string.track_stop_tip_title);
        switch (showWhich) {
            case OPEN_GPS: {
                dlg = dlgBuilder.setMessage(R.string.is_open_gps)
                        .setPositiveButton(R.string.track_stop_tip_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                getActivity().startActivity(intent);

                            }
                        }).setNeutralButton(R.string.track_stop_tip_calcle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
            }
            break;
            case CONTINUE_RECODE: {
                // Offered from onViewCreated when preferences say a recording is active and not
                // paused but the recording service is not running.
                dlg = dlgBuilder.setMessage(R.string.continue_undone_recode)
                        .setPositiveButton(R.string.track_stop_tip_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                long time = System.currentTimeMillis();// 当前时间为开始时间

                                // Continuing stores a new start time, so the timer counts from
                                // this tap rather than from the earlier start; resetTimer makes
                                // the next tick show zero.
                                MySharedPreferences.setTrackStartTime(appContext, time);
                                AlertUtil.showAlert(getResources().getString(R.string.start_recode), resumed, getActivity());

                                elapsedText = "00:00:00";
                                startTrackService();
                                resetTimer = true;
                            }
                        }).setNeutralButton(R.string.track_stop_tip_calcle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // Declining saves whatever the earlier recording holds instead of
                                // discarding it.
                                saveTrack();
                            }
                        }).create();
            }
            break;
            case CONFIRM_ABANDON: {
                dlg = dlgBuilder
                        .setMessage(R.string.is_sure_give_up)
                        .setPositiveButton(R.string.track_stop_tip_ok,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        // Reached only after the user confirms abandoning from the
                                        // stop sheet.
                                        discardTrack();

                                    }
                                })
                        .setNeutralButton(R.string.track_stop_tip_calcle,
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                }).create();
            }
            break;
            default:
                break;
        }
        if (dlg != null) {
            dlg.show();
        }

    }

    /**
     * Switches the tile source by name and persists the choice, so initMapView uses it next time.
     * The old source is released before the new one is created. The current track is then reloaded
     * and the position overlay gets its last location again before the map redraws. A null map
     * view or an empty name does nothing.
     */
    private void changeMapSource(String mapName) {

        if (mapView == null || TextUtils.isEmpty(mapName))
            return;

        MySharedPreferences.setMapName(SixfootApp.getInstance(), mapName);

        if (tileSource != null) {
            // 释放原来的图源
            tileSource.release();
        }

        tileSource = new TileSource(appContext, mapName);

        mapView.setTileSource(tileSource);

        if (currentTrackOverlay != null) {
            currentTrackOverlay.reload(false);
        }

        if (myLocationOverlay != null) {
            myLocationOverlay.setLocation(SixfootApp.getInstance(), myLocationOverlay.getLastLocation());
        }

        refreshMapOverlays();
        mapView.invalidate();
    }

    /**
     * Exactly one state is visible: pause and stop while recording, start otherwise.
     */
    private void setRecordButtonsVisible(boolean visible) {
        if (visible) {
            pauseButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            this.startButton.setVisibility(View.GONE);
        } else {
            pauseButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
            this.startButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Stores the follow flag that onLocationChanged and MoveListener read, and swaps the location
     * button icon to match.
     */
    private void applyAutoFollow(boolean autoFollow, boolean force) {

        this.autoFollow = autoFollow;

        if (!autoFollow) {
            myLocationButton.setBackgroundResource(R.drawable.six_map_my_location_normal);
        } else {
            myLocationButton.setBackgroundResource(R.drawable.six_map_my_location_onclick);
        }
    }

    private void setAutoFollow(boolean autoFollow) {
        this.applyAutoFollow(autoFollow, false);
    }

    /**
     * Called by GpsStatusReceiver on each provider change.
     */
    private void updateGpsStatus(boolean isGPSOk) {
        if (isGPSOk) {
            gpsStatusText.setText("GPS已开启");
        } else {
            gpsStatusText.setText("GPS未开启");
        }
    }


    /**
     * Centers on the overlay's last point when it has one. Otherwise it falls back to
     * LastLocationFinder's best stored fix and feeds that into the overlay, so the marker appears
     * there too.
     */
    private void centerOnLocation() {

        GeoPoint location = myLocationOverlay.getLocationPoint();
        if (location != null) {
            mapView.setCenter(location);
            myLocationOverlay.setLocationPoint(location);
        } else {
            // 根据新的定位规则，来获取上次定位成功的最佳定位
            lastKnownLocation = lastLocationFinder.getLastBestLocation(10, 1000);
            location = lastLocationFinder.toGeoPoint(appContext, lastKnownLocation);
            mapView.setCenter(location);
            myLocationOverlay.setLocation(getActivity(), lastKnownLocation);
        }
        refreshMapOverlays();

        mapView.invalidate();

    }

    // START: STUFF FOR TEAMMATES

    private void requestCreateTeam() {
        // Sends a GET request (Volley method 0) tagged create_team, which onPause cancels. The
        // response is only checked for errors: a missing or unreadable errcode stays 999 and is
        // logged as a failure together with errmsg, while errcode 0 does nothing more.
        String url = "http://api.trailapp.example/client2/create_team/";
        JsonUTF8Request json = new JsonUTF8Request(0, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsObject) {
                if (jsObject != null) {
                    int errcode = 999;
                    try {
                        errcode = jsObject.getInt("errcode");
                    } catch (Exception e) {
                    }
                    if (errcode != 0) {
                        try {
                            String errmsg = jsObject.getString("errmsg");
                            Log.print(logTag, "create team error:" + errmsg);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.print("onErrorResponse:" + logTag, error.getMessage() + ", " + error.networkResponse);
            }
        });
        HttpTask.getInstance(getActivity()).addToRequestQueue(json, "create_team");
    }

    /**
     * Flips teammateLocating and returns the new value, which onClick passes to the POI overlay.
     */
    private boolean toggleTeammateLocation() {

        teammateLocating = !teammateLocating;

        return teammateLocating;

    }

    /**
     * 组队信息的广播接收器
     */
    private BroadcastReceiver teammateReceiver = new BroadcastReceiver() {

        // Registered on the local broadcast manager in onCreate for the teammates location action;
        // it only logs the action and any msg extra.
        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            Log.print("TEAMMATES_LOCATION", mAction);
            if (Constants.ActionOfIntent.Teammates.ACTION_TEAMMATES_LOC.getActionValue().equals(mAction)) {
                String msg;
                if (intent.hasExtra("msg")) {
                    msg = intent.getStringExtra("msg");
                    Log.print("TEAMMATES_LOCATION", msg);
                }
            }
        }
    };

    // END: STUFF FOR TEAMMATES

    final void takePhoto() {

        // Creates the track's photo folder if needed, picks a new file name and asks the camera
        // app to write the full image there through EXTRA_OUTPUT. The result returns to
        // onActivityResult with code 1337. Any exception, such as no camera app being present, is
        // only printed.
        try {

            File dir = Ut.getTrackPhotoDir(getActivity(), trackId);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 存放拍的图片
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // newPicName must be set before launching, because handlePhotoResult rebuilds the file
            // path from it when the camera returns.
            newPicName = null;
            newPicName = General.createPhotoFileName();
            Uri uri = Uri.fromFile(new File(dir, newPicName));
            cameraIntent.putExtra("orientation", 0);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraIntent, 1337);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the gallery picker limited to images; its result returns with code 13.
     */
    final void pickPhoto() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 13);
    }

    /**
     * Brings the screen in line with the recording flag in preferences. When not recording, it
     * stops the timer, unbinds from the service, clears the pause flag and shows only the start
     * button. When recording, it removes the fragment's own location updates, shows the stored
     * distance and last duration text, and gives the pause button the resume icon if paused.
     */
    private void restoreRecordState() {
        if (!MySharedPreferences.isGpsTrack(appContext)) {
            handler.removeCallbacks(timerTask);
            this.unbindTrackService();
            MySharedPreferences.setGpsPause(appContext, false);
            setRecordButtonsVisible(false);
        } else {

            removeLocationUpdates();

            totalDistance = MySharedPreferences.getTrackDistance(appContext);
            durationText.setText(elapsedText);
            if (MySharedPreferences.isGpsPause(appContext)) {
                pauseButton.setBackgroundResource(R.drawable.six_record_goon_selector);
            }
            updateDistanceText();
            mapContainer.invalidate();

        }
    }

    /**
     * Both listeners are removed through the manager that gpsListener obtains; the network
     * listener is only removed when gpsListener exists as well.
     */
    private void removeLocationUpdates() {// 移除位置更新监听器
        if (gpsListener != null && gpsListener.getLocationManager() != null)
            gpsListener.getLocationManager().removeUpdates(gpsListener);

        if (networkListener != null && gpsListener != null && gpsListener.getLocationManager() != null)
            gpsListener.getLocationManager().removeUpdates(networkListener);
    }

    /**
     * Loads the LCD font from assets and applies it to both counters; runs on every resume.
     */
    private void applyLcdFont() {
        Typeface calFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/lcd.ttf");
        durationText.setTypeface(calFont);
        distanceText.setTypeface(calFont);
    }

    /**
     * Resets stopClicked so the stop button opens a new sheet next time; also called from onPause.
     */
    void dismissStopDialog() {
        stopClicked = false;
        if (stopDialog != null) {
            stopDialog.dismiss();
            Log.print("RecodeModuleFragment", "dismiss掉dialog");
        }
    }

    void updateCompass(float direction) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * It acts only when the picked index differs from mapTypeIndex (read when the settings dialog
     * opened). mapTypeListener updates lastMapTypeIndex only after
     * this call returns.
     */
    void onMapTypeSelected(int index) {
        if (index != mapTypeIndex) {
            // Each radio id maps to one tile source name; the Isoline and OCM buttons log the same
            // analytics event as Street.
            switch (index) {
                case R.id.btnStreet:
                    if (getActivity() != null) {
                        MobclickAgent.onEvent(getActivity(), "MapStreet");
                    }
                    changeMapSource("googlemap");
                    break;
                case R.id.btnSat:
                    if (getActivity() != null) {
                        MobclickAgent.onEvent(getActivity(), "MapSatellite");
                    }
                    changeMapSource("googlesat");
                    break;
                case R.id.btnHybrid:
                    if (getActivity() != null) {
                        MobclickAgent.onEvent(getActivity(), "MapStreetSatellite");
                    }
                    changeMapSource("hybrid");
                    break;
                case R.id.btnIsoline:
                    if (getActivity() != null) {
                        MobclickAgent.onEvent(getActivity(), "MapStreet");
                    }
                    changeMapSource("openstreetmap");
                    break;
                case R.id.btnOCMStreet:
                    if (getActivity() != null) {
                        MobclickAgent.onEvent(getActivity(), "MapStreet");
                    }
                    changeMapSource("opencyclemap");
                    break;
                case R.id.btnTerrain:
                    if (getActivity() != null) {
                        MobclickAgent.onEvent(getActivity(), "MapTerrain");
                    }
                    changeMapSource("googleland");
                    break;
                default:
                    break;
            }
            // Runs for every id that differs, including unknown ones, and rebuilds the overlay
            // list after the source change.
            refreshReferLines();
        }
    }

    /**
     * Writes the map name, the center as microdegree integers (39980336 is 39.980336°), the zoom
     * and the follow flag to the activity's private preferences that initMapView reads. It then
     * copies center and zoom into MySharedPreferences. Nothing is saved when the activity or map
     * view is null; commit writes synchronously.
     */
    void saveMapState(Activity activity, MapView mapView) {
        if (mapView != null && activity != null) {
            final SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);

            final SharedPreferences.Editor edit = prefs.edit();
            if (tileSource != null) {
                edit.putString("MapName", tileSource.name);
            }
            if (this.mapView != null) {
                final GeoPoint center = this.mapView.getMapCenter();
                edit.putInt("Latitude", center.getLatitudeE6());
                edit.putInt("Longitude", center.getLongitudeE6());
                edit.putInt("ZoomLevel", this.mapView.getZoomLevel());
                edit.putBoolean("AutoFollow", autoFollow);
            }
            edit.commit();

            {
                final GeoPoint center = mapView.getMapCenter();
                MySharedPreferences.setLat(activity, center.getLatitudeE6());
                MySharedPreferences.setLon(activity, center.getLongitudeE6());
                MySharedPreferences.setZoomLevel(activity, mapView.getZoomLevel());
            }
        }
    }

    /**
     * 控制是否显示guideline  true为显示 false为隐藏
     * 通过trackIds,将选中的track显示在地图上
     */
    void showTrackOverlays(boolean showGuideLine, Long[] trackIds) {

        // The list is rebuilt from scratch. All overlays are cleared and reference tracks are
        // added first. The position, current track and POI overlays are then added again, each
        // guarded by containsOverlay so none appears twice.
        mapView.clearOverlays();

        mapView.setPoiOVerlay(null);

        // Reference tracks are drawn only when guide lines are on and at least one id is stored;
        // otherwise the POI overlay forgets its track ids.
        if (showGuideLine && trackIds != null && trackIds.length > 0) {

            trackOverlays = null;

            trackOverlays = new ArrayList<>();

            TrackOverlay trackOverlay;

            for (Long trackId : trackIds) {
                // Each reference track overlay reports through trackHandler, which only acts on
                // distance updates.
                trackOverlay = new TrackOverlay(getActivity(), poiManager, false, trackId, trackHandler);
                trackOverlays.add(trackOverlay);
                mapView.getOverlays().add(trackOverlay);
            }

            poiOverlay.setTrackIds(trackIds);
        } else {
            LogAbout.logInfo("RecodeModuleFragment", "不显示guideline");
            poiOverlay.clearTrackIds();
        }

        List<TileViewOverlay> overlays = mapView.getOverlays();

        if (overlays != null && myLocationOverlay != null && !UtilClass.containsOverlay(myLocationOverlay, overlays)) {
            overlays.add(myLocationOverlay);
        }

        if (overlays != null) {
            if (currentTrackOverlay != null) {
                if (!UtilClass.containsOverlay(currentTrackOverlay, overlays)) {
                    overlays.add(currentTrackOverlay);
                }
            } else {

                // After discardTrack drops the current track overlay, a fresh one is created here
                // so the map always keeps a current-track layer.
                currentTrackOverlay = new CurrentTrackOverlay(getActivity(), poiManager, mapView.getTileView());

                overlays.add(currentTrackOverlay);

            }
            Log.print("RecodeModuleFragment", " add current 2821");

        }


        if (overlays != null && poiOverlay != null && !UtilClass.containsOverlay(poiOverlay, overlays)) {
            overlays.add(poiOverlay);
            mapView.setPoiOVerlay(poiOverlay);
            Log.print("RecodeModuleFragment", "add mPoiOverlay  2827");
        }

        mapView.refresh();
    }

    /**
     * Routes all main buttons to onClick; the footprint button's long-click listener returns
     * false, so long presses are left unconsumed.
     */
    void bindClickListeners() {

        this.startButton.setOnClickListener(this);
        this.pauseButton.setOnClickListener(this);
        this.stopButton.setOnClickListener(this);

        this.myLocationButton.setOnClickListener(this);
        this.settingButton.setOnClickListener(this);

        this.nearRouteButton.setOnClickListener(this);
        this.referRouteButton.setOnClickListener(this);
        this.teammateButton.setOnClickListener(this);
        this.footprintButton.setOnClickListener(this);
        this.footprintButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        this.showTrackInfoButton.setOnClickListener(this);

        LogAbout.logInfo("RecodeModuleFragment", "测试时间为:--------------" + StringUtils.formatMonthDay(new Date(System.currentTimeMillis())));

    }

    /**
     * Creates the map view in code and adds it to mapContainer. It then restores the source, the
     * zoom (default 15), the follow flag and the center from the activity preferences written by
     * saveMapState. Must run before initOverlays, which needs the map's tile view.
     */
    void initMapView() {
        final SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);

        final float density = this.getResources().getDisplayMetrics().density; // screen

        // Passes 150 dp converted to pixels, e.g. 450 at density 3.0.
        mapView = new MapView(getActivity(), (int)(150 * density));

        mapView.setMoveListener(moveListener);

        mapView.setId(R.id.main);
        final RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        mapContainer.addView(mapView, relativeLayoutParams);

        tileSource = new TileSource(appContext, MySharedPreferences.getMapName(this.appContext));

        this.mapView.setTileSource(tileSource);
        this.mapView.setZoom(prefs.getInt("ZoomLevel", 15));

        this.autoFollow = prefs.getBoolean("AutoFollow", true);

        // A pending app-wide follow request overrides the saved flag once and is cleared here.
        if (SixfootApp.needsAutoFollow()) {
            SixfootApp.clearAutoFollowRequest();
            this.applyAutoFollow(true, true);
        } else {
            this.applyAutoFollow(this.autoFollow, true);
        }


        mapView.setCenter(new GeoPoint(prefs.getInt("Latitude", 39980336), prefs.getInt("Longitude", 116308241))); // 默认北京

    }

    /**
     * 初始化 CurrentTrackOverlay 当前轨迹图层 MyLocationOverlay 定位图层 PoiOverlay topo点图层
     */
    void initOverlays() {

        // Creates the current-track, position and POI overlays and adds them in that order; the
        // POI overlay is also registered with the map view. Needs mapView and poiManager, so
        // initMapView and onCreate must have run first.
        currentTrackOverlay = new CurrentTrackOverlay(getActivity(), poiManager, this.mapView.getTileView());

        List<TileViewOverlay> overlays = this.mapView.getOverlays();
        if (overlays != null && !UtilClass.containsOverlay(currentTrackOverlay, overlays)) {
            this.mapView.getOverlays().add(currentTrackOverlay);
            Log.print("RecodeModuleFragment", "add current 786");

        }

        myLocationOverlay = new MyLocationOverlay(getActivity());

        if (overlays != null && !UtilClass.containsOverlay(myLocationOverlay, this.mapView.getOverlays())) {
            this.mapView.getOverlays().add(myLocationOverlay);
            Log.print("RecodeModuleFragment", "add my location");
        }

        poiOverlay = new PoiOverlay(getActivity(), poiManager, null, 0L, mapView);

        if (overlays != null) {
            if (!UtilClass.containsOverlay(poiOverlay, this.mapView.getOverlays())) {
                this.mapView.getOverlays().add(poiOverlay);
                Log.print("RecodeModuleFragment", "add mPoiOverlay 799");
            }
            poiOverlay.setTapIndex(poiOverlay.getTapIndex());
            mapView.setPoiOVerlay(poiOverlay);
        }
    }

    /**
     * Only drops tiles cached in memory; called from onStop and onLowMemory.
     */
    public void releaseTiles() {
        if (tileSource != null) {
            tileSource.clearMemoryCache();
        }

    }

    /**
     * Item 0 launches the camera; any other choice opens the gallery.
     */
    void showPhotoChooser() {

        LogAbout.logInfo("RecodeModuleFragment", "满足添加脚印的条件");
        final String[] items = new String[2];
        items[0] = getActivity().getString(R.string.common_take_picture_text);
        items[1] = getActivity().getString(R.string.common_album_text);
        new android.app.AlertDialog.Builder(getActivity()).setTitle("选照片").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    takePhoto();
                } else {
                    pickPhoto();
                }

            }
        }).show();
    }

    /**
     * Footprints need an active, unpaused recording and a last location known to the app; each
     * failed check shows a toast and returns false.
     */
    boolean canAddFootprint() {
        boolean result = false;
        LogAbout.logInfo("RecodeModuleFragment", "进入添加脚印项目");

        final boolean isGpsPause = MySharedPreferences.isGpsPause(SixfootApp.getInstance());

        if (!MySharedPreferences.isGpsTrack(SixfootApp.getInstance())) {
            General.showToast(SixfootApp.getInstance(), "请先开始记录再添加脚印");
        } else {
            if (SixfootApp.getLastLocation() == null || isGpsPause) {
                LogAbout.logInfo("RecodeModuleFragment", "不满足添加脚印的条件");
                General.showToast(SixfootApp.getInstance(), "还没有记录点！");
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Builds the save, abandon and cancel sheet anchored at the bottom and stretched to full
     * width. Outside touches do not close it. The back key closes it and clears stopClicked, so
     * the stop button works again. Nothing happens until hostActivity is set in onViewCreated.
     */
    void showStopDialog() {

        if (hostActivity != null) {
            stopDialog = new Dialog(hostActivity, R.style.CustomDialog_Theme);
            LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.six_stop_record_dialogview_layout, null);

            if (v != null) {
                stopDialog.setContentView(v);

                v.findViewById(R.id.btnSaveTrack).setOnClickListener(dialogClickListener);
                v.findViewById(R.id.btnAbandonTrack).setOnClickListener(dialogClickListener);
                v.findViewById(R.id.btnCancelOperation).setOnClickListener(dialogClickListener);

                stopDialog.getWindow().setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = stopDialog.getWindow().getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // 定义高度
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                stopDialog.getWindow().setAttributes(lp);


                stopDialog.setCanceledOnTouchOutside(false);
                stopDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            stopClicked = false;
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                stopDialog.show();
            }
        }
    }

    /**
     * Starts and binds the recording service, shows pause and stop, and lets the current track
     * overlay listen. The recording flag is set before restoreRecordState so that call takes its
     * recording branch, removing the fragment's own location updates and showing the stored
     * distance.
     */
    public void startTrackService() {

        LogAbout.logDebug("RecodeModuleFragment", "startservice");
        setRecordButtonsVisible(true);

        Intent service = new Intent("com.brivelin.sixfoot.maps.trackwriter");
        this.appContext.startService(service);

        if (currentTrackOverlay != null) {
            currentTrackOverlay.startListening();
        }

        // serviceBound records whether the bind request was accepted; trackServiceConnection
        // registers the callback once connected.
        this.serviceBound = this.appContext.bindService(new Intent("com.brivelin.sixfoot.maps.trackwriter"), trackServiceConnection,
                Context.BIND_AUTO_CREATE);

        MySharedPreferences.setGpsTrack(appContext, true);

        restoreRecordState();
    }

    /**
     * The callback is unregistered before unbinding so the service stops reporting distance to
     * this fragment; a RemoteException there is printed and unbinding goes on.
     */
    void unbindTrackService() {
        LogAbout.logInfo("RecodeModuleFragment", "unbundserver");
        if (this.serviceBound) {
            if (remoteService != null) {
                try {
                    this.remoteService.unregisterCallback(trackWriterCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            if (this.appContext != null) {
                this.appContext.unbindService(this.trackServiceConnection);
            }
            this.serviceBound = false;

        }
    }

    /**
     * Stops the service and the timer and clears the recording flag, then resets the track manager
     * instead of importing, so the recorded data is dropped. The flag must be false before
     * restoreRecordState so that call unbinds and shows the start button. The counters are zeroed
     * and the current track overlay is dropped; refreshReferLines then rebuilds it as a new
     * overlay.
     */
    void discardTrack() {

        // 停止记录
        SixfootApp.getInstance().stopService(new Intent("com.brivelin.sixfoot.maps.trackwriter"));

        // 统计数据
        if (this.hostActivity != null) {
            MobclickAgent.onEvent(hostActivity, "finishRecord");
            MobclickAgent.onEvent(hostActivity, "saveRecord");
        }

        Log.print(logTag, "点击了保存按钮");
        if (handler != null) {
            handler.removeCallbacks(timerTask);
        }

        MySharedPreferences.setGpsTrack(appContext, false);

        trackManager.reset();

        restoreRecordState();
        setRecordButtonsVisible(false);

        elapsedText = "00:00:00";
        recordStartTime = 0;

        durationText.setText(elapsedText);
        distanceText.setText("0m");

        currentTrackOverlay = null;

        poiOverlay.refresh();

        refreshReferLines();
    }

    /**
     * Does the same shutdown as discardTrack, but hands the recorded data to the track manager's
     * import instead of resetting it. The current track overlay and reference lines stay as they
     * are.
     */
    void saveTrack() {

        //停止记录
        SixfootApp.getInstance().stopService(new Intent("com.brivelin.sixfoot.maps.trackwriter"));

        //统计数据
        if (this.hostActivity != null) {
            MobclickAgent.onEvent(hostActivity, "finishRecord");
            MobclickAgent.onEvent(hostActivity, "saveRecord");
        }

        Log.print(logTag, "点击了保存按钮");
        if (handler != null) {
            handler.removeCallbacks(timerTask);
        }

        MySharedPreferences.setGpsTrack(appContext, false);

        // startImport runs after the recording flag is cleared and before restoreRecordState
        // updates the screen.
        trackManager.startImport();
        restoreRecordState();
        setRecordButtonsVisible(false);

        elapsedText = "00:00:00";
        recordStartTime = 0;

        durationText.setText(elapsedText);
        distanceText.setText("0m");
    }

    /**
     * Called once a second by timerTask. A zero recordStartTime is first loaded from preferences,
     * and nothing is shown on that tick. After that, whole seconds are subtracted: start 1000500
     * ms and now 1065900 ms give 1065 − 1000 = 65 s, passed to General.formatDuration. resetTimer
     * makes that tick show 00:00:00 instead.
     */
    void updateElapsedTime() {

        if (recordStartTime == 0) {
            recordStartTime = MySharedPreferences.getTrackStartTime(SixfootApp.getInstance());
        } else {

            String elapsedTime = String.valueOf(General.formatDuration(System.currentTimeMillis() / 1000 - recordStartTime / 1000));

            if (resetTimer) {

                durationText.setText("00:00:00");
                resetTimer = false;
            } else
                durationText.setText(elapsedTime);
        }
    }

    /**
     * Above 1000 m the distance is shown in kilometers, e.g. 1523.4 m becomes
     * formatDecimal(1.5234) followed by km; exactly 1000 m still shows in meters. Zero or negative
     * values leave the text unchanged, so an earlier 0m stays.
     */
    void updateDistanceText() {
        String distanceString;
        if (totalDistance > 1000) {
            distanceString = NumUtil.formatDecimal(totalDistance / 1000) + "km";
            distanceText.setText(distanceString);
        } else if (totalDistance > 0) {
            distanceString = NumUtil.formatDecimal(totalDistance) + "m";
            distanceText.setText(distanceString);
        }
    }

    /**
     * Reads the stored reference track ids and guide-line switch and rebuilds the overlay list;
     * nothing happens while detached.
     */
    void refreshReferLines() {

        if (this.getActivity() != null) {
            Long[] trackIds = SmallDataStore.getReferTrackIds(getActivity());

            showTrackOverlays(SmallDataStore.isShowGuideLine(getActivity()), trackIds);
        }

    }

    /**
     * Runs on the UI thread, so it may be called from any thread. It takes the first POI overlay
     * in the map's list and clears teammateShown when that overlay is not showing members. It then
     * turns member display off and refreshes, so each call hides team members until the teammate
     * button is pressed again.
     */
    void refreshMapOverlays() {

        Activity activity = this.getActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mapView != null) {
                        PoiOverlay poiOverlay = null;

                        List<TileViewOverlay> overlays = mapView.getOverlays();

                        if (overlays != null) {
                            for (TileViewOverlay overlay : overlays) {
                                if (overlay instanceof PoiOverlay) {
                                    poiOverlay = (PoiOverlay) overlay;
                                    break;
                                }
                            }
                        }
                        if (poiOverlay != null) {

                            boolean showTeamMembers = poiOverlay.isShowTeamMembers();
                            if (teammateShown && (!showTeamMembers)) {
                                teammateShown = false;
                            }

                            poiOverlay.setShowTeamMembers(false);
                            poiOverlay.refresh();
                        }

                        mapView.invalidate();
                    }
                }
            });
        }
    }

    /**
     * Posts one delayed run of timerTask, which then reposts itself; removeCallbacks(timerTask)
     * cancels every pending post, including chains started by repeated calls.
     */
    void scheduleTimer() {
        handler.postDelayed(timerTask, 1000);
    }

    // 每秒刷新一次记录时长
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            updateElapsedTime();
            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Service callback; binder calls may arrive off the main thread, so the distance is only
     * stored here and the text update goes through trackHandler.
     */
    ITrackWriterCallback trackWriterCallback = new ITrackWriterCallback.Stub() {

        @Override
        public void onSegmentChanged(boolean hasPending) throws RemoteException {

            RecodeModuleFragment.this.hasPending = hasPending;
        }

        @Override
        public void onNewDistance(double length) throws RemoteException {

            totalDistance = length;

            // getData on a new Message creates its bundle, so the flag always has a bundle to go
            // into.
            Message msg = new Message();
            msg.getData().putBoolean("updateTotalDistance", true);

            if (trackHandler != null) {
                trackHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Bound to the looper of the thread that constructs the fragment; onDestroy removes its
     * pending messages so no update reaches destroyed views. TrackManager and track overlays also
     * get this handler, and only messages carrying updateTotalDistance act here.
     */
    Handler trackHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.getData() != null) {
                Bundle data = msg.getData();

                if (data.getBoolean("updateTotalDistance")) {
                    updateDistanceText();
                }
            }
        }
    };

    /**
     * 侦听地图的移动事件，在完成用户拖动地图时，如果跟踪（autoFollow=true）打开，则跟踪自动关闭
     */
    private class MoveListener implements IMoveListener {
        @Override
        public void onMove() {
            if (autoFollow) {
                setAutoFollow(false);
            }
        }

        @Override
        public void onZoom() {
        }
    }

    /**
     * On connect, it wraps the binder in the service interface and registers trackWriterCallback;
     * a failed registration is printed and the connection stays. On an unexpected disconnect only
     * the reference is dropped, and serviceBound stays set.
     */
    private ServiceConnection trackServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            RecodeModuleFragment.this.remoteService = IRemoteService.Stub.asInterface(service);
            Ut.logMessage("Track Service bound");
            if (RecodeModuleFragment.this.remoteService != null) {
                try {
                    RecodeModuleFragment.this.remoteService.registerCallback(trackWriterCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            RecodeModuleFragment.this.remoteService = null;
            Log.print(logTag, "Disconnection track Service");

        }
    };

    /**
     * 初始化定位信息
     */
    class SampleLocationListener implements LocationListener {
        private SampleLocationListener() {
        }

        /**
         * Prefers the attached activity's manager and falls back to the application's when
         * detached; returns null only when neither exists.
         */
        private LocationManager getLocationManager() {// 获取定位
            LocationManager locationManager = null;
            if (getActivity() != null) {
                locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            } else if (SixfootApp.getInstance() != null) {
                // 在地图最初初始化的时候有可能不存在
                locationManager = (LocationManager) SixfootApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
            }

            return locationManager;
        }

        /**
         * Replaces any existing registrations. Both listeners are removed first. When GPS is
         * enabled, GPS updates are requested, plus a new network listener if that provider is also
         * on. Without GPS, only the network listener is registered. With no provider enabled,
         * nothing is registered.
         */
        private void requestProviderUpdates() {
            LocationManager providerManager = getLocationManager();
            if (providerManager == null)
                return;

            if (gpsListener != null)
                providerManager.removeUpdates(gpsListener);
            if (networkListener != null)
                providerManager.removeUpdates(networkListener);

            if (providerManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                Ut.logMessage("GPS Provider Enabled");
                // 每2秒或每移动10米则更新一次
                if (gpsListener != null) {
                    providerManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, gpsListener);
                    LogAbout.logInfo("RecodeModuleFragment", "GPS  定位服务开启  >>>requestLocationUpdates");

                }

                try {
                    if (providerManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                        Ut.logMessage("NETWORK Provider Enabled");

                        // Each call creates a fresh network listener instance; the previous one
                        // was unregistered above.
                        networkListener = new SampleLocationListener();
                        providerManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, networkListener);
                        LogAbout.logInfo("RecodeModuleFragment", "NETWORK  定位服务开启  >>>requestLocationUpdates");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else { // from Network
                if (providerManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                    networkListener = new SampleLocationListener();

                    providerManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, networkListener);
                    LogAbout.logInfo("RecodeModuleFragment", "NETWORK  定位服务开启  >>>requestLocationUpdates");

                } else {
                    Ut.logMessage("NO Provider Enabled");
                    LogAbout.logInfo("RecodeModuleFragment", "NO Provider Enabled");
                }
            }
        }

        /**
         * Moves the position marker and, while following, animates the map to the fix; the map is
         * redrawn for every non-null fix.
         */
        @Override
        public void onLocationChanged(Location location) {

            if (location == null) {
                LogAbout.logInfo("RecodeModuleFragment", "位置变化后的loc为空,不做处理");
                return;
            }

            if (myLocationOverlay != null) {
                myLocationOverlay.setLocation(SixfootApp.getInstance(), location);
            }

            LogAbout.logInfo("RecodeModuleFragment", "onLocationChanged" + location.getProvider());

            // The first GPS fix unregisters and drops the network listener, so later positions
            // come only from GPS until requestProviderUpdates registers network again.
            if (location.getProvider() != null && location.getProvider().equals("gps")) {
                if (networkListener != null) {
                    getLocationManager().removeUpdates(networkListener);

                    networkListener = null;
                }
            }

            if (autoFollow) {

                if (mapView != null) {
                    mapView.getController().animateTo(TypeConverter.a(SixfootApp.getInstance(), location));
                }

            }

            if (mapView != null) {
                mapView.postInvalidate();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Ut.logMessage("onProviderDisabled " + provider);
            LogAbout.logInfo("RecodeModuleFragment", provider + "失效");
            LogAbout.logInfo("Provider", provider + "失效");

            // Provider changes in either direction re-run requestProviderUpdates, so the
            // registrations follow which providers are on.
            requestProviderUpdates();
        }

        @Override
        public void onProviderEnabled(String provider) {

            Ut.logMessage("onProviderEnabled " + provider);
            LogAbout.logInfo("RecodeModuleFragment", provider + "开启");
            LogAbout.logInfo("Provider", provider + "开启");

            requestProviderUpdates();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status changes are only logged; they never change registrations.
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:// GPS服务状态
                    LogAbout.logInfo("Provider", "GPS信号不好");
                    LogAbout.logInfo("RecodeModuleFragment", "GPS信号不好");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    LogAbout.logInfo("Provider", "当前GPS状态为暂停服务状态");
                    LogAbout.logInfo("RecodeModuleFragment", "当前GPS状态为暂停服务状态");
                    break;
                case LocationProvider.AVAILABLE:
                    LogAbout.logInfo("Provider", "当前GPS状态为可见状态");
                    LogAbout.logInfo("RecodeModuleFragment", "当前GPS状态为可见状态");
                    break;
                default:
                    LogAbout.logInfo("RecodeModuleFragment", "未知模式");
                    break;
            }
        }

    }

    /**
     * Selects which confirmation showDialog builds; each constant's toString gives a label that
     * showDialog does not use.
     */
    enum ShowWhichDialog {

        OPEN_GPS() {
            @Override
            public String toString() {

                return "打开GPS";
            }
        },
        STOP_RECORD() {
            @Override
            public String toString() {

                return "停止记录";
            }
        },
        CONTINUE_RECODE() {
            @Override
            public String toString() {

                return "您有未完成的轨迹，是否继续？";
            }
        },
        CONFIRM_ABANDON() {
            @Override
            public String toString() {

                return "您确定要放弃？";
            }
        };
    }

    /**
     * Handles the three buttons of the stop sheet; each one closes the sheet first. Save stores
     * the track, abandon asks again through CONFIRM_ABANDON, and cancel only closes.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSaveTrack:

                    stopClicked = false;
                    dismissStopDialog();
                    saveTrack();
                    break;
                case R.id.btnCancelOperation:
                    stopClicked = false;
                    dismissStopDialog();

                    break;
                case R.id.btnAbandonTrack:
                    stopClicked = false;
                    dismissStopDialog();
                    showDialog(ShowWhichDialog.CONFIRM_ABANDON);

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogAbout.logInfo("RecodeModuleFragment", "RecordModuleFrgmnt------------------------------------>onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Dispatches by request code. 1337 (camera) and 13 (gallery) finish the photo and open the
     * footprint editor. 1992 refreshes overlays after a footprint was added. 1991 reloads
     * reference tracks after one was picked.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        LogAbout.logInfo("onActivityResult", "+++++++++++++++++++++++onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1337: {// 拍照
                Log.print(logTag, "onActivityResult---------resule_code_takephoto");
                handlePhotoResult(requestCode, resultCode, data);

                // The editor is started from the host activity with code 1992 and gets the photo
                // as a file URI, its name and lastLocation; cancelled is cleared on both branches
                // so the next result starts fresh.
                if (!cancelled) {

                    cancelled = false;

                    Intent intent1 = new Intent(this.appContext, AddFootprintActivity.class);
                    intent1.putExtra("AddFootprintActivity", Uri.parse("file://" + photoFile.getPath()));
                    intent1.putExtra("RecodeModuleFragment", newPicName);
                    intent1.putExtra("last_location", lastLocation);

                    getActivity().startActivityForResult(intent1, 1992);
                    break;
                } else {
                    cancelled = false;
                }

                break;
            }
            case 13: {
                Log.print(logTag, "onActivityResult---------resule_code_choosePhoto");
                Log.print(logTag, "成功拿到图片");
                handlePhotoResult(requestCode, resultCode, data);

                // Same hand-off as the camera case, using the copy saved in the track folder.
                if (!cancelled) {
                    Log.print(logTag, "没有取消，现在去添加脚印页面");
                    cancelled = false;
                    Intent intent1 = new Intent(this.appContext, AddFootprintActivity.class);

                    intent1.putExtra("AddFootprintActivity", Uri.parse("file://" + photoFile.getPath()));
                    intent1.putExtra("RecodeModuleFragment", newPicName);
                    intent1.putExtra("last_location", lastLocation);

                    getActivity().startActivityForResult(intent1, 1992);
                    break;
                } else {
                    cancelled = false;
                }

                break;
            }
            case 786: {
                LogAbout.logInfo("RecodeModuleFragment", "onActivityResult---------CAMERA_REQUESRCODE");
                Log.print(logTag, "onActivityResult---------CAMERA_REQUESRCODE");
                if (data != null) {
                    handlePhotoResult(requestCode, resultCode, data);

                }
                break;
            }
            case 1992: {
                Log.print(logTag, "onActivityResult---------REQUEST_ADD_FOOTPRINT");
                refreshMapOverlays();

                break;
            }
            case 1991: {
                LogAbout.logInfo("RecodeModuleFragment", "参考行程选择完成");
                refreshReferLines();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        LogAbout.logInfo("RecodeModuleFragment", "RecordModuleFrgmnt------------------------------------>onAttach");

        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        boolean isGpsTrack;

        switch (v.getId()) {
            // Opens the offline map download screen centered on the current map center and closes
            // the settings dialog; this button lives in MapSettingDialog, which gets this fragment
            // as its download listener.
            case R.id.btnDownloadMapSettingDialog: {
                MobclickAgent.onEvent(getActivity(), "downloadMap");
                MobclickAgent.onEvent(getActivity(), "startDownloadMap");

                Intent intent = new Intent(getActivity(), DownloadMapActivity.class);
                intent.putExtra("com.brivelin.sixfoot.newepoch.ui.communal.DownloadMapActivity.mapcenter", mapView.getMapCenter());
                startActivity(intent);

                if (mapSettingDialog != null) {
                    mapSettingDialog.dismiss();
                }
                break;
            }
            // @ select reference track route
            case R.id.btnReferRouteMain: {
                MobclickAgent.onEvent(getActivity(),"record-ReferLine");
                Intent intent = new Intent(appContext, GuideLineOfRecord.class);
                // Started from the host activity with code 1991, which onActivityResult answers
                // with refreshReferLines.
                getActivity().startActivityForResult(intent, 1991);
                break;
            }
            case R.id.btnNearRouteMain:
                MobclickAgent.onEvent(getActivity(), "record-NearbyLine");
                Intent goToAroundRoute = new Intent(appContext, AroundTrackActivity.class);
                getActivity().startActivity(goToAroundRoute);
                break;

            case R.id.btnTeammatePositionMain:
                MobclickAgent.onEvent(getActivity(), "record-TeammateLocation");
                // An empty stored session id stops here with a toast. Otherwise a team is
                // requested, and member display on the POI overlay follows the toggled
                // teammateLocating flag.
                if ("".equals(MySharedPreferences.getSessionId(getActivity().getApplicationContext()))) {
                    General.showToast(SixfootApp.getInstance(), "请先登录");
                    break;
                }

                this.requestCreateTeam();

                this.teammateShown = true;
                poiOverlay.setShowTeamMembers(toggleTeammateLocation());
                poiOverlay.refresh();
                mapView.invalidate();
                break;
            case R.id.btnAddFootPrintMain:
                if (canAddFootprint()) {
                    showPhotoChooser();
                }
                break;
            case R.id.btnShowTrackInfo:
                MobclickAgent.onEvent(getActivity(), "Record-More");
                if (getActivity() != null) {
                    getActivity().startActivity(new Intent(appContext,TrackDataRecoding.class));
                    // Stays unclickable until onResume enables it again, so repeated taps launch
                    // the info screen only once per resume.
                    showTrackInfoButton.setClickable(false);
                }
                break;
            case R.id.btnStartRecode:

                LogAbout.logInfo("RecodeModuleFragment", "点击了开始按钮");

                // Without GPS, the user is offered the location settings and recording does not
                // start.
                if (!SixfootApp.isGpsEnabled()) {
                    LogAbout.logInfo("RecodeModuleFragment", "GPS不可用");
                    showDialog(ShowWhichDialog.OPEN_GPS);
                    break;

                } else {

                    LogAbout.logInfo("RecodeModuleFragment", "GPS可用   开始记录");

                }

                long time = System.currentTimeMillis();// 当前时间为开始时间

                MobclickAgent.onEvent(getActivity(), "startRecord");

                // The start time is stored before the service starts, because the timer and
                // onResume compute elapsed time from it.
                MySharedPreferences.setTrackStartTime(appContext, time);
                AlertUtil.showAlert(getResources().getString(R.string.start_recode), resumed, getActivity());

                // Tick trace when recordStartTime is 0, as on first use or after saveTrack or
                // discardTrack: the first tick only loads the start time, the second shows
                // 00:00:00 because resetTimer is set below, and the third shows the seconds since
                // the stored start.
                scheduleTimer();
                if (currentTrackOverlay != null) {
                    if (!UtilClass.containsOverlay(currentTrackOverlay, this.mapView.getOverlays())) {
                        mapView.getOverlays().add(currentTrackOverlay);
                        Log.print("RecodeModuleFragment", " add current 1255");
                    }
                } else {
                    // Created with the application context when none exists, for example after
                    // discardTrack.
                    currentTrackOverlay = new CurrentTrackOverlay(appContext, poiManager, mapView.getTileView());
                    if (!UtilClass.containsOverlay(currentTrackOverlay, this.mapView.getOverlays())) {
                        mapView.getOverlays().add(currentTrackOverlay);
                        Log.print("RecodeModuleFragment", " add current 1263");
                    }
                }

                refreshMapOverlays();

                this.startTrackService();

                resetTimer = true;

                break;
            case R.id.btnPauseRecode: {


                LogAbout.logInfo("RecodeModuleFragment", "点击了暂停按钮");
                Log.print(logTag, "点击了暂停按钮");

                if (durationText != null && durationText.getText() != null) {


                    // Three cases: a running recording is paused, a paused recording is resumed,
                    // and anything else only shows a toast.
                    elapsedText = durationText.getText().toString();
                    final boolean isGpsPause = MySharedPreferences.isGpsPause(appContext);
                    isGpsTrack = MySharedPreferences.isGpsTrack(appContext);
                    if (!isGpsPause && isGpsTrack) {
                        MobclickAgent.onEvent(getActivity(), "pauseRecord");
                        Log.print(logTag, "正在记录,但是未暂停");

                        // Pausing fully unbinds and stops the service and the timer, and stores
                        // the displayed duration in preferences.
                        this.unbindTrackService();

                        MySharedPreferences.setTrackTimerTimeOfPause(appContext, durationText.getText() + "");
                        if (currentTrackOverlay != null) {
                            currentTrackOverlay.stopListening();
                        }
                        Intent service = new Intent("com.brivelin.sixfoot.maps.trackwriter");
                        this.appContext.stopService(service);

                        handler.removeCallbacks(timerTask);

                        this.pauseButton.setBackgroundResource(R.drawable.six_record_goon_selector);
                        MySharedPreferences.setGpsPause(appContext, true);
                    } else if (isGpsPause && isGpsTrack) {// 暂停，并且正在记录里，点击继续
                        MobclickAgent.onEvent(getActivity(), "resumedRecord");

                        Log.print(logTag, "暂停  且  正在记录");
                        // startTrackService runs restoreRecordState while the pause flag is still
                        // true, which sets the resume icon. The flag is cleared and the pause icon
                        // set afterwards, so this order leaves the right icon. Elapsed time keeps
                        // counting from the first start time, so the paused span is included.
                        this.startTrackService();

                        scheduleTimer();

                        MySharedPreferences.setGpsPause(appContext, false);
                        this.pauseButton.setBackgroundResource(R.drawable.selector_track_pause);
                    } else {
                        SixfootApp.showToast(getActivity().getString(R.string.cant_before_start));
                    }

                }
            }
            break;
            case R.id.btnStopRecode:

                // The flag stops further presses from stacking sheets until the sheet is closed.
                if (!stopClicked)
                    showStopDialog();
                stopClicked = true;

                LogAbout.logInfo("RecodeModuleFragment", "点击了停止按钮");

                break;
            case R.id.btnToCurrentLocation:// 移动到中心位置

                setAutoFollow(true);
                centerOnLocation();// 定位到当前中心位置

                isGpsTrack = MySharedPreferences.isGpsTrack(SixfootApp.getInstance());

                if (!isGpsTrack) {
                    // When not recording, this press also registers the fragment's own location
                    // updates again.
                    this.gpsListener.requestProviderUpdates();
                }

                break;

            case R.id.btnSettingMapAbout:// @ mapView setting
                // A new settings dialog is built whenever none exists or the current one is not
                // showing.
                if (mapSettingDialog == null || (!mapSettingDialog.isShowing()) || getActivity() == null) {
                    MobclickAgent.onEvent(getActivity(), "Record-Setting");
                    System.gc();
                    mapSettingDialog = new MapSettingDialog(getActivity(), mapTypeListener, radioCheckListener).setOnCloseClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mapSettingDialog != null) {
                                mapSettingDialog.dismiss();
                            }
                        }
                    }).setOnDownloadClickListener(this).setDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    // Captured when the dialog opens. onMapTypeSelected compares it with
                    // the picked index.
                    mapTypeIndex = MapSettingDialog.getCheckedMapType(getActivity());

                    {
                        mapSettingDialog.show();
                    }
                }
                break;

            default:
                LogAbout.logInfo("RecodeModuleFragment", "点击的btn不在服务区");
                break;

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogAbout.logInfo("RecodeModuleFragment", "RecordModuleFrgmnt------------------------------------>oncreate");

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // appContext must be set first; location, service and preference calls throughout the
        // fragment use it.
        appContext = getActivity().getApplicationContext();
        lastLocationFinder = new LastLocationFinder(appContext);

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        gpsListener = new SampleLocationListener();

        // The fragment's own location updates are requested only when no track is recording,
        // matching restoreRecordState, which removes them during recording.
        if (!MySharedPreferences.isGpsTrack(SixfootApp.getInstance())) {
            LogAbout.logInfo("RecodeModuleFragment", "getBestProvider 获取最优位置服务");
            gpsListener.requestProviderUpdates();
        }

        LogAbout.logInfo("RecodeModuleFragment", "是否正在记录轨迹" + MySharedPreferences.isGpsTrack(SixfootApp.getInstance()));

        poiManager = new PoiManager(getActivity());
        trackManager = new TrackManager(appContext, poiManager, trackHandler);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter mFilter01;
        mFilter01 = new IntentFilter(Constants.ActionOfIntent.Teammates.ACTION_TEAMMATES_LOC.getActionValue());
        // Unregistered in onDestroy through LocalBroadcastManager.getInstance on the application,
        // which returns the same process-wide instance.
        localBroadcastManager.registerReceiver(teammateReceiver, mFilter01);

        // trackId names the photo subfolder used by takePhoto and handlePhotoResult.
        trackId = MySharedPreferences.getRewriteTrackId(getActivity());

        sensorManager = (SensorManager) getActivity().getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor's first value is the heading in degrees, which onSensorChanged
        // reads.
        compassSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogAbout.logInfo("RecodeModuleFragment", "RecordModuleFrgmnt------------------------------------>onCreateView");

        View view = inflater.inflate(R.layout.recode_module_fragment, container, false);
        // Injects the @Bind views; the view fields can only be used after this.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroy() {

        LogAbout.logInfo("RecodeModuleFragment", "RecordModuleFrgmnt------------------------------------>onDestroy");

        super.onDestroy();
        // Dropping queued messages keeps late distance updates from reaching views that are being
        // torn down.
        trackHandler.removeCallbacksAndMessages(null);

        if (teammateReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(SixfootApp.getInstance());
            localBroadcastManager.unregisterReceiver(teammateReceiver);
        }
        if (this.currentTrackOverlay != null) {
            this.currentTrackOverlay.stopListening();
        }
        // Each overlay is released, then the tile source, then the POI database is closed; the
        // service is unbound last.
        if (this.mapView != null) {
            for (TileViewOverlay oly : mapView.getOverlays()) {
                if (oly != null) {
                    oly.release();
                }
            }
        }

        if (this.tileSource != null) {
            this.tileSource.release();
            this.tileSource = null;
        }

        if (this.mapView != null) {
            this.mapView.setMoveListener(null);
        }

        if (this.poiManager != null) {
            this.poiManager.closeDatabase();
        }

        this.unbindTrackService();
    }

    @Override
    public void onDestroyView() {
        LogAbout.logInfo("RecodeModuleFragment", "RecordModuleFrgmnt------------------------------------>onDestroyView");

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogAbout.logInfo("RecodeModuleFragment", "RecordModuleFrgmnt------------------------------------>onDetach");

        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogAbout.logInfo("RecodeModuleFragment", "RecordModuleFrgmnt------------------------------------>onHiddenChanged");
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.releaseTiles();
    }

    @Override
    public void onPause() {
        super.onPause();

        LogAbout.logInfo("RecodeModuleFragment", " RecordModuleFrgmnt ------------------------------------>onPause");

        MobclickAgent.onPageEnd(getActivity().getString(R.string.record_module));

        // Mirrors onResume: closes the stop sheet, drops location updates and the timer, saves the
        // map state, unregisters the compass if it was registered, cancels pending create_team
        // requests and unregisters the provider receiver.
        this.dismissStopDialog();
        this.removeLocationUpdates();
        handler.removeCallbacks(timerTask);

        this.saveMapState(this.getActivity(), this.mapView);

        if (sensorRegistered) {
            sensorManager.unregisterListener(this);
        }

        resumed = false;

        HttpTask.getInstance(SixfootApp.getInstance()).cancelAll("create_team");

        SixfootApp.getInstance().unregisterReceiver(gpsStatusReceiver);

    }

    @Override
    public void onResume() {

        super.onResume();

        LogAbout.logInfo("RecodeModuleFragment", "RecordModuleFrgmnt------------------------------------>onResume");

        MobclickAgent.onPageStart(getActivity().getString(R.string.record_module));

        resumed = true;

        this.applyLcdFont();

        // Counters start at zero. While recording, updateDistanceText then shows the distance that
        // restoreRecordState loaded in onStart, and the duration is recomputed below from the
        // stored start time.
        distanceText.setText("0m");
        durationText.setText("00:00:00");

        boolean isGpsTraking = MySharedPreferences.isGpsTrack(SixfootApp.getInstance());

        if (isGpsTraking) {
            updateDistanceText();
            setRecordButtonsVisible(true);
        } else {
            gpsListener.requestProviderUpdates();
        }

        this.showTrackInfoButton.setClickable(true);

        // Binds to the service again after returning to the screen, unless the recording is
        // paused.
        if (isGpsTraking && !MySharedPreferences.isGpsPause(getActivity())) {
            this.startTrackService();
            LogAbout.logInfo("RecodeModuleFragment", "正在记录轨迹，且未暂停");

        }

        if (poiOverlay != null) {
            poiOverlay.requestReload();
            poiOverlay.setTapIndex(poiOverlay.getTapIndex());
        }

        // A pending app-wide start begins a new recording here with a fresh start time, and the
        // request is used up once.
        if (SixfootApp.isStartRecordPending()) {
            SixfootApp.setStartRecordPending(false);
            long time = System.currentTimeMillis();// 当前时间为开始时间

            MySharedPreferences.setTrackStartTime(SixfootApp.getInstance(), time);
            AlertUtil.showAlert(getResources().getString(R.string.start_recode), resumed, getActivity());

            elapsedText = "00:00:00";

            startTrackService();

            resetTimer = true;
        }

        // The result is kept so onPause unregisters only a successful registration.
        sensorRegistered = sensorManager.registerListener(this, compassSensor, SensorManager.SENSOR_DELAY_NORMAL);

        final FragmentActivity activity = getActivity();

        if (activity != null) {

            PollingUtils.reportLocation(activity);

            if (MySharedPreferences.isGpsTrack(activity)) {

                long startTime = MySharedPreferences.getTrackStartTime(activity);

                if (startTime != 1) {
                    LogAbout.logDebug("RecodeModuleFragment", "starttime:::::" + startTime);
                    // Fills the duration at once from the stored start time instead of waiting for
                    // the first timer tick, e.g. 65 s after the start.
                    durationText.setText(General.formatDuration(System.currentTimeMillis() / 1000 - startTime / 1000) + "");
                }

                if (!MySharedPreferences.isGpsPause(activity))
                    this.scheduleTimer();
            }
        }
        // Paired with the unregister in onPause.
        SixfootApp.getInstance().registerReceiver(gpsStatusReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogAbout.logInfo("RecodeModuleFragment", "RecordModuleFrgmnt------------------------------------>onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Float.MAX_VALUE marks "no reading yet", so the first event is only stored. lastHeading
        // is updated whenever a reading is applied, and later readings are compared against it.
        if (lastHeading == Float.MAX_VALUE) {
            lastHeading = event.values[0];
        } else {
            // 如果相对上次的改变值太小，可以直接不理睬
            if (Math.abs(lastHeading - event.values[0]) > 10) {
                float h = event.values[0];
                lastHeading = h;


                // The +720 keeps the result between 0 and 360 for readings down to −720°. A
                // reading of 5 after 350 differs by 345 and is applied as (5 + 720) % 360 = 5,
                // while −30 would become 330.
                myLocationOverlay.setHeading((h + 720) % 360);
                mapView.invalidate();
            }
        }
    }

    private float lastHeading = Float.MAX_VALUE;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onStart() {

        LogAbout.logInfo("RecodeModuleFragment", "RecordModuleFrgmnt------------------------------------>onStart");

        super.onStart();

        // Rebuilds overlays and record state before onResume reads them; restoreRecordState loads
        // the distance that onResume then displays.
        this.refreshReferLines();
        this.restoreRecordState();

    }

    @Override
    public void onStop() {

        LogAbout.logInfo("RecodeModuleFragment", "RecordModuleFrgmnt------------------------------------>onStop");

        super.onStop();
        // Tile memory is freed whenever the screen stops being visible.
        this.releaseTiles();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogAbout.logInfo("RecodeModuleFragment", "RecordModuleFrgmnt------------------------------------>onViewCreated");

        super.onViewCreated(view, savedInstanceState);


        // Click listeners are bound before the map exists; the map and overlays are created last,
        // after the continue-dialog check.
        this.bindClickListeners();

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsStatusText.setText(getActivity().getString(R.string.gps_enable));
        } else {
            gpsStatusText.setText(getActivity().getString(R.string.gps_disable));
        }

        hostActivity = getActivity();


        // 根据新的定位规则，来获取上次定位成功的最佳定位
        lastKnownLocation = lastLocationFinder.getLastBestLocation(10, 1000);//MIN_TIMEVALUE不能太大，否则影响首次第一个点的精度
        // When preferences call a recording active and unpaused but the service is not running,
        // the recording counts as interrupted and the user is asked whether to continue or save
        // it.
        boolean isServiceRun = General.isServiceRunning(appContext, "com.brivelin.sixfoot.maps.trackwriter.TrackWriterService");

        android.util.Log.d(logTag, "服务是否正在运行:" + isServiceRun);

        if (!isServiceRun && MySharedPreferences.isGpsTrack(appContext) && !MySharedPreferences.isGpsPause(appContext)) {

            showDialog(ShowWhichDialog.CONTINUE_RECODE);

        }

        // initMapView must come before initOverlays, which takes the map's tile view.
        this.initMapView();// 初始化地图控件
        this.initOverlays();


    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        LogAbout.logInfo("RecodeModuleFragment", "RecordModuleFrgmnt------------------------------------>onViewStateRestored");

        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * onMapTypeSelected runs before lastMapTypeIndex is updated, then the dialog closes.
     */
    private RadioGroupMutiLines.OnCheckedChangeListenerRGMultiLine mapTypeListener = new RadioGroupMutiLines.OnCheckedChangeListenerRGMultiLine() {
        @Override
        public void onCheckedChanged(RadioGroupMutiLines group, int checkedId) {
            onMapTypeSelected(checkedId);
            lastMapTypeIndex = checkedId;
            if (mapSettingDialog != null) {
                mapSettingDialog.dismiss();
            }
        }
    };

    /**
     * Sets the map's line drawing mode and redraws; any id, known or not, closes the settings
     * dialog.
     */
    RadioGroup.OnCheckedChangeListener radioCheckListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (checkedId) {
                case R.id.btn_map_lines_normaltype:

                    mapView.setLineModel(MapView.LineModel.Normal);
                    mapView.refresh();

                    break;
                case R.id.btn_map_lines_widthtype:

                    mapView.setLineModel(MapView.LineModel.Width);
                    mapView.refresh();

                    break;
                case R.id.btn_map_lines_cleartype:

                    mapView.setLineModel(MapView.LineModel.Clear);
                    mapView.refresh();

                    break;

            }
            if (mapSettingDialog != null) {
                mapSettingDialog.dismiss();
            }
        }
    };

}
