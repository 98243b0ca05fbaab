/*
 * Shows live figures for a GPS track being recorded: speed, altitude, distance, climb and descent,
 * average speed, coordinates, altitude extremes, departure time and elapsed time. On resume, when
 * the shared preferences say a track is active, the fragment reads the start time and binds the
 * track-writing service unless recording is paused. It then starts a one-second timer that redraws
 * the elapsed time and fills the fields once from the application's last known location. After
 * binding, the service pushes Location objects through trackWriterCallback, which forwards them as
 * message 1988 to messageHandler so the views change on the handler's thread. onPause stops the
 * timer, unregisters the callback and unbinds, undoing what onResume started.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivelin.common.General;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.kml.PoiManager;
import com.brivelin.sixfoot.maps.trackwriter.IRemoteService;
import com.brivelin.sixfoot.maps.trackwriter.ITrackWriterCallback;
import com.brivelin.sixfoot.newepoch.utils.NumUtil;
import com.brivelin.sixfoot.newepoch.utils.UtilClass;
import com.brivelin.sixfoot.utils.LogAbout;
import com.util.Log;

import java.text.DecimalFormat;
import java.util.Date;

public class TrackDataRecodingFragment extends Fragment {

	static final String logTag = Log.getTag(TrackDataRecodingFragment.class, false);

	/**
	 * Static, so it is shared by every instance and outlives any one fragment; onViewCreated sets
	 * it.
	 */
	private static Context appContext;

	/**
	 * Static counter that message 1989 shows as the duration; nothing in this class resets it, so
	 * it keeps counting across fragment instances.
	 */
	static int tickCount = 0;

	/**
	 * These value views and the unit views below are all set by the view injector in onCreateView
	 * and are null before that.
	 */
	TextView    durationData;
	TextView    goUpData;
	TextView    speedData;
	TextView    altitudeData;
	TextView    distanceData;
	TextView    goDownData;
	TextView    averagedSpeedData;
	TextView    departureData;
	TextView    lonData;
	TextView    latData;
	TextView    maxAltitudeData;
	TextView    minAltitudeData;


	TextView    goUpUnit;
	TextView    speedUnit;
	TextView    altitudeUnit;
	TextView    distanceUnit;
	TextView    goDownUnit;
	TextView    averagedSpeedUnit;
	TextView    minAltitudeUnit;
	TextView    maxAltitudeUnit;

	private PoiManager poiManager;

    /**
     * True only while a bindService call made in onResume has succeeded and onPause has not yet
     * unbound; it keeps onPause from unbinding a connection that was never bound.
     */
    private boolean serviceBound;

    /**
     * Epoch milliseconds when recording started, read from preferences in onResume; both the
     * elapsed-time display and the average speed are measured from it.
     */
    long startTime;

    /**
     * Loads the font asset on every call, so each onResume creates a new Typeface; it touches all
     * twenty views and so must run after injection.
     */
    private void applyLcdTypeface() {
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/lcd.ttf");
		durationData.setTypeface(tf);
		goUpData.setTypeface(tf);
		speedData.setTypeface(tf);
		altitudeData.setTypeface(tf);
		distanceData.setTypeface(tf);
		goDownData.setTypeface(tf);
		averagedSpeedData.setTypeface(tf);
		departureData.setTypeface(tf);
		lonData.setTypeface(tf);
		latData.setTypeface(tf);
		maxAltitudeData.setTypeface(tf);
		minAltitudeData.setTypeface(tf);

		goUpUnit.setTypeface(tf);
		speedUnit.setTypeface(tf);
		altitudeUnit.setTypeface(tf);
		distanceUnit.setTypeface(tf);
		goDownUnit.setTypeface(tf);
		averagedSpeedUnit.setTypeface(tf);
		minAltitudeUnit.setTypeface(tf);
		maxAltitudeUnit.setTypeface(tf);
	}

	 /**
     * Schedule timer to update time display
     */
    void scheduleTimeUpdate() {
        // Starts updateTimeTask after one second, and the task then reposts itself; a second call
        // without removeCallbacks would therefore run two loops side by side.
        handler.postDelayed(updateTimeTask, 1000);
    }

    /**
     * Fills the views once from SixfootApp.getLastLocation, using the same extras keys the service
     * sends. It does nothing when no location is known yet.
     */
    void updateTrackData(){
        Location loc = SixfootApp.getLastLocation();
        if(loc != null){
            Bundle extras = loc.getExtras();
            double distance = extras.getDouble("total_distance");
            double iSpeed = extras.getDouble("track_speed");
            double dGoUp = extras.getDouble("track_go_up");
            double dGoDown = extras.getDouble("track_go_down");
            // The value stored here is what showCurrentTime later checks to set noDataFlag.
            trackBeginTime = (long) extras.getLong("track_begin_time");

            // A speed of zero shows the literal "0" rather than NumUtil's formatting of zero;
            // altitude and distance follow the same pattern.
            speedData.setText(iSpeed != 0 ? NumUtil.formatNumber(iSpeed) : "0");
            altitudeData.setText(loc.getAltitude() != 0
                    ? NumUtil.formatNumber(loc.getAltitude()) : "0");
            // Distance arrives in metres and is shown in kilometres, so 2500 m is passed to
            // formatNumber as 2.5.
            distanceData.setText(distance != 0 ? NumUtil.formatNumber(distance / 1000)
                    : "0");

            goUpData.setText(NumUtil.formatNumber(dGoUp));
            goDownData.setText(NumUtil.formatNumber(dGoDown));

            // Metres divided by whole elapsed seconds, e.g. 1800 m over 600 s gives 3.
            double avgSpeedTmp = distance / ((System
                    .currentTimeMillis() - startTime) / 1000);

            // lets be snazzy and display km/h if the
            // user has travelled more than 1000m
            String unit = "m/s";
            // The unit depends on the total distance, not on the speed itself.
            if (distance > 1000) {
                // 3 m/s is shown as 10.8 km/h.
                avgSpeedTmp *= 3.6;
                unit = "km/h";
            }
            // When less than a second has passed since startTime, the divisor above is zero, so
            // the double division gives infinity, or NaN for zero distance, and that value reaches
            // formatNumber.
            averagedSpeedData.setText(NumUtil
                    .formatNumber(avgSpeedTmp));
            averagedSpeedUnit.setText(unit);

            // Coordinates are shown with six decimal places.
            lonData.setText(NumUtil.formatDecimal(
                    loc.getLongitude(), 6));
            latData.setText(NumUtil.formatDecimal(
                    loc.getLatitude(), 6));

            double track_max_altitude = loc.getExtras().getDouble(
                    "track_max_altitude");
            double track_min_altitude = loc.getExtras().getDouble(
                    "track_min_altitude");

            // Negative altitude extremes are shown as "0" and other values with two decimals; only
            // this method writes these two views, because the service messages leave them
            // unchanged.
            maxAltitudeData
                    .setText(track_max_altitude >= 0 ? NumUtil
                            .formatDecimal(track_max_altitude, 2) : "0");
            minAltitudeData
                    .setText(track_min_altitude >= 0 ? NumUtil
                            .formatDecimal(track_min_altitude, 2) : "0");
    	}
	}

    /**
     * 显示记录的时间单位sec(秒)
     */
    void showCurrentTime() {
        LogAbout.logInfo(logTag, "起始时间为:" + trackBeginTime);
        // A begin time of 0 means no location extras have supplied one yet, so noDataFlag is
        // raised; only message 1988 lowers it again.
        if (trackBeginTime == 0L) {
            noDataFlag = true;
            Log.print(logTag, "showCurrentTime方法，数据没有变化，不予显示");
        } else {
            Log.print(logTag, "runOnUiThread方法，接下来执行 showCurrentTime");
        }
        // Elapsed time is recomputed from startTime on each tick rather than added up. Both times
        // are cut to whole seconds before subtracting, so 765400 ms and 700900 ms give 765 − 700 =
        // 65 seconds for General.formatDuration.
        durationData
                .setText(""
                        + General.formatDuration((System
                        .currentTimeMillis() / 1000)
                        - (startTime / 1000)));
    }
    
    /** Remote Service */
    IRemoteService remoteService = null;

    /**
     * These methods may run on a binder thread, so resultTrackInfo only posts the location to
     * messageHandler and does not touch views itself; the other two callbacks do nothing.
     */
    ITrackWriterCallback trackWriterCallback = new ITrackWriterCallback.Stub() {
        @Override
        public void newPointWrited(double lat, double lng) {
        }

        @Override
        public void resultTrackInfo(Location loc) throws RemoteException {
            // Code 1988 is the case in messageHandler that redraws the readouts from a location.
            messageHandler.sendMessage(messageHandler.obtainMessage(
                    1988, (Object) loc));
        }

        @Override
        public void reSetMinTimeMinDistance(long mintime, long mindistance)
                throws RemoteException {
        }
    };

    /**
     * update gui
     */
    final Handler messageHandler = new Handler() {

        // The handler is created without a Looper argument, so it runs on the thread that
        // constructed the fragment, and the views it updates must belong to that thread.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1988:
                    Location loc = (Location) msg.obj;
                    Bundle extras = loc.getExtras();

                    double distance = extras
                            .getDouble("total_distance");
                    double iSpeed = extras
                            .getDouble("track_speed");
                    double dGoUp = extras
                            .getDouble("track_go_up");
                    double dGoDown = extras
                            .getDouble("track_go_down");
                    trackBeginTime = extras
                            .getLong("track_begin_time");

                    // 已收到数据，将noDataFlag设定为false
                    noDataFlag = false;
                    // This path formats speed with DecimalFormat to two decimals, so 3.456 becomes
                    // "3.46", while updateTrackData uses NumUtil instead.
                    speedData
                            .setText(iSpeed != 0 ? new DecimalFormat("#0.00")
                                    .format(iSpeed) : "0");

                    altitudeData.setText(loc.getAltitude() != 0
                            ? NumUtil.formatNumber(loc.getAltitude()) : "0");
                    distanceData.setText(distance != 0 ? NumUtil
                            .formatNumber(distance / 1000) : "0");

                    goUpData.setText(NumUtil.formatNumber(dGoUp));
                    goDownData.setText(NumUtil.formatNumber(dGoDown));

                    // The quotient is cast to long before scaling, and the compound *= truncates
                    // again. For example, 3.9 m/s becomes 3, and then 3 × 3.6 = 10.8 is stored as
                    // 10 km/h.
                    long avgSpeedTmp = (long) (distance / ((System
                            .currentTimeMillis() - startTime) / 1000));

                    // lets be snazzy and display km/h if the
                    // user has travelled more than 1000m
                    String unit = "m/s";
                    if (distance > 1000) {
                        avgSpeedTmp *= 3.6;
                        unit = "km/h";
                    }
                    averagedSpeedData.setText(NumUtil
                            .formatNumber(avgSpeedTmp));
                    averagedSpeedUnit.setText(unit);

                    lonData.setText(NumUtil.formatDecimal(
                            loc.getLongitude(), 6));
                    latData.setText(NumUtil.formatDecimal(loc.getLatitude(),
                            6));

                    break;
                case 1989:
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // tickCount++ yields the old value, so the first 1989 message
                                // shows 0.
                                durationData.setText(String.valueOf(tickCount++));
                            }
                        });
                    }
                    break;
                default:
                    // Any other message code gets the default Handler treatment.
                    super.handleMessage(msg);
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registering the callback here starts the stream of 1988 messages. If registration
            // fails, the error is only printed, and the fragment stays bound but gets no updates.
            remoteService = IRemoteService.Stub.asInterface(service);

            try {
                remoteService.registerCallback(trackWriterCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes onPause skip unregisterCallback after the service has gone
            // away.
            remoteService = null;
        }
    };

    /**
     * Handler to perform refresh events
     */
    Handler handler = new Handler();

    /**
     * Begin time taken from the latest location extras; it stays 0 until one supplies it.
     */
    long trackBeginTime = 0L;

    /**
     * 是否还没有采集到数据(刚刚开启记录的时候)
     */
    static boolean noDataFlag = false;

    /**
     * Runs once a second from scheduleTimeUpdate until onPause removes it. It reposts itself even
     * while getActivity is null, skipping only the redraw.
     */
    Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.print(logTag, "runOnUiThread方法，接下来执行 showCurrentTime");
                        showCurrentTime();
                    }
                });
            }
            // 无限循环
            handler.postDelayed(this, 1000);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.track_data_recording, container, false);
        // Sets the twenty view fields through the view injector, and every later use of those
        // fields depends on this call.
        ButterKnife.inject(this, view);

        // A new PoiManager is built with each view, and onDestroyView closes its database, so the
        // two stay paired.
        poiManager = new PoiManager(getActivity());

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 释放之前加载的数据库
		poiManager.getDatabase().close();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (handler != null) {
            // Removing the task stops the self-reposting loop; without this the timer would keep
            // running while the fragment is paused.
            handler.removeCallbacks(updateTimeTask);
        }

        if (serviceBound) {
            if (remoteService != null) {
                try {
                    remoteService.unregisterCallback(trackWriterCallback);
                } catch (RemoteException e) {
                    // we're no longer interested and the service seems
                    // to have crashed.
                }
            }
            // Unbinding happens only when serviceBound is true, since unbinding a connection that
            // was never bound throws IllegalArgumentException.
            getActivity().unbindService(serviceConnection);
            // Reset so that a later pause without a new bind does not unbind a second time.
            serviceBound = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 如果正在录制,就绑定后台服务,实时计算数据
        if (MySharedPreferences.isGpsTrack(appContext)) {
            // The service is bound only while a track is active and not paused; a paused track
            // gets the one-time readouts below but no live updates.
            if (!MySharedPreferences.isGpsPause(appContext)) {
                // Bind track writing service
                serviceBound = getActivity().bindService(
                        new Intent(IRemoteService.class.getName()),
                        serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }

        // 给数字赋上特殊字体来实现lcd效果
        applyLcdTypeface();
        // 先显示之前存储的数据
        // 判断是否已经开始录制
        if (MySharedPreferences.isGpsTrack(appContext)) {
            // 记录开始时间
            startTime = MySharedPreferences.getTrackStartTime(appContext);

            // 显示出发时间
            long start = MySharedPreferences.getTrackStartTime(appContext);

            // A stored value of 1 skips both displays, and any other value is used as epoch
            // milliseconds.
            if (start != 1) {
                LogAbout.logDebug(logTag, "starttime:::::" + start);
                this.departureData.setText(UtilClass.formatDate(new Date(start)));
            }

            // Elapsed time is drawn at once so the field is not blank during the first second
            // before the timer fires; when paused, onViewCreated has already shown the saved
            // paused time instead.
            if (start != 1 && !MySharedPreferences.isGpsPause(appContext)) {
                LogAbout.logDebug(logTag, "starttime:::::" + start);
                durationData
                        .setText(""
                                + General.formatDuration((System
                                .currentTimeMillis() / 1000)
                                - (start / 1000)));
            }

            // 启动刷新，刷新时间
            if (!MySharedPreferences.isGpsPause(appContext)) {
                // The timer starts only when not paused, so a paused track keeps the saved time
                // from onViewCreated.
                scheduleTimeUpdate();
            }
            // 刷新数据
            updateTrackData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be set here because onResume reads preferences through appContext, and
        // onViewCreated runs before onResume in the fragment lifecycle.
        appContext = getActivity().getApplicationContext();

        // 如果已经暂停记录了就要显示记录之前的时间
        if (MySharedPreferences.isGpsPause(appContext)) {
            // While paused, the duration shows the timer text saved at the moment of pausing
            // instead of a value computed from the start time.
            durationData
                    .setText(MySharedPreferences.getTrackTimerTimeOfPause(appContext));
        }
    }

}
