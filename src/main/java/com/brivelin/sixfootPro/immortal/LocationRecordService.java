/*
 * Records a GPS track while the recording status is active. The platform location manager pushes
 * raw fixes into a cache, and a timer running every 2000 ms picks the cached fix with the smallest
 * accuracy radius. That fix goes through the speed, accuracy, time and distance filters, and a fix
 * that passes is added to the shared track analysis. Accepted points are saved to Realm with the
 * track's running totals on an io thread, broadcast, passed to the subclass hook and may trigger a
 * spoken progress report. On creation, earlier points of the recording track are reloaded into the
 * analysis, and one broadcast follows the reload.
 */
package com.brivelin.sixfootPro.immortal;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

import com.baidu.tts.client.SpeechSynthesizer;
import com.orhanobut.logger.Logger;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfootPro.biz.tts.SixFootTTSUtils;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.models.TrackAnalysisResult;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.LogUtils;
import com.brivelin.sixfootPro.utils.RecordHelper;
import com.brivelin.sixfootPro.utils.TrackAnalysisUtilsV2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import net.grandcentrix.tray.AppPreferences;

/**
 * Description: 记录轨迹的service
 */
public abstract class LocationRecordService extends Service implements LocationListener {
    private static final String TAG = "LocationRecordService";

    /**
     * Do not accept points with a reported speed less than this value.
     * Assuming some jitter in consumer GPS hardware. Could go slightly negative such as -0.1 m/s
     */
    private static final float MIN_SPEED_ALLOW = 0.0F;

    /**
     * maximum allowable accuracy in meters
     */
    private static final int MAX_ACCURACY_ALLOW = 50;

    /**
     * Do not accept point if it is less than this many m from the previous recorded point
     */
    private static final int MIN_DISTANCE_ALLOW = 10;
    /**
     * Do not accept point if it happen in less than this many milliseconds from the previous recorded point
     */
    private static final int MIN_TIME_ALLOW = 2000;//记录时间间隔（毫秒）
    /**
     * 丢失gps信号的最大时长（秒），超过该时间语音提醒用户
     */
    private static final int MAX_TIME_FOR_LOST_GPS = 60;
    protected boolean isDestroy;//destroy调用后设成true，此时不应有REALM的操作
    /**
     * This class only reads this flag, in isRecording and notifyUserIfLostGPS.
     */
    protected boolean isPaused;//用于控制记录暂停启用
    /**
     * Set on the timer thread after a lost-signal prompt and cleared by the next recorded fix in
     * onLocationChanged, which then plays a recovery prompt, so the recovery prompt follows a
     * lost-signal prompt at most once.
     */
    protected boolean isLostGps;//是否丢失gps信号
    protected LocationManager mLocationManager;
    protected long recordingTrackId;
    protected AppPreferences appPreferences;
    protected SpeechSynthesizer speechSynthesizer;//百度语音播报
    /**
     * Written into every saved point; stays 0 until onStartCommand reads the extra, and 0 is also
     * the default when the extra is missing.
     */
    public int isContinue;//暂停前后的点的标记，由启动intent传入
    /**
     * Runs the task that drains cachedLocation; created once by initialAndScheduleTime and
     * cancelled in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Added to on the thread delivering location callbacks and iterated and cleared on the timer
     * thread, hence the copy-on-write list; a fix added after the timer's snapshot but before
     * clear() is discarded with the batch.
     */
    private final CopyOnWriteArrayList<Location> cachedLocation = new CopyOnWriteArrayList<>(); //记录2s来的点，用来筛选精度过滤
    /**
     * Static so getTrackAnalysisUtils can return it; replaced in onCreate for each recording and
     * set to null in onDestroy.
     */
    private static TrackAnalysisUtilsV2 trackAnalysisUtils;//用来计算统计分析用的
    private Intent intentForBroadcast;
    /**
     * Reference for the 10 m distance filter; reloaded points do not set it, so the first point
     * accepted by this instance skips that check.
     */
    private Location mLastLocation;//上一次加入的点
    /**
     * Starts at creation time, so the 60 s lost-signal countdown runs even before the first fix
     * arrives.
     */
    private long lastTimeReceiveLocation;//上一次接收点的时间,仅用来判断，是否丢失signal
    /**
     * Starts at 0, so the first candidate always passes the 2000 ms spacing check.
     */
    private long lastAddLocationTime;//上次添加点的时间

    /**
     * 上一次播报语音时的总里程数
     */
    private int lastPlayVoiceDistance;

    /**
     * 上一次播报语音时的上坡爬升数据
     */
    private int lastPlayVoiceRise;

    /**
     * 上一次播报语音时的下坡数据
     */
    private int lastPlayVoiceDown;

    /**
     * 上一次播报语音时的移动时间总数
     */
    private long lastPlayVoiceMoveTime;
    private Timer lifeLineTimer;
    private TimerTask lifeLineTimerTask;
    /**
     * Starts at 0, so the first lost-signal prompt is not held back by the 60 s repeat gap.
     */
    private long lastPlayLostGPSTime;

    @Override
    public void onCreate() {
        super.onCreate();
        appPreferences = new AppPreferences(this);
        speechSynthesizer = SpeechSynthesizer.getInstance();
        SixFootTTSUtils.Companion.initBaiDuTTS(this, speechSynthesizer);

        lastTimeReceiveLocation = System.currentTimeMillis();
        // With no recording track (-1) the service stays idle: no location updates, no timer and
        // no new analysis are set up.
        recordingTrackId = RecordHelper.getRecordingTrackId();
        if (recordingTrackId == -1) {
            return;
        }
        // Baselines for playTTS, defaulting to 0; a report plays once the current values exceed
        // these by the chosen interval.
        lastPlayVoiceDistance = EasySharePreference.getPrefInstance(this).getInt("lastPlayVoiceDistance", 0);
        lastPlayVoiceRise = EasySharePreference.getPrefInstance(this).getInt("lastPlayVoiceRise", 0);
        lastPlayVoiceDown = EasySharePreference.getPrefInstance(this).getInt("lastPlayVoiceDown", 0);
        lastPlayVoiceMoveTime = EasySharePreference.getPrefInstance(this).getLong("lastPlayVoiceMoveTime", 0);
        //初始计算数据，构造方法里进行赋值初始化
        trackAnalysisUtils = new TrackAnalysisUtilsV2();
        // Order: location updates, then the timer, then the asynchronous reload of stored points,
        // which broadcasts when it completes.
        initialAndRequestLocationUpdates();
        initialAndScheduleTime();

        asyncLoadPointsAndNotify();
    }

    /**
     * @return the analysis of the track this process is recording, or null while no record service
     * runs in this process
     */
    public static TrackAnalysisUtilsV2 getTrackAnalysisUtils() {
        return trackAnalysisUtils;
    }

    /**
     * Subclasses supply the binder that onBind returns.
     */
    abstract IBinder onBindService();

    @Override
    public IBinder onBind(Intent intent) {
        return onBindService();
    }

    /**
     * 异步读取该轨迹里的所有点并加入分析工具，然后发送广播
     */
    protected void asyncLoadPointsAndNotify() {
        // defer runs restoreTrackData only on subscription, on an io thread; onError does nothing,
        // so a failed reload sends no broadcast.
        Observable.defer(() -> Observable.just(restoreTrackData()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Boolean b) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // Passing null makes the broadcast use the analysis's last location, which
                    // after the reload is the newest stored point.
                    @Override
                    public void onComplete() {
                        /**
                         * 加载完成之后的回调，这里就简单地发一个广播，告知轨迹已经加载完了
                         */
                        sendBroadcastWithLocationIntent(null);
                    }
                });
    }

    /**
     * Feeds every stored point of the recording track to the analysis in ascending time order, the
     * order its running totals are built in; the Realm instance is opened and closed on the io
     * thread. Always returns true, which only gives the Observable an item.
     */
    private boolean restoreTrackData() {
        Realm realm = SixfootRealm.getInstance().getRealm();
        RealmResults<RMGpsPointTable> pointBulk = realm.where(RMGpsPointTable.class)
                .equalTo("trackId", recordingTrackId)
                .findAll().sort("time", Sort.ASCENDING);

        for (RMGpsPointTable point : pointBulk) {
            trackAnalysisUtils.addPoint(point);
        }
        realm.close();
        return true;
    }

    // 设置定时循环任务，读取缓存的两秒内的位置点并根据精度进行筛选
    private void initialAndScheduleTime() {
        // Keeps a second call from scheduling a second timer while one is live.
        if (timerTask != null) {
            return;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // While paused or not recording the cache is neither read nor cleared.
                if (!isRecording()) {
                    return;//如果不是在记录着的状态
                }

                /**
                 * 通知用户信号丢失
                 */
                notifyUserIfLostGPS();

                /**
                 * 筛选合格的点并交给 filteredLocationChanged 处理保存
                 */
                Location bestAccuracyLocation = getBestAccuracyLocation();
                // With an empty cache nothing is cleared and the next tick tries again.
                if (bestAccuracyLocation == null) {
                    return;
                }
                // The cache is cleared whether or not the best fix passed the filters, so each
                // 2000 ms window yields at most one point.
                filteredLocationChanged(bestAccuracyLocation);
                cachedLocation.clear();
            }
        };
        // No initial delay, then repeated with a fixed 2000 ms delay between runs.
        timer.schedule(timerTask, 0, MIN_TIME_ALLOW);
    }

    /**
     * Linear scan for the smallest getAccuracy radius, meaning the tightest fix; ties keep the
     * earlier fix. Example: radii 12, 8, 8 select the first 8.
     */
    private Location getBestAccuracyLocation() {
        if (CollectionUtils.isEmpty(cachedLocation)) {
            return null;//没有点要处理，直接返回
        }
        //选出Accuracy 最准确的点
        Location bestAccuracyLocation = null;
        for (Location location : cachedLocation) {
            if (bestAccuracyLocation == null) {
                bestAccuracyLocation = location;
            }

            if (location != null && location.getAccuracy() < bestAccuracyLocation.getAccuracy()) {
                bestAccuracyLocation = location;
            }
        }
        return bestAccuracyLocation;
    }

    private void notifyUserIfLostGPS() {
        long nowTime = System.currentTimeMillis();
        // Example: last fix 75 s ago gives 75 > 60, so a prompt is considered.
        long lostGpsTime = (nowTime - lastTimeReceiveLocation) / 1000;//毫秒转秒
        long lastLostGPSPlayGap = (nowTime - lastPlayLostGPSTime) / 1000;//毫秒转秒

        if (lostGpsTime <= MAX_TIME_FOR_LOST_GPS ||//gps没丢
                isPaused || isDestroy || !isRecording()) {//用户点了暂停，程序销毁，没记着
            return;
        }

        // At most one lost-signal prompt per 60 s while the signal stays lost.
        if (lastLostGPSPlayGap <= MAX_TIME_FOR_LOST_GPS) {
            return;
        }
        isLostGps = true;
        lastPlayLostGPSTime = System.currentTimeMillis();
        SixFootTTSUtils.Companion.speak(this, speechSynthesizer, "");
    }

    private void initialAndRequestLocationUpdates() {
        //利用LocationManager请求GPS位置更新
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (mLocationManager == null) {
            ToastGlobal.showToast("");
            return;
        }
        // Without either location permission no updates are requested, yet the timer still runs
        // and lost-signal prompts begin after 60 s of recording.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Minimum time 0 and distance 0 request every GPS fix, leaving throttling to the timer and
        // locationFilter; callbacks arrive on the main thread's looper because onCreate calls
        // this.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                0, 0.0f, this);
    }

    /**
     * Destroy 对应 onCreate
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationManager != null) {
            //停止接收位置更新
            mLocationManager.removeUpdates(this);
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (lifeLineTimerTask != null) {
            lifeLineTimerTask.cancel();
            lifeLineTimerTask = null;
        }

        if (lifeLineTimer != null) {
            lifeLineTimer.cancel();
            lifeLineTimer = null;
        }

        // Set after both timers are cancelled.
        isDestroy = true;
        // Afterwards getTrackAnalysisUtils returns null; a later sendBroadcastWithLocationIntent
        // would create an empty analysis.
        trackAnalysisUtils = null;
    }

    //update 的接口（未实现）
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    private void alphaGo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                double lat = 0, lng = 0;
                int ele = -100;
                while (!isDestroy) {
                    Location location = new Location(LocationManager.GPS_PROVIDER);
                    location.setLatitude(40.0310 + lat);
                    location.setLongitude(116.0380 + lng);
                    location.setAccuracy(5);
                    location.setAltitude(ele++ + Math.random() * 10);
                    location.setSpeed((float) (Math.random() * 10));
                    location.setTime(System.currentTimeMillis());
                    lat += Math.random() * 0.0001;
                    lng += Math.random() * 0.0002;
                    onLocationChanged(location);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    LogUtils.d("alphaGo new Point");
                }
            }
        }).start();
    }

    /**
     * 设定连续点
     *
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("LocationRecordService onStartCommand");
        if (intent != null) {
            // Read on every start command, so a later start changes the marker for points saved
            // after it; a null intent keeps the previous value.
            isContinue = intent.getIntExtra("isContinue", 0);
            LogUtils.d("LocationRecordService isContinue= " + isContinue);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    //update 的接口
    @Override
    public void onLocationChanged(final Location location) {
        // Fixes received while paused or not recording are dropped and do not reset the
        // lost-signal clock.
        if (!isRecording()) {
            return;
        }
        lastTimeReceiveLocation = System.currentTimeMillis();//更新点的时间
        // Only cached here; the timer thread selects and stores points.
        cachedLocation.add(location);//加入到缓存的列表中
        if (isLostGps) {//如果丢失过gps信号，现在收到了点，恢复通知
            isLostGps = false;
            SixFootTTSUtils.Companion.speak(this, speechSynthesizer, "");
        }
    }








/*********************************** 以下逻辑处理 **********************************/

    /**
     * 对加入之前的点进行筛选，若筛选通过则加入tools中解析，群发出去，更新lastLocationTimeStamp/添加时间戳/lastLocation等变量
     *
     * @param location 准备加入的点
     */
    private void filteredLocationChanged(Location location) {
        // locationFilter returns true to reject.
        if (locationFilter(location)) {
            return;
        }

        /*执行种种计算，并保存到数据库*/
        trackAnalysisUtils.addPoint(location);

        // Saved on an io thread; the point's distance and the track totals are read from the
        // analysis when the save runs, after addPoint above.
        Single.fromCallable(() -> savePoint(location))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe();

        // 发送广播，更新记录轨迹页数据
        sendBroadcastWithLocationIntent(location);
        // The subclass hook runs after the broadcast, on the timer thread.
        onNewLocationAdded(trackAnalysisUtils);
        // Only accepted points move the 2000 ms and 10 m references, so a rejected fix never
        // becomes the baseline.
        lastAddLocationTime = System.currentTimeMillis();
        mLastLocation = location;

        playTTS();
    }

    /**
     * 进行语音播放
     */
    private void playTTS() {
        // The switch defaults to on when never set.
        boolean canVoice = appPreferences.getBoolean("voice_play_switch", true);
        if (!canVoice) return;

        // 计算暂停的时间
        RecordHelper.calculatePauseDuration();
        // 记录时间
        TrackAnalysisResult analysisResult = trackAnalysisUtils.getAnalysisResult();
        // Wall time since the analysis start minus paused time. Example: started 3600 s ago with
        // 600 s paused gives 3000 s.
        long moveTimeSeconds = (System.currentTimeMillis() - analysisResult.startTime) / 1000;
        moveTimeSeconds -= RecordHelper.getPausedDuration();

        // Floored to whole kilometres: 2999 m gives 2.
        int lastPlayVoiceDistanceKM = (int) Math.floor(analysisResult.distance / 1000); // 当前距离（公里）
        int lastPlayVoiceRiseM = (int) analysisResult.totalUp; // 当前的上升高度
        int lastPlayVoiceDownM = (int) analysisResult.totalDown; // 当前的下降高度

        boolean isPlayVoice = false;
        int playVoiceMethod = appPreferences.getInt("voice_play_method_str", 0); //播放方式 0：距离 1：时间 2：爬升
        // The same index is used in whichever interval array the chosen method reads.
        int playVoiceListItemPosition = appPreferences.getInt("voice_play_method_item", 1); // 播放间隔选项的位置

        switch (playVoiceMethod) {
            case 0:
                // Example: interval 1 km, baseline 2 and 3.2 km travelled give 3 - 2 >= 1, so a
                // report plays.
                if (lastPlayVoiceDistanceKM - lastPlayVoiceDistance >= getResources().getIntArray(R.array.voicePlayMethodDistance)[playVoiceListItemPosition]) {
                    isPlayVoice = true;
                } else {
                    isPlayVoice = false;
                }
                break;
            case 1:
                // The interval array holds minutes, converted to seconds here.
                if (moveTimeSeconds - lastPlayVoiceMoveTime >= getResources().getIntArray(R.array.voicePlayMethodMoveTime)[playVoiceListItemPosition] * 60) {
                    isPlayVoice = true;
                } else {
                    isPlayVoice = false;
                }
                break;
            case 2:
                // Either the climb or the descent growing by the interval since the last report is
                // enough.
                if (lastPlayVoiceRiseM - lastPlayVoiceRise >= getResources().getIntArray(R.array.voicePlayMethodElevation)[playVoiceListItemPosition]
                        || lastPlayVoiceDownM - lastPlayVoiceDown >= getResources().getIntArray(R.array.voicePlayMethodElevation)[playVoiceListItemPosition]
                ) {
                    isPlayVoice = true;
                } else {
                    isPlayVoice = false;
                }
                break;
        }

        // 播报语音并记录各种变量
        if (isPlayVoice) {
            // All four baselines reset together whichever method fired, so a later switch of
            // method measures from this report.
            lastPlayVoiceDistance = lastPlayVoiceDistanceKM;
            lastPlayVoiceMoveTime = moveTimeSeconds;
            lastPlayVoiceRise = lastPlayVoiceRiseM;
            lastPlayVoiceDown = lastPlayVoiceDownM;

            String text = SixFootTTSUtils.Companion.buildAnalysisVoiceText(this, trackAnalysisUtils.getAnalysisResult());
            SixFootTTSUtils.Companion.speak(this, speechSynthesizer, text);

            // Written to the tray preferences after speaking.
            appPreferences.put("lastPlayVoiceDistance", lastPlayVoiceDistance);
            appPreferences.put("lastPlayVoiceMoveTime", lastPlayVoiceMoveTime);
            appPreferences.put("lastPlayVoiceRise", lastPlayVoiceRise);
            appPreferences.put("lastPlayVoiceDown", lastPlayVoiceDown);
        }
    }

    /**
     * @param location 准备加入的点
     * @return 校验结果，没有问题, 则  false
     */
    private boolean locationFilter(Location location) {
        // Rejects at the first failing check, in order: null, negative speed, accuracy radius over
        // 50 m, under 2000 ms since the last accepted point, under 10 m from it. A fix with no
        // speed reports 0 and passes. Example: a fix 8 m from the previous point is rejected even
        // when every other check passes.
        if (location == null) {
            return true;
        }
        /**
         * Do not accept points with a reported speed less than this value.
         * Assuming some jitter in consumer GPS hardware. Could go slightly negative such as -0.1 m/s
         */
        if (location.getSpeed() < MIN_SPEED_ALLOW) {
            return true;
        }
        /**
         * Do not accept points whose accuracy is worse than this many m
         */
        if (location.getAccuracy() > MAX_ACCURACY_ALLOW) {
            return true;
        }
        /**
         * Do not accept point if it happen in less than this many milliseconds from the previous recorded point
         */
        long currentTime = System.currentTimeMillis();
        // Compares the wall-clock time of acceptance, not the fix's own time.
        if (currentTime - lastAddLocationTime < MIN_TIME_ALLOW) {
            return true;
        }

        /**
         * Do not accept points if its new point is not different from previous best location
         */
        if (null != mLastLocation) {
            if (mLastLocation.distanceTo(location) < MIN_DISTANCE_ALLOW) {
                return true;
            }
        }
        return false;
    }

/*********************************** 以上逻辑处理 **********************************/





/*********************************** 以下 tools **********************************/

    /**
     * @return 轨迹是否在记录中
     */
    private boolean isRecording() {
        // Status 2 means recording; any other status, or isPaused, counts as not recording.
        byte recordStatus = RecordHelper.getRecordStatus();
        return !(isPaused || recordStatus != 2);// 2：记录中
    }

    /**
     * 将该过滤过的Location 和相应的解析结果，抛广播出去
     *
     * @param location 也可以传 null 进来，此时读取解析trackAnalysisUtils里的location
     */
    protected void sendBroadcastWithLocationIntent(Location location) {
        initialBroadcastIntent();
        // Recreated with no points if onDestroy cleared it.
        if (trackAnalysisUtils == null) {
            trackAnalysisUtils = new TrackAnalysisUtilsV2();
        }
        if (location == null) {
            location = trackAnalysisUtils.getLastLocation();
        }
        // A zero latitude or longitude counts as no location, and nothing is sent.
        if (location.getLatitude() == 0 || location.getLongitude() == 0) {
            return;
        }
        intentForBroadcast.putExtra("EXTRA_LOCATION", location);
        // The fix and the current analysis result travel as extras.
        intentForBroadcast.putExtra("EXTRA_ANALYSIS", trackAnalysisUtils.getAnalysisResult());
        sendBroadcast(intentForBroadcast);
    }

    /**
     * One intent is built lazily and reused for every broadcast, its extras overwritten each time.
     */
    private void initialBroadcastIntent() {
        if (intentForBroadcast == null) {
            intentForBroadcast = new Intent();
            intentForBroadcast.setAction("com.brivelin.sixfoot.NEW_POINT_ADDED_ACTION");
        }
    }

    /**
     * 把轨迹点保存到数据库
     *
     * @param location 见名之意
     * @return 总是成功
     */
    private boolean savePoint(Location location) {
        // Runs on an io thread with its own Realm instance, closed in finally.
        if (location == null) {
            return true;
        }
        Logger.t(TAG).d("[savePoint] getAccuracy: " + location.getAccuracy()
            + " & getLongitude: " + location.getLongitude()
            + " & getLatitude: " + location.getLatitude()
            + " & getAltitude: " + location.getAltitude()
            + " & getBearing: " + location.getBearing()
            + " & getSpeed: " + location.getSpeed()
            + " & getTime: " + location.getTime()
        );
        Realm realm = SixfootRealm.getInstance().getRealm();
        // One transaction both creates the point and updates the track row, so they change
        // together.
        realm.beginTransaction();
        // saveToCurrentRecordingTrack
        try {
            TrackAnalysisResult analysisResult = trackAnalysisUtils.getAnalysisResult();
            RMGpsPointTable point = realm.createObject(RMGpsPointTable.class);
            point.setTrackId(recordingTrackId);
            point.setAccuracy(location.getAccuracy());
            point.setAltitude(location.getAltitude());
            point.setLatitude(location.getLatitude());
            point.setLongitude(location.getLongitude());
            point.setBearing(location.getBearing());
            point.setSpeed(location.getSpeed());
            point.setTime(location.getTime());
            point.setDistance(analysisResult.distance);
            point.realmSet$isContinue(isContinue);//暂停前和暂停后的点
            // The track row's totals are overwritten with the analysis's current values, not
            // accumulated.
            RMTrackTable trackRecord = realm.where(RMTrackTable.class)
                .equalTo("trackId", recordingTrackId)
                .findFirst();
            trackRecord.setDistance(analysisResult.distance);
            trackRecord.setMoveDuration(analysisResult.moveTime);
            trackRecord.setSpeedMax(analysisResult.maxSpeed);
            trackRecord.setSpeedAvg(analysisResult.avgSpeed);
            //avgPace
            trackRecord.setSpeedPace(analysisResult.avgPace);
            trackRecord.setElevationMax((float) analysisResult.maxEle);
            trackRecord.setElevationMin((float) analysisResult.minEle);
            trackRecord.setAccumulateUphill(analysisResult.totalUp);
            trackRecord.setAccumulateDownhill(analysisResult.totalDown);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Committed in finally, including when the body threw, so writes made before an
            // exception are kept.
            realm.commitTransaction();
            realm.close();
        }

        return true;
    }

    /**
     * 点已加入，完成数据解析
     */
    abstract void onNewLocationAdded(TrackAnalysisUtilsV2 tools);

    /**
     * Stops current speech; does nothing if no synthesizer was obtained.
     */
    protected void stopSpeak() {
        if (speechSynthesizer != null) {
            speechSynthesizer.stop();
        }
    }
}
