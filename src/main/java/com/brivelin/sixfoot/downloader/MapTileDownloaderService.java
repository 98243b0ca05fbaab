/*
 * Runs one offline map download at a time as a foreground service. A start intent supplies zoom
 * levels, a corner rectangle and a map id. The service then either walks that rectangle tile by
 * tile into per-tile files or, for a managed offline area record, pulls tiles from the area's plan
 * into its bundle. An optional road-network download runs first, and the tile stage starts from
 * its finish callback. A single-thread pool does the network work and posts tile_done, tile_error
 * and done messages to a Handler, which owns the counters, updates the notification, sends
 * progress broadcasts and calls bound IDownloaderCallback clients; a nonzero startTime marks the
 * service busy until onDestroy resets it.
 */
package com.brivelin.sixfoot.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.obverio.maps.applib.tileprovider.TileSource;
import com.obverio.maps.applib.utils.FilePathUtils;
import com.obverio.maps.applib.utils.SimpleThreadFactory;
import com.obverio.maps.applib.utils.Ut;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.utils.NetworkUtils;
import com.brivelin.v2.biz.flutter.MyFlutterBoostActivity;
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils;
import com.brivelin.v2.biz.flutter.OfflineMapRecord;
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadBridge;
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadTile;
import com.brivelin.v2.biz.offline.DownloadNetCallback;
import com.brivelin.v2.biz.offline.SixfootNetDownloadInstance;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.velrolor.osm.views.util.StreamUtils;
import org.velrolor.osm.views.util.Util;

/**
 * Service for downloading some map tiles to the archive.
 */
public class MapTileDownloaderService extends Service {

    /**
     * Action of the progress broadcasts; the code below builds the same action from a literal
     * string, so both must change together.
     */
    public static final String BROAD_CAST_DOWNLOAD_MAP_TILE = "com.brivelin.sixfoot.DOWNLOAD_MAP_TILE_ACTION";
    /**
     * Parameter types used to look up setForeground by reflection in onCreate.
     */
    private static final Class<?>[] mSetForegroundSignature = new Class[]{
            boolean.class};
    /**
     * Parameter types (id, notification) for the reflective startForeground lookup.
     */
    private static final Class<?>[] mStartForegroundSignature = new Class[]{
            int.class, Notification.class};
    /**
     * Parameter types for the reflective stopForeground lookup; the boolean passed says whether to
     * remove the notification.
     */
    private static final Class<?>[] mStopForegroundSignature = new Class[]{
            boolean.class};
    /**
     * Notification channel id; the channel is created on Android O and later in showNotification,
     * and the id is passed to the builder on every version.
     */
    private static final String CHANNEL_ID = "sixfoot_download_channel";
    /**
     * Number of Downloader tasks queued per job; the pool is created with the same count, so no
     * task waits behind another.
     */
    private final int THREAD_COUNT = 1;

    /**
     * One Intent is reused for every progress and pause broadcast, so extras put by an earlier
     * broadcast, such as paused, stay on later ones.
     */
    private final Intent intentForBroadcast = new Intent();
    NotificationCompat.Builder mBuilder;
    /**
     * Volatile because Downloader threads read and set it; it lets only the first lost-Wi-Fi check
     * end the job.
     */
    private volatile boolean alreadyShownTips;
    /**
     * When true, losing Wi-Fi still ends the job but skips the paused and finish broadcasts.
     */
    private boolean ignoreNet;
    /**
     * Set by a user stop and after completion; once true, done messages are ignored and the
     * road-network progress callback cancels that download.
     */
    private boolean stopByUser;
    private boolean isDownloadOfflineMap; // 是否下载离线地图
    private boolean isDownloadSixFootNet;       // 是否下载路网
    /**
     * Last whole tile percentage, kept so a broadcast goes out only when that integer changes.
     */
    private int lastPercente;
    /**
     * Only values above zero enable the stored-record lookup, the road-network stage, the per-tile
     * percent broadcasts and the database progress and stop updates.
     */
    private long downloadId;                    // 下载id，通过广播传递出去
    /**
     * Zoom levels to fetch, in order; getZoomStr needs at least one entry.
     */
    private int[] zArr;
    /**
     * Tile source id; also used as the folder name when none is given.
     */
    private String mapID;
    // notification
    private NotificationManager mNM;
    private PendingIntent mContentIntent = null;
    /**
     * Worker pool; onDestroy shuts it down and sets it to null, which Downloader loops check
     * before each tile.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(THREAD_COUNT,
            new SimpleThreadFactory("MapDownloaderService"));
    /**
     * Created while the service is constructed on the main thread, so every message and posted
     * Runnable runs there and the counters below need no locking.
     */
    private Handler mHandler = new DownloaderHandler();
    private TileSource tileSource;
    private String mLogFileName;
    /**
     * Four values, one corner in [0],[1] and the opposite corner in [2],[3], each pair converted
     * to a tile per zoom; the start callbacks read all four.
     */
    private int[] coordArr;
    /**
     * Bound clients; every beginBroadcast here is matched by finishBroadcast.
     */
    final RemoteCallbackList<IDownloaderCallback> mCallbacks = new RemoteCallbackList<IDownloaderCallback>();
    /**
     * Total tiles for the job, from the area plan or from the rectangle over all zooms; it divides
     * the percentage, so it has to be above zero when tiles report.
     */
    private int tileCntTotal = 0;
    /**
     * Tiles reported done or failed; changed only on the Handler thread.
     */
    private int tileCnt = 0;
    /**
     * Failed tiles, which are also counted in tileCnt.
     */
    private int errorCnt = 0;
    /**
     * Zero while idle; set when a job starts and reset in onDestroy, and handleCommand refuses a
     * new job while it is above zero.
     */
    private long startTime = 0;
    private TileIterator tileIterator;
    /**
     * Folder of the plain tile files; keeps a previous value unless the intent has FOLDER_NAME,
     * and falls back to mapID when empty.
     */
    private String folderName;
    /**
     * Zoom passed only to callbacks.
     */
    private int currentZoom;
    /** Set for a managed offline area's record: its tiles come from the area's plan and go into its bundle. */
    private OfflineAreaDownloadBridge areaBridge;
    /**
     * The Stub that will receive the calls from the clients
     */
    private final IRemoteService.Stub mBinder = new IRemoteService.Stub() {

        // Registers a client and, if a job is already running, sends it downloadStart at once with
        // the current counts so it can catch up.
        @Override
        public void registerCallback(IDownloaderCallback cb) {
            if (cb != null) {
                mCallbacks.register(cb);
                if (startTime > 0)
                    try {
                        // A RemoteException here is only logged; the client stays registered.
                        cb.downloadStart(tileCntTotal, tileCnt, errorCnt, startTime, mapID, mapID, currentZoom, coordArr[0], coordArr[1], coordArr[2], coordArr[3]);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
            }
        }

        @Override
        public void unregisterCallback(IDownloaderCallback cb) {
            if (cb != null)
                mCallbacks.unregister(cb);
        }

        // Same effect as the stopSelf action: it marks a user stop so later done messages are
        // ignored, and lets onDestroy tear down.
        @Override
        public void stopDownloadMap() {
            stopByUser = true;
            stopSelf();
        }
    };
    /**
     * Reused argument arrays for the reflective calls, filled just before each invoke.
     */
    private final Object[] mSetForegroundArgs = new Object[1];
    private final Object[] mStartForegroundArgs = new Object[2];
    private final Object[] mStopForegroundArgs = new Object[1];
    /**
     * Looked up in onCreate; startForeground and stopForeground are used when found, otherwise
     * setForeground.
     */
    private Method mSetForeground;
    private Method mStartForeground;
    private Method mStopForeground;
    @Override
    public void onCreate() {
        super.onCreate();
        // The log is deleted on each creation, so it holds only errors from this service instance;
        // workers append failed tile URLs to it.
        mLogFileName = Ut.getMainDir(this, "").getAbsolutePath() + "/cache/mapdownloaderlog.txt";
        File f = new File(mLogFileName);
        if (f.exists()) {
            f.delete();
        }
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // If either startForeground or stopForeground is missing, both are nulled and
        // setForeground becomes required; with neither, creation throws.
        try {
            mStartForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground", mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            mStartForeground = mStopForeground = null;
            try {
                mSetForeground = getClass().getMethod("setForeground", mSetForegroundSignature);
            } catch (NoSuchMethodException ex) {
                throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
            }
        }
    }

    /**
     * Older entry point; a null intent is ignored.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null)
            handleCommand(intent);
    }

    @Override
    // 处理startservice
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
            handleCommand(intent);

        // START_STICKY lets the system recreate the service after it is killed, with a null
        // intent, which handleCommand never sees.
        return START_STICKY;
    }

    /**
     * 开启线程，进行其它初始化工作。
     *
     * @param intent
     */
    private void handleCommand(Intent intent) {
        // The stopSelf action stops the current job at once and starts nothing.
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if ("stopSelf".equals(action)) {
                stopByUser = true;
                stopSelf();
                return;
            }
        }

        // A running job blocks a new one; the request is dropped after a toast, not queued.
        if (startTime > 0) {
            Toast.makeText(this, R.string.download_service_busy, Toast.LENGTH_LONG).show();
            return;
        } else
            Toast.makeText(this, R.string.download_start, Toast.LENGTH_LONG).show();

        // Intent extras read: ZOOM and COORD arrays, DOWNLOAD_ID, ignoreNet, isDownloadOfflineMap
        // (default true), isDownloadSixfootNet, MAPID, sixfootNetName and optional FOLDER_NAME.
        zArr = intent.getIntArrayExtra("ZOOM");
        coordArr = intent.getIntArrayExtra("COORD");

        downloadId = intent.getLongExtra("DOWNLOAD_ID", 0);

        ignoreNet = intent.getBooleanExtra("ignoreNet", false);
        isDownloadOfflineMap = intent.getBooleanExtra("isDownloadOfflineMap", true);
        isDownloadSixFootNet = intent.getBooleanExtra("isDownloadSixfootNet", false);
        mapID = intent.getStringExtra("MAPID");
        String sixfootNetName = intent.getStringExtra("sixfootNetName");//路网的名字
        if (intent.hasExtra("FOLDER_NAME"))
            folderName = intent.getStringExtra("FOLDER_NAME");

        // Example: a first request with no FOLDER_NAME and MAPID "m" writes into folder "m".
        folderName = TextUtils.isEmpty(folderName) ? mapID : folderName;

        currentZoom = intent.getIntExtra("ZOOMCUR", 0);

        // The notification goes up before the tile source is built, so it shows even if setup
        // fails below.
        mContentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MyFlutterBoostActivity.class), PendingIntent.FLAG_IMMUTABLE);
        showNotification();
        // If the tile source (or a managed area's bridge) fails, startTime stays 0. The service then
        // accepts a new request, although its notification is already showing.
        try {
            tileSource = new TileSource(this, mapID, true, false);
            // A managed area applies only when DOWNLOAD_ID points at a stored record that the
            // bridge accepts as a spatial area; otherwise areaBridge is null and the rectangle is
            // used.
            OfflineMapRecord record = downloadId > 0 ? OfflineMapManagerUtils.getInstance().fetchOneRecord(downloadId) : null;
            areaBridge = record != null && OfflineAreaDownloadBridge.isSpatialAreaRecord(record) ? OfflineAreaDownloadBridge.open(this, record) : null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }

        // tileCnt restarts at zero for the new job.
        tileCnt = 0;
        // getTileCount reads tileSource.projection, so it must run after the tile source is
        // created.
        tileCntTotal = areaBridge != null ? areaBridge.getTotalCount() : getTileCount(zArr, coordArr);
        // The iterator is built even for an area job, where downloadAreaTiles uses the bridge
        // instead.
        tileIterator = new TileIterator(zArr, coordArr);
        // From here on the service counts as busy, and clients that register later get
        // downloadStart.
        startTime = System.currentTimeMillis();

        // Tells every bound client the job started, with totals, the map id (sent twice) and the
        // corners.
        int N = mCallbacks.beginBroadcast();
        for (int i = 0; i < N; ++i) {
            try {
                mCallbacks.getBroadcastItem(i).downloadStart(tileCntTotal, tileCnt, errorCnt, startTime, mapID, mapID, currentZoom, coordArr[0], coordArr[1], coordArr[2], coordArr[3]);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mCallbacks.finishBroadcast();
        // Marks the start in the offline map database even when downloadId is zero; the matching
        // stop in onDestroy runs only for a positive id.
        OfflineMapManagerUtils.Companion.openDatabase().onDownloadStarted();

        // The road network goes first only for a stored download; tile workers are queued from its
        // finish callback.
        if (downloadId > 0 && isDownloadSixFootNet) {
            // An initial 1% broadcast shows the job as started before any progress arrives.
            intentForBroadcast.putExtra("percent", 1);
            intentForBroadcast.putExtra("downloadId", downloadId);
            intentForBroadcast.setAction("com.brivelin.sixfoot.DOWNLOAD_MAP_TILE_ACTION");
            sendBroadcast(intentForBroadcast);
            SixfootNetDownloadInstance.INSTANCE.startDownload(coordArr, getZoomStr(), sixfootNetName,
                    downloadId, new DownloadNetCallback() {
                        @Override
                        public void downloadFailed(String type) {
                            // A cancel type follows a user stop and stays silent; any other
                            // failure toasts, clears notifications and stops the service.
                            if (!"cancel".equals(type)) {
                                ToastGlobal.showToast("路网下载失败");
                                if (mNM != null) {
                                    mNM.cancelAll();
                                }
                                stopSelf();
                            }
                        }

                        // 下载进度
                        @Override
                        public void progress(int percent) {
                            // A user stop is noticed only on the next progress report, which then
                            // cancels the road-network download.
                            if (stopByUser) {
                                SixfootNetDownloadInstance.INSTANCE.setCancelled(true);
                                if (mNM != null) {
                                    mNM.cancelAll();
                                }
                                return;
                            }

                            // With tiles still to come, the road network fills the first half of
                            // the bar, e.g. 80% of the network shows as 40%, and the tile stage
                            // maps to 50–100%.
                            if (isDownloadOfflineMap) {
                                percent = percent / 2;
                            }
                            String msg = String.format(Locale.getDefault(), "正在下载路网: %d%% ", percent);
                            mBuilder.setContentText(msg);
                            if (mNM != null)
                                mNM.notify(R.id.downloader_service, mBuilder.build());
                            intentForBroadcast.putExtra("percent", percent);
                            intentForBroadcast.putExtra("downloadId", downloadId);
                            intentForBroadcast.setAction("com.brivelin.sixfoot.DOWNLOAD_MAP_TILE_ACTION");
                            sendBroadcast(intentForBroadcast);

                        }

                        @Override
                        public void downloadFinish(String path) {
                            // A null pool means onDestroy already ran; a user stop also keeps the
                            // tile stage from starting.
                            if (threadPool != null && !stopByUser) {
                                if (isDownloadOfflineMap) {
                                    for (int i = 0; i < THREAD_COUNT; ++i)
                                        threadPool.execute(new Downloader());
                                } else {
                                    // Without offline map tiles, the job ends as soon as the road
                                    // network is done.
                                    Message.obtain(mHandler, R.id.done).sendToTarget();
                                }
                            }
                        }
                    });
        } else {
            // Without a road-network stage, tile workers start at once.
            for (int i = 0; i < THREAD_COUNT; ++i)
                if (threadPool != null)
                    threadPool.execute(new Downloader());
        }
    }

    /**
     * Joins the zoom levels with commas, e.g. {12, 13, 14} gives "12,13,14"; removing the trailing
     * comma needs a non-empty array.
     */
    private String getZoomStr() {
        StringBuilder zoomSb = new StringBuilder();
        for (int i : zArr) {
            zoomSb.append(i).append(",");
        }
        zoomSb.deleteCharAt(zoomSb.length() - 1);
        return zoomSb.toString();
    }

    /**
     * Runs from stopSelf and also directly from downloadDone.
     */
    @Override
    public void onDestroy() {

        if (downloadId > 0) {
            OfflineMapManagerUtils.Companion.openDatabase().onDownloadStopped();
        }
        // Gives the worker up to 5 seconds to finish its current tile, then interrupts it; setting
        // threadPool to null ends the Downloader loops. An interrupted wait skips the null
        // assignment and is only logged.
        if (threadPool != null) {
            threadPool.shutdown();
            try {
                if (!threadPool.awaitTermination(5, TimeUnit.SECONDS)) {
                    threadPool.shutdownNow();
                }
                threadPool = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every client gets downloadDone whether the job finished, failed or was stopped.
        final int N = mCallbacks.beginBroadcast();
        for (int i = 0; i < N; ++i) {
            try {
                mCallbacks.getBroadcastItem(i).downloadDone();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        try {
            mCallbacks.finishBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when setup never built a tile source.
        if (tileSource != null)
            tileSource.shutdown();
        // Clears every notification this app posted, including the foreground one, before leaving
        // the foreground state.
        mNM.cancelAll();
        stopForegroundCompat(R.id.downloader_service);
        // Makes the service accept a new job again.
        startTime = 0;

        super.onDestroy();
    }

    /**
     * Builds the ongoing notification; later progress updates replace it because they reuse the
     * same builder and the id R.id.downloader_service.
     */
    private void showNotification() {
        // 新建Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "sixfootRecordService",
                    NotificationManager.IMPORTANCE_DEFAULT);
            //锁屏时公开显示
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // No sound on the channel, so repeated progress updates stay silent.
            notificationChannel.setSound(null, null);
            mNM.createNotificationChannel(notificationChannel);

            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(getString(R.string.recordServiceTitle))
                    .setContentText(getString(R.string.recordServiceSearching))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        } else {
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID) // 设置NotificationChannel
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.recordServiceTitle))
                    .setContentText(getString(R.string.recordServiceSearching));
        }

        // 利用Builder创建Notification
        Notification notification = mBuilder.build();
        // FLAG_NO_CLEAR keeps the notification from being removed when the user clears
        // notifications.
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        // 开启前台Service
        startForegroundCompat(R.id.downloader_service, notification);
    }

    /**
     * Called on the Handler thread after a completed job or lost Wi-Fi; the finish broadcast goes
     * out at most once, since stopByUser is set after it and the lost-Wi-Fi path sets it
     * beforehand.
     */
    private void downloadDone() {
        if (!stopByUser) {
            sendFinishNotification(false);
            stopByUser = true;
        }

        // onDestroy is called directly, and System.exit then ends the process, so this direct call
        // is the cleanup that runs.
        stopSelf();
        onDestroy();
        System.exit(0);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return mBinder;
    }

    /**
     * Counts the tiles between the two corners at each zoom and sums them. Example: corners in
     * tiles (10, 20) and (12, 23) give 3 × 4 = 12 tiles at that zoom.
     */
    private int getTileCount(int[] zArr, int[] coordArr) {
        int n = 0;
        for (int z : zArr) {
            int[] ll = Util.getMapTileFromCoordinates(coordArr[0], coordArr[1], z, null, tileSource.projection);
            int[] lr = Util.getMapTileFromCoordinates(coordArr[2], coordArr[3], z, null, tileSource.projection);
            int xMin = Math.min(ll[0], lr[0]);
            int xMax = Math.max(ll[0], lr[0]);
            int yMin = Math.min(ll[1], lr[1]);
            int yMax = Math.max(ll[1], lr[1]);
            // Both ends count, hence the +1; min and max make the corner order irrelevant.
            n += (xMax - xMin + 1) * (yMax - yMin + 1);
        }
        return n;

    }

    /**
     * This is a wrapper around the new startForeground method, using the older APIs if it is not available.
     */
    void startForegroundCompat(int id, Notification notification) {
        // If we have the new startForeground API, then use it.
        if (mStartForeground != null) {
            // Boxed into the reused argument array for Method.invoke.
            mStartForegroundArgs[0] = Integer.valueOf(id);
            mStartForegroundArgs[1] = notification;
            invokeMethod(mStartForeground, mStartForegroundArgs);
            return;
        }

        // Fall back on the old API.
        mSetForegroundArgs[0] = Boolean.TRUE;
        // With the old API, the notification has to be posted separately.
        invokeMethod(mSetForeground, mSetForegroundArgs);
        mNM.notify(id, notification);
    }

    void stopForegroundCompat(int id) {
        // If we have the new stopForeground API, then use it.
        if (mStopForeground != null) {
            mStopForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(mStopForeground, mStopForegroundArgs);
            return;
        }

        // Fall back on the old API. Cancel before changing the foreground state.
        mNM.cancel(id);
        mSetForegroundArgs[0] = Boolean.FALSE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
    }

    /**
     * Calls a foreground method reflectively on this service; errors thrown by the target and
     * access failures are only logged.
     */
    void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            // Should not happen.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            // Should not happen.
            e.printStackTrace();
        }
    }

    /**
     * With brokenByWifi, the stored download is first marked paused and that state is broadcast;
     * the finish broadcast with totals and error count always follows.
     */
    private void sendFinishNotification(boolean brokenByWifi) {

        if (brokenByWifi) {
            // The id is narrowed to int for setPaused.
            OfflineMapManagerUtils.Companion.openDatabase().setPaused((int) downloadId, true);
            intentForBroadcast.putExtra("downloadId", downloadId);
            intentForBroadcast.putExtra("paused", true);
            intentForBroadcast.setAction("com.brivelin.sixfoot.DOWNLOAD_MAP_TILE_ACTION");
            sendBroadcast(intentForBroadcast);
        }

        // Finish broadcast for the receiver, carrying whether Wi-Fi loss ended the job.
        Intent intent = new Intent("com.brivelin.sixfoot.downloader.MapTileDownloadReceiver");
        intent.putExtra("isFinish", true);
        intent.putExtra("totalCount", tileCntTotal);
        intent.putExtra("brokenByWifi", brokenByWifi);
        intent.putExtra("errorCount", errorCnt);
        sendBroadcast(intent);
    }

    /**
     * One tile position plus its URL, which stays null until a worker asks the URL generator for
     * it; it is also the message object for tile reports.
     */
    private static class XYZ {

        public String TILE_URL;
        public int X;
        public int Y;
        public int Z;

        public XYZ(String pTILE_URL, int x, int y, int z) {
            TILE_URL = pTILE_URL;
            X = x;
            Y = y;
            Z = z;
        }
    }

    /**
     * Walks every tile of the rectangle at each zoom in turn, x fastest, then y, then the next
     * zoom, converting the corners for a zoom only when that zoom starts.
     */
    private class TileIterator {

        private final int[] zArr;
        private final int[] coordArr;
        private int xMin = 0;
        private int xMax = 0;
        private int yMin = 0;
        private int yMax = 0;
        private int zInd;
        private int x;
        private int y;

        public TileIterator(int[] zArr, int[] coordArr) {
            super();
            this.zArr = zArr;
            // The walk starts past the end of an empty range (x = 1 > xMax = 0, y = 1 > yMax = 0),
            // so the first hasNext moves straight to zoom index 0 and loads its bounds.
            zInd = -1;
            x = 1;
            y = 1;
            this.coordArr = coordArr;
        }

        /**
         * Advances to the next tile and reports whether there is one, so it must be called before
         * each next. Example with a 2 × 2 range: calls yield (xMin, yMin), (xMin+1, yMin), (xMin,
         * yMin+1), (xMin+1, yMin+1), then the first tile of the next zoom.
         */
        public boolean hasNext() {
            if (++x > xMax) {
                x = xMin;
                if (++y > yMax) {
                    y = yMin;
                    ++zInd;
                    // Iteration ends past the last zoom.
                    if (zInd > zArr.length - 1)
                        return false;
                    // Tile ranges use tileSource.projection, so the tile source must exist.
                    int[] ll = Util.getMapTileFromCoordinates(coordArr[0], coordArr[1], zArr[zInd], null, tileSource.projection);
                    int[] lr = Util.getMapTileFromCoordinates(coordArr[2], coordArr[3], zArr[zInd], null, tileSource.projection);
                    yMin = Math.min(ll[0], lr[0]);
                    yMax = Math.max(ll[0], lr[0]);
                    xMin = Math.min(ll[1], lr[1]);
                    xMax = Math.max(ll[1], lr[1]);

                    x = xMin;
                    y = yMin;
                }
            }
            return true;
        }

        /**
         * Returns the current position without advancing; an index error, such as calling it after
         * iteration ended, gives null, which workers skip.
         */
        public XYZ next() {
            try {
                return new XYZ(null, x, y, zArr[zInd]);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Runs on the main thread, the only place where tile counts, progress and client callbacks
     * change.
     */
    private class DownloaderHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            // done is ignored after a user stop, so a stopped job is neither marked 100% nor
            // finished.
            if (msg.what == R.id.done) {
                if (stopByUser)
                    return;
                if (downloadId > 0) {
                    OfflineMapManagerUtils.Companion.openDatabase().updateProgress(100, downloadId);
                }
                downloadDone();
            } else if (msg.what == R.id.tile_done || msg.what == R.id.tile_error) {
                // Failures count toward progress too, so the job reaches 100% with errors
                // included.
                ++tileCnt;

                if (msg.what == R.id.tile_error)
                    ++errorCnt;
                {
                    // Example: 37 of 200 tiles gives 18%; with a road-network stage it shows as 18
                    // / 2 + 50 = 59%.
                    int percente = tileCnt * 100 / tileCntTotal;
                    if (isDownloadSixFootNet) {
                        percente = percente / 2 + 50;
                    }
                    String msgStr = getText(R.string.download_service_process)
                            + String.format(Locale.getDefault(), ": %d%% (%d/%d)",
                            percente, tileCnt, tileCntTotal);
                    mBuilder.setContentText(msgStr);

                    // 当percente 的变化后才向外通知
                    int tilePercente = tileCnt * 100 / tileCntTotal;
                    // tilePercente is the unshifted value; a broadcast goes out when it changes,
                    // e.g. every second tile with 200 tiles.
                    if (downloadId > 0 && tilePercente != lastPercente) {
                        intentForBroadcast.putExtra("percent", percente);
                        intentForBroadcast.putExtra("downloadId", downloadId);
                        intentForBroadcast.setAction("com.brivelin.sixfoot.DOWNLOAD_MAP_TILE_ACTION");
                        sendBroadcast(intentForBroadcast);
                    }
                    lastPercente = tilePercente;

                    if (mNM != null)
                        mNM.notify(R.id.downloader_service, mBuilder.build());

                    final int N = mCallbacks.beginBroadcast();
                    // A null object is reported with -1 for x, y and z.
                    XYZ xyz = (XYZ) msg.obj;
                    for (int i = 0; i < N; ++i) {
                        try {
                            if (xyz == null)
                                mCallbacks.getBroadcastItem(i).downloadTileDone(tileCntTotal, tileCnt, errorCnt, -1, -1, -1);
                            else
                                mCallbacks.getBroadcastItem(i).downloadTileDone(tileCntTotal, tileCnt, errorCnt, xyz.X, xyz.Y, xyz.Z);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    mCallbacks.finishBroadcast();
                }
            }
        }
    }

    /** The plan's tiles of a managed offline area, each fetched and published into the area's bundle. */
    private void downloadAreaTiles() {
        // Pulls tiles from the area bridge on the worker thread until the bridge runs out, the
        // pool shuts down or the bridge disallows network use.
        OfflineAreaDownloadTile tile;
        while (threadPool != null && !threadPool.isShutdown() && areaBridge.networkAllowed() && (tile = areaBridge.nextTile()) != null) {
            XYZ xyz = new XYZ(tile.url, tile.x, tile.y, tile.zoom);
            try {
                // Tiles already in the bundle are not fetched again, but they still count as done for progress.
                if (areaBridge.verifiedTile(tile) == null) {
                    // The bridge supplies the request headers for each tile.
                    HttpURLConnection connection = (HttpURLConnection) new URL(tile.url).openConnection();
                    for (Map.Entry<String, String> header : areaBridge.getRequestHeaders(tile).entrySet())
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The whole body is buffered in memory before the bridge gets it.
                    try (BufferedInputStream in = new BufferedInputStream(connection.getInputStream(), 30720)) {
                        StreamUtils.copy(in, bytes);
                    }
                    // The bridge receives the response code and content type together with the
                    // body.
                    areaBridge.publishTile(tile, connection.getResponseCode(), connection.getContentType(), bytes.toByteArray());
                }
                Message.obtain(mHandler, R.id.tile_done, xyz).sendToTarget();
            } catch (final Exception e) {
                // Any failure, including a failed body read, is logged with the tile URL and
                // reported as an error, and the loop goes on with the next tile.
                Ut.appendLog(mLogFileName, String.format("%tc %s\n\tError: %s", System.currentTimeMillis(), tile.url, e.getMessage()));
                Message.obtain(mHandler, R.id.tile_error, xyz).sendToTarget();
            }
        }
    }

    /**
     * Worker task; runs either the area path or the rectangle path, and ends by posting done
     * unless it stopped early.
     */
    private class Downloader implements Runnable {

        @Override
        public void run() {
            // After the area loop, a network refusal stops the service without done, so the record
            // is not set to 100%; otherwise done finishes the job.
            if (areaBridge != null) {
                downloadAreaTiles();
                if (!areaBridge.networkAllowed())
                    stopSelf();
                else if (mHandler != null)
                    Message.obtain(mHandler, R.id.done).sendToTarget();
                return;
            }
            XYZ xyz;
            boolean hasNext = true;
            // Ends when the iterator runs out or when onDestroy shuts down or nulls the pool.
            while (hasNext && threadPool != null && !threadPool.isShutdown()) {

                // Wi-Fi is checked before every tile.
                if (!NetworkUtils.isWifiConnected(MapTileDownloaderService.this)) {
                    // Only the first lost-Wi-Fi check ends the job: it sends the paused and finish
                    // broadcasts unless ignoreNet is set, marks the job stopped and posts
                    // downloadDone to the main thread.
                    if (!alreadyShownTips) {
                        if (!ignoreNet)
                            sendFinishNotification(true);
                        alreadyShownTips = true;
                        stopByUser = true;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadDone();
                            }
                        });
                        return;
                    }
                }

                // Locked so that hasNext and next stay a pair if more than one worker shares the
                // iterator.
                synchronized (tileIterator) {
                    hasNext = tileIterator.hasNext();
                    if (hasNext)
                        xyz = tileIterator.next();
                    else
                        xyz = null;
                }

                // A null tile is skipped; the loop then ends if hasNext was false.
                if (xyz == null)
                    continue;

                // The tile source builds the URL for this position.
                xyz.TILE_URL = tileSource.getUrlGenerator().Get(xyz.X, xyz.Y, xyz.Z);

                BufferedInputStream in = null;
                OutputStream out = null;
                HttpURLConnection urlConnection = null;
                File partial = null;

                try {
                    // An existing file counts as cached and is reported done without a request.
                    File file = new File(FilePathUtils.getTilePath(folderName, xyz.X, xyz.Y, xyz.Z));
                    boolean cached = file.exists();
                    if (!cached) {
                        File tmp = file.getParentFile();
                        if (tmp != null && !tmp.exists())
                            tmp.mkdirs();

                        final URL url = new URL(xyz.TILE_URL);
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.connect();
                        // A non-OK status is only logged; whether the tile fails depends on
                        // reading the body below.
                        if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            String msg = String.format("%tc %s\n\tResponse: %d %s", System.currentTimeMillis(), xyz.TILE_URL, urlConnection.getResponseCode(),
                                    urlConnection.getResponseMessage());

                            Ut.appendLog(mLogFileName, msg);
                        }
                        in = new BufferedInputStream(urlConnection.getInputStream(), 30720);
                        // partial names the file while it is being written, so a failed copy
                        // deletes the incomplete file in finally and a later run fetches it again.
                        partial = file;
                        out = new BufferedOutputStream(new FileOutputStream(file, false), 30720);
                        StreamUtils.copy(in, out);
                        out.flush();
                        // Cleared only after a full copy and flush, so the finished file is kept.
                        partial = null;
                    }


                    if (mHandler != null)
                        Message.obtain(mHandler, R.id.tile_done, xyz).sendToTarget();

                } catch (final Exception e) {
                    Ut.appendLog(mLogFileName, String.format("%tc %s\n\tError: %s", System.currentTimeMillis(), xyz.TILE_URL, e.getMessage()));
                    if (mHandler != null)
                        Message.obtain(mHandler, R.id.tile_error, xyz).sendToTarget();
                } catch (final OutOfMemoryError e) {
                    // Out of memory is handled like any other tile error, followed by a GC
                    // request.
                    Ut.appendLog(mLogFileName, String.format("%tc %s\n\tError: %s", System.currentTimeMillis(), xyz.TILE_URL, e.getMessage()));
                    if (mHandler != null)
                        Message.obtain(mHandler, R.id.tile_error, xyz).sendToTarget();
                    System.gc();
                } finally {
                    // Streams and connection are closed whichever way the tile ended.
                    StreamUtils.closeStream(in);
                    StreamUtils.closeStream(out);
                    if (urlConnection != null)
                        urlConnection.disconnect();
                    if (partial != null)
                        partial.delete();
                }
            }

            // Posted once the loop ends, whether the tiles ran out or the pool was shut down; the
            // Handler ignores it after a user stop.
            if (mHandler != null)
                Message.obtain(mHandler, R.id.done).sendToTarget();
        }

    }
}
