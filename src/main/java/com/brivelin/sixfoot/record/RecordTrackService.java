/*
 * Records a GPS track in the background as a foreground service. On creation it takes a partial
 * wake lock, starts a silent looping player, replays stored temporary waypoints into
 * MyTrackStatHelper, and loads the unfinished Track or inserts a new one. It then requests GPS
 * updates, shows the ongoing notification and starts a periodic save timer. Each accepted fix is
 * stored as a WayPointTemp, folded into the statistics and posted to mHandler, which pushes the
 * point and the figures to every registered ITrackWriterCallback. Clients bind through mBinder to
 * register callbacks or stop recording, and mTrackStat and mCurrentTrack are shared by the
 * listener thread, the Timer thread and binder threads.
 */
package com.brivelin.sixfoot.record;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.dao.DaoSession;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.TrackDao;
import com.brivelin.sixfoot.dao.WayPointTemp;
import com.brivelin.sixfoot.dao.WayPointTempDao;
import com.brivelin.sixfoot.lib.utils.LogX;
import com.brivelin.sixfoot.stats.MyTrackStatHelper;
import com.brivelin.sixfoot.utils.AppUtils;
import com.brivelin.sixfoot.utils.DBManager;
import com.brivelin.sixfoot.utils.DistanceFormatter;
import com.brivelin.sixfoot.utils.TrackHelper;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台轨迹记录的service
 *
 */
public class RecordTrackService extends Service {
    private static final String TAG = RecordTrackService.class.getSimpleName();

    public static final double PAUSE_LATITUDE = 100;
    public static final double RESUME_LATITUDE = 200;
    private static final int maxRecordingDistance = 200;
    /**
     * Minimum movement in metres passed to requestLocationUpdates, so the system delivers no new
     * fix until the device has moved at least this far.
     */
    private static final int minRecordingDistance = 10;
    /**
     * 定位第一个点时 需要精度在20米内
     */
    private static final int REQUIRED_GPS_FIRST_ACCURACY = 20;

    /**
     * Minimum interval in milliseconds between GPS updates, passed together with
     * minRecordingDistance.
     */
    private static final int minRecordingTime = 2000;

    /**
     * onCreate later switches this formatter to UTC and the HH:mm:ss pattern, so the pattern given
     * here is replaced before the service finishes starting.
     */
    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Current recording {@link Track}
     */
    private Track mCurrentTrack;
    /**
     * Tracks recorded stats
     */
    private MyTrackStatHelper mTrackStat = new MyTrackStatHelper();
    /**
     * The Location Manager of type {@link LocationManager}
     */
    protected LocationManager mLocationManager;
    /**
     * The Location Listener of type {@link SampleLocationListener}
     */
    protected SampleLocationListener mLocationListener;
    /**
     * Notification used to show user we are recording
     */
    private Notification mNotification;
    /**
     * Kept after the first build so later updates reuse the same notification, and only the
     * content text and priority change; it stays null until showNotification runs.
     */
    private NotificationCompat.Builder mBuilder;
    private PendingIntent mContentIntent;

    /**
     * Created on the thread that constructs the service, so updateGpsRunnable runs on that
     * thread's looper every 5 seconds.
     */
    private Handler mPointHandler = new Handler();
    /**
     * Latest raw fix from the listener, stored before any null check or filtering, so it may hold
     * a fix that was rejected; only updateGpsRunnable reads it.
     */
    private Location mLocation;

    private PowerManager.WakeLock wakeLock;

    private MediaPlayer mediaPlayer;

    /**
     * Last accepted fix; ignoreLocation uses it to drop repeated coordinates, and while it is null
     * the stricter first-fix accuracy rule applies.
     */
    private Location mLastLocation;
    private TrackDao trackDao;
    private WayPointTempDao wayPointTempDao;
    private DaoSession daoSession;

    /**
     * 距离选项
     */
    private DistanceFormatter distanceFormatter;
    private NotificationManager notificationManager;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Set by stopRecord; once true the listener drops fixes, the timer skips saves,
     * updateGpsRunnable stops rescheduling and onDestroy skips its own save.
     */
    private boolean stopRecordByUser = false;

    /**
     * Set at the very end of onDestroy and checked by the timer task before each save.
     */
    private boolean isDestroyed = false;

    /**
     * What codes mHandler switches on: 1 broadcasts a point and stats, 3 re-registers the GPS
     * listener.
     */
    private static final int MSG_SEND_BROADCAST = 1;
    private static final int MSG_UPDATE_GPS = 3;

    /**
     * MediaPlayer.create returns null when the resource cannot be prepared; the field then stays
     * null, and onStartCommand and onDestroy check for that before use.
     */
    private void initialMediaPlayerAndPlay() {
        mediaPlayer = MediaPlayer.create(this, R.raw.trimdfp);
        if (mediaPlayer == null) return;
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(0f, 0f);
        mediaPlayer.start();
    }

    /**
     * A partial wake lock keeps the CPU running with the screen off; it is acquired with no
     * timeout and held until onDestroy releases it.
     */
    private void initialWakeLockAndAcquire() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
        wakeLock.acquire();
    }

    /**
     * Current speed and altitude come from the last location that mTrackStat recorded, or 0 when
     * none exists yet; everything goes out in one remote call, and a RemoteException is left for
     * the caller to catch per callback.
     */
    private void notifyDataUpdate(ITrackWriterCallback callback) throws RemoteException {
        double curSpeed = mTrackStat.getLastLocation() == null ? 0 : mTrackStat.getLastLocation().getSpeed();
        double curAltitude = mTrackStat.getLastLocation() == null ? 0 : mTrackStat.getLastLocation().getAltitude();

        callback.onTrackStatUpdate(mTrackStat.pointCount, mTrackStat.distance, mTrackStat.maxSpeed, mTrackStat.avgSpeed, mTrackStat.avgSpeedPace,
                mTrackStat.moveTime, mTrackStat.avgMoveSpeed, curSpeed, curAltitude, mTrackStat.totalUp, mTrackStat.totalDown,
                mTrackStat.minElevation, mTrackStat.maxElevation);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Returns early when a track is already loaded, so the setup below runs at most once for
        // this instance.
        if (mCurrentTrack != null) return;

        initialWakeLockAndAcquire();
        initialMediaPlayerAndPlay();
        registerScreenOffReceiver();

        mLocationListener = new SampleLocationListener();
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        simpleDateFormat.applyPattern("HH:mm:ss");
        distanceFormatter = new DistanceFormatter(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Must come before handleCommand, because the listener and timer write through
        // mCurrentTrack, trackDao and daoSession, which this call sets.
        loadCurrentTrack();

        LogX.d(TAG, "----------[onCreate]------------");

        handleCommand();


        // Starts the 5-second logging loop of updateGpsRunnable; the first run comes 5 seconds
        // after creation.
        mPointHandler.postDelayed(updateGpsRunnable, 5000);
    }

    private void registerScreenOffReceiver() {
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.SCREEN_ON");

        ScreenStateReceiver screenStateReceiver = new ScreenStateReceiver();
        try {
            registerReceiver(screenStateReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request resumes the silent player if it stopped and reacquires the wake lock
        // if it was released; the intent's content is ignored. START_REDELIVER_INTENT asks the
        // system to restart the service with the last intent if the process is killed.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }

        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        return START_REDELIVER_INTENT;
    }

    /**
     * Order matters: updates are requested first, then the service enters the foreground with its
     * notification, then the periodic save timer starts.
     */
    private void handleCommand() {
        addLocationUpdate();
        showNotification();
        startTick();
    }

    /**
     * The first call builds the notification, marks it FLAG_NO_CLEAR and promotes the service to
     * the foreground. Later calls re-post the existing builder under the same id, which keeps
     * whatever content text was last set, because the waiting text is only applied on the first
     * build.
     */
    private void showNotification() {
        CharSequence text = getText(R.string.sixfoot_record_service);
        CharSequence contentText = getText(R.string.sixfoot_record_waiting_gps);
        if (mBuilder == null) {

            mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.icon_logo)
                    .setContentTitle(text)
                    .setContentText(contentText);
            mBuilder.setContentIntent(mContentIntent);
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            mNotification = mBuilder.build();

            // This will make the notification undeletable
            mNotification.flags |= Notification.FLAG_NO_CLEAR;
            // The string resource id doubles as the notification id, and every notify call in this
            // class uses it, so updates replace this one notification.
            startForeground(R.string.sixfoot_record_service, mNotification);

        } else {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationManager.notify(R.string.sixfoot_record_service, mBuilder.build());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogX.d(TAG, "----------[onBind]------------");
        // Every bind returns the same stub instance.
        return mBinder;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        LogX.d(TAG, "----------[onUnbind]------------");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LogX.d(TAG, "----------[onDestroy]------------");
        // Stops the logging loop, wake lock, player and timer before the final save, so no timer
        // run can save concurrently after this point.
        mPointHandler.removeCallbacks(updateGpsRunnable);
        if (wakeLock != null) wakeLock.release();
        if (mediaPlayer != null) mediaPlayer.stop();
        stopTick();


        // stopRecord has already saved once before calling stopSelf; this save covers destruction
        // that the user did not request.
        if (!stopRecordByUser){
            updateTrack();
        }

        removeLocationUpdate();
        stopForeground(true);
        // kill unregisters every remaining callback, so no broadcast reaches clients after
        // destruction.
        mCallbacks.kill();
        isDestroyed = true;
    }

    /**
     * 更新轨迹统计数据
     */
    private void updateTrack() {
        // Copies the aggregate figures from mTrackStat into mCurrentTrack and writes the row. It
        // runs on the Timer thread every 30 seconds, on a binder thread from stopRecord, and from
        // onDestroy; average altitude is always written as 0.0.
        mCurrentTrack.setDuration(mTrackStat.duration);
        mCurrentTrack.setAvgAltitude(0.0);
        mCurrentTrack.setAvgSpeed((float)mTrackStat.avgSpeed);
        mCurrentTrack.setAvgSpeedPace(mTrackStat.avgSpeedPace);
        mCurrentTrack.setMaxSpeed((float) mTrackStat.maxSpeed);
        mCurrentTrack.setMaxElevation(mTrackStat.maxElevation);
        mCurrentTrack.setMinElevation(mTrackStat.minElevation);
        mCurrentTrack.setDistance((float) mTrackStat.distance);
        mCurrentTrack.setDuration(mTrackStat.duration);
        mCurrentTrack.setMoveTime(mTrackStat.moveTime);
        mCurrentTrack.setTotalUp(mTrackStat.totalUp);
        mCurrentTrack.setTotalDown(mTrackStat.totalDown);
        trackDao.update(mCurrentTrack);
    }
    /**
     * Null is invalid; latitude must lie in -90..90 and longitude in -180..180, so a fix at
     * latitude 95 or longitude -181 returns false.
     */
    public boolean isValidLocation(Location location) {
        return location != null
                && Math.abs(location.getLatitude()) <= 90
                && Math.abs(location.getLongitude()) <= 180;
    }

    /**
     * Builds a WayPointTemp from the fix without saving it; updateGpsRunnable uses it only to
     * produce a log string.
     */
    private WayPointTemp copyLocation(Location location) {
        WayPointTemp wayPointTemp = new WayPointTemp();
        wayPointTemp.setAltitude(location.getAltitude());
        wayPointTemp.setTrackId(mCurrentTrack.getId());
        wayPointTemp.setAltitude(location.getAltitude());
        wayPointTemp.setLongitude(location.getLongitude());
        wayPointTemp.setLatitude(location.getLatitude());
        wayPointTemp.setSpeed(location.getSpeed());
        wayPointTemp.setTime(location.getTime());
        wayPointTemp.setAccuracy(location.getAccuracy());
        wayPointTemp.setBearing(location.getBearing());


        return wayPointTemp;
    }

    /**
     * Fills the same fields as copyLocation and inserts the row tied to the current track id.
     * These rows are what loadCurrentTrack replays into the statistics after a restart.
     */
    private void insertWayPoint(Location location) {
        WayPointTemp wayPointTemp = new WayPointTemp();
        wayPointTemp.setAltitude(location.getAltitude());
        wayPointTemp.setTrackId(mCurrentTrack.getId());
        wayPointTemp.setAltitude(location.getAltitude());
        wayPointTemp.setLongitude(location.getLongitude());
        wayPointTemp.setLatitude(location.getLatitude());
        wayPointTemp.setSpeed(location.getSpeed());
        wayPointTemp.setTime(location.getTime());
        wayPointTemp.setAccuracy(location.getAccuracy());
        wayPointTemp.setBearing(location.getBearing());

        daoSession.insert(wayPointTemp);
    }

    /**
     * The location manager
     *
     * @return LocationManager
     */
    private LocationManager getLocationManager() {
        // The system service is looked up on first use and cached for later calls.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        return mLocationManager;
    }

    /**
     * The content text shows total recorded distance and the given speed; the timer passes 0, so
     * its refresh shows 0 speed until the next accepted fix.
     */
    private void showNotificationWithDistanceAndSpeed(float speedMs) {
        if (mBuilder == null) {
            return;
        }

        String contentText = distanceFormatter.formatDistanceWithUnit(mTrackStat.distance) + " | " +
                distanceFormatter.formatSpeed(speedMs);

        mBuilder.setContentText(contentText);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationManager.notify(R.string.sixfoot_record_service, mBuilder.build());
    }

    private void startTick() {
        // Cancels any earlier timer first, so repeated calls never leave two save loops running.
        stopTick();
        timerTask = new TimerTask() {
            @Override
            public void run() {

                if (isDestroyed) return;

                if (stopRecordByUser) return;

                updateTrack();


                showNotificationWithDistanceAndSpeed(0);
            }
        };

        timer = new Timer();
        // The first run comes 10 seconds after start, then every 30 seconds on the Timer's own
        // thread; starting at time 0, saves happen at 10 s, 40 s, 70 s and so on.
        timer.schedule(timerTask, 1000 * 10, 30 * 1000);
    }

    private void addLocationUpdate() {
        // Uses only the GPS provider; a fix arrives at most every 2000 ms and only after 10 m of
        // movement, and it is delivered on the looper of the calling thread.
        getLocationManager().requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                minRecordingTime,
                minRecordingDistance,
                mLocationListener);
    }

    private void removeLocationUpdate() {
        if (mLocationListener != null) {
            // Skipped when the listener was never created, so calling this before onCreate
            // finishes does nothing.
            getLocationManager().removeUpdates(mLocationListener);
        }
    }

    private void stopTick() {
        // Both are cancelled: a cancelled Timer cannot schedule again, which is why startTick
        // always builds a new one.
        if (timerTask != null) {
            timerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Load the initial {@link Track}
     */
    private void loadCurrentTrack() {
        //读取已记录的轨迹点
        daoSession = DBManager.getInstance(this).getDaoMaster().newSession();
        // Every stored temporary waypoint in the table is replayed in ascending time order through
        // mTrackStat, so distance and the other figures resume from where they were. Null
        // accuracy, altitude, time, speed or bearing become 0, while latitude and longitude are
        // used as stored.
        wayPointTempDao = daoSession.getWayPointTempDao();

        long count = wayPointTempDao.count();
        if (count > 0) {
            QueryBuilder<WayPointTemp> queryBuilder = wayPointTempDao.queryBuilder();
            queryBuilder = wayPointTempDao.queryBuilder();
            queryBuilder.orderAsc(WayPointTempDao.Properties.Time);
            // A lazy list loads entities only as they are read and keeps its cursor open until it
            // is closed below.
            final LazyList<WayPointTemp> wayPointTemps = queryBuilder.listLazy();

            for (WayPointTemp wayPointTemp : wayPointTemps) {
                Location location = new Location(LocationManager.GPS_PROVIDER);

                float accuracy = wayPointTemp.getAccuracy() == null ? 0 : wayPointTemp.getAccuracy();
                double altitude = wayPointTemp.getAltitude() == null ? 0 : wayPointTemp.getAltitude();
                long time = wayPointTemp.getTime() == null ? 0 : wayPointTemp.getTime();
                float speed = wayPointTemp.getSpeed() == null ? 0 : wayPointTemp.getSpeed();
                float bearing = wayPointTemp.getBearing() == null ? 0 : wayPointTemp.getBearing();

                location.setAccuracy(accuracy);
                location.setLatitude(wayPointTemp.getLatitude());
                location.setLongitude(wayPointTemp.getLongitude());
                location.setAltitude(altitude);
                location.setTime(time);
                location.setSpeed(speed);
                location.setBearing(bearing);//航向

                mTrackStat.recordLocation(location);
            }

            // Releases the cursor held by the lazy list.
            wayPointTemps.close();
        }

        trackDao = daoSession.getTrackDao();
        QueryBuilder<Track> trackQueryBuilder = trackDao.queryBuilder();
        // Looks for tracks not yet finished: with none, a fresh one is inserted; otherwise the
        // existing one is reused.
        trackQueryBuilder.where(TrackDao.Properties.Finished.eq(false));
        long trackCount = trackQueryBuilder.count();
        if (trackCount == 0) {
            createNewTrack();
        } else {
            getExistsTrack(trackQueryBuilder);
        }
    }

    /**
     * 读取已存在轨迹
     * @param queryBuilder TrackDao.Properties.Finished, false
     */
    private void getExistsTrack(QueryBuilder<Track> queryBuilder) {
        // greenDAO's unique returns one match and throws when the query matches more than one row,
        // so this relies on there being a single unfinished track.
        mCurrentTrack = queryBuilder.unique();
    }

    /**
     * 初始化新的轨迹
     */
    private void createNewTrack() {
        // A new track starts unfinished with every figure at zero and a local-only sync state.
        mCurrentTrack = new Track();
        mCurrentTrack.setStartTime(System.currentTimeMillis());

        // Add default value
        mCurrentTrack.setFinished(false);
        mCurrentTrack.setAvgSpeed(0f);
        mCurrentTrack.setAvgSpeedPace(0L);
        mCurrentTrack.setMaxSpeed(0f);
        mCurrentTrack.setDistance(0f);
        mCurrentTrack.setMinElevation(0.0);
        mCurrentTrack.setMaxElevation(0.0);
        mCurrentTrack.setMoveTime(0L);
        mCurrentTrack.setDuration(0L);
        mCurrentTrack.setSyncState(TrackHelper.SyncState.LOCAL_ONLY.value);

        // insert returns the new row id, which is set on the entity so waypoints and callbacks can
        // refer to it.
        Long id = trackDao.insert(mCurrentTrack);
        mCurrentTrack.setId(id);
    }

    private void alphaGo() {
        new Thread(() -> {
            int i = -100;
            double x = 0.0f;
            double y = 0.0f;
            while (!isDestroyed) {

                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(40.031811 + x);
                location.setLongitude(116.031811 + y);
                location.setAccuracy(5);
                location.setAltitude(i + Math.random() * 10);
                i++;
                location.setSpeed((float) (Math.random() * 10));
                location.setTime(System.currentTimeMillis());

                x += Math.random() * 0.001;
                y += Math.random() * 0.002;

                mLocationListener.onLocationChanged(location);

                try {
                    Thread.sleep(1200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * LocationListener
     */
    private class SampleLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(final Location loc) {
            // Rejected fixes still update mLocation, but only accepted ones reach the database,
            // statistics, clients and notification, in that order.
            mLocation = loc;
            if (loc == null) return;
            if (stopRecordByUser) return;

            if (ignoreLocation(loc)) return;


            insertWayPoint(loc);

            mTrackStat.recordLocation(loc);

            // Hands the fix to mHandler, so callbacks are invoked on that handler's thread rather
            // than the listener's.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SEND_BROADCAST, loc));
            // Updated only after acceptance, so the duplicate check always compares against the
            // last fix that was kept.
            mLastLocation = loc;

            float speed = loc.getSpeed();
            showNotificationWithDistanceAndSpeed(speed);
        }


        /**
         * Tests run in order: same coordinates as the last kept fix; first fix with accuracy of 20
         * m or more; out-of-range coordinates; accuracy at or above AppUtils.maxAccuracy when that
         * is positive; latitude or longitude exactly 0. For example, a first fix at 25 m accuracy
         * is dropped, but once one fix has been kept a later 25 m fix passes, unless maxAccuracy
         * is positive and at most 25.
         */
        private boolean ignoreLocation(Location loc) {
            if (mLastLocation != null && loc.getLatitude() == mLastLocation.getLatitude() && loc.getLongitude() == mLastLocation.getLongitude()) {
                LogX.d(TAG, "----------[ignoreLocation] 位置没变------------");
                return true;
            }

            if (mLastLocation == null && loc.getAccuracy() >= REQUIRED_GPS_FIRST_ACCURACY) {
                LogX.d(TAG, "----------[ignoreLocation] 超过最大精度------------");
                return true;
            }

            if (!isValidLocation(loc)) {
                LogX.d(TAG, "----------[ignoreLocation] 点无效------------");
                return true;
            }

            if (AppUtils.maxAccuracy>0 && loc.getAccuracy() >= AppUtils.maxAccuracy) {
                LogX.d(TAG, "----------[ignoreLocation] 超过最大精度2------------");
                return true;
            }
            if (loc.getLatitude() == 0 || loc.getLongitude() == 0) {
                LogX.d(TAG, "----------[ignoreLocation] 点无效2 ------------");
                return true;
            }


            return false;
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        }
    }

    /**
     * 匿名binder
     */
    private final IRemoteService.Stub mBinder = new IRemoteService.Stub() {
        // Runs on a binder thread. After registering, it immediately sends the current figures,
        // the track id and the last recorded point, so a newly attached client catches up without
        // waiting for the next fix.
        @Override
        public void registerCallback(ITrackWriterCallback cb) {
            if (cb != null) {
                mCallbacks.register(cb);

                if (mTrackStat != null) {
                    try {
                        notifyDataUpdate(cb);

                        cb.recordingTrack(mCurrentTrack.getId());

                        Location lastLocation = null;
                        if (mTrackStat.getLastLocation() != null) {
                            // The copy carries latitude, longitude, accuracy, altitude, speed and
                            // time from the statistics' last location.
                            lastLocation = new Location(LocationManager.GPS_PROVIDER);
                            lastLocation.setLatitude(mTrackStat.getLastLocation().getLatitude());
                            lastLocation.setLongitude(mTrackStat.getLastLocation().getLongitude());
                            lastLocation.setAccuracy(mTrackStat.getLastLocation().getAccuracy());
                            lastLocation.setAltitude(mTrackStat.getLastLocation().getAltitude());
                            lastLocation.setSpeed(mTrackStat.getLastLocation().getSpeed());
                            lastLocation.setTime(mTrackStat.getLastLocation().getTime());

                            cb.newPointWrote(lastLocation);
                        }

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void unregisterCallback(ITrackWriterCallback cb) {
            if (cb != null) {
                mCallbacks.unregister(cb);
            }
        }

        // The flag is set first so the listener and timer stop touching the track; the final save
        // follows, then stopSelf leads to onDestroy, which skips a second save.
        @Override
        public void stopRecord() {
            stopRecordByUser = true;
            LogX.d(TAG, "----------[stopRecord]------------");
            updateTrack();
            stopSelf();
        }
    };

    /**
     * {@link RemoteCallbackList} to callback
     */
    final RemoteCallbackList<ITrackWriterCallback> mCallbacks = new RemoteCallbackList<ITrackWriterCallback>();

    /**
     * Created with the thread that constructs the service. For a new point, beginBroadcast takes a
     * snapshot of the registered callbacks, and each one receives the point and then the figures;
     * a RemoteException from one client does not stop the rest, and finishBroadcast must always
     * follow beginBroadcast.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_BROADCAST:
                    final int N = mCallbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        try {
                            Location loc = (Location) msg.obj;

                            mCallbacks.getBroadcastItem(i).newPointWrote(loc);

                            notifyDataUpdate(mCallbacks.getBroadcastItem(i));

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    mCallbacks.finishBroadcast();
                    break;

                case MSG_UPDATE_GPS:
                    // Removes and re-requests GPS updates with the same settings as before.
                    removeLocationUpdate();
                    addLocationUpdate();
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Logs the latest raw fix every 5 seconds. It reschedules only while a fix exists, so if no
     * fix has arrived by a run, the loop ends; it also ends once the user stops recording.
     */
    private final Runnable updateGpsRunnable = new Runnable() {
        @Override
        public void run() {
            if (stopRecordByUser) {
                LogX.d(TAG, "----------------------");
                return;
            }

            if (mLocation != null) {
                LogX.d(TAG, copyLocation(mLocation).toString());

                mPointHandler.postDelayed(updateGpsRunnable, 5000);
            }
        }
    };

    static class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
        }
    }
}
