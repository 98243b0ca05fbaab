/*
 * Runs a recording session as a foreground service. onCreate starts a silent looping audio track,
 * a foreground notification, a partial wake lock, a screen-off receiver, a one-second volume
 * check, location updates and team location sending; onDestroy stops them and then ends the
 * process. Bound clients send Messages through mMessenger to IncomingHandler, which first offers
 * each one to the lazily built command server. The processor inside that server calls back into
 * the RecordingCommandEffects methods here, which set the inherited isPaused flag, and after each
 * handled command a state snapshot is broadcast. New points arrive through onNewLocationAdded,
 * which rewrites the notification text with the distance so far.
 */
package com.brivelin.sixfootPro.immortal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.Process;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.record.RecordMainActivity;
import com.brivelin.sixfootPro.receiver.ScreenStateReceiver;
import com.brivelin.sixfootPro.utils.LogUtils;
import com.brivelin.sixfootPro.utils.TrackAnalysisUtilsV2;
import com.brivelin.sixfootPro.utils.TrackDataFormater;
import com.brivelin.v2.recording.bridge.RealmRecordingSessionStoreAdapter;
import com.brivelin.v2.recording.engine.RecordingCommandProcessor;
import com.brivelin.v2.recording.port.PersistedRecordingState;
import com.brivelin.v2.recording.port.RecordingCommandEffects;
import com.brivelin.v2.recording.protocol.RecordingCommandExecutionResult;
import com.brivelin.v2.recording.protocol.RecordingCommandServiceState;
import com.brivelin.v2.recording.protocol.RecordingCommandType;
import com.brivelin.v2.recording.transport.MessengerRecordingActionCodes;
import com.brivelin.v2.recording.transport.MessengerRecordingCommandServer;
import com.brivelin.v2.recording.transport.MessengerRecordingServiceSnapshot;
import com.brivelin.v2.utils.LocationHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.UUID;

/**
 * 用于记录轨迹的前台服务
 */
public class RecordService extends LocationRecordService implements RecordingCommandEffects {

    public static final String EXTRA_ANALYSIS = "EXTRA_ANALYSIS";
    public static final String EXTRA_LOCATION = "EXTRA_LOCATION";
    /**
     * Action of the location-change broadcast, which broadcastCommandState also uses for the
     * command-state extras, so receivers of this action get both kinds of intent.
     */
    public static final String BROAD_CAST_LOCATION_CHANGE = "com.brivelin.sixfoot.NEW_POINT_ADDED_ACTION";

    /**
     * Plain codes handled by the switch in IncomingHandler; they are also passed into
     * ACTION_CODES, so the acknowledged protocol uses the same numbers for start, pause and
     * resume.
     */
    public static final int MSG_RECORD_START = 2;
    public static final int MSG_RECORD_PAUSE = 3;
    public static final int MSG_RECORD_RESTART = 4;
    /**
     * Asks the service to send a location broadcast with a null location.
     */
    public static final int ACTION_SEND_NOTIFY = 9;
    /**
     * Codes of the acknowledged command protocol the current record screen speaks
     * (BindRecordServiceActivity.submitServiceCommand/submitServiceFinish); start, pause and resume
     * share the plain codes above.
     */
    public static final int MSG_RECORD_FINISH = 5;
    public static final int MSG_RECORD_REQUEST_SNAPSHOT = 6;
    public static final int MSG_RECORD_COMMAND_ACK = 7;
    /**
     * Passed to the command server in the order start, pause, restart, finish, snapshot request,
     * ack.
     */
    public static final MessengerRecordingActionCodes ACTION_CODES = new MessengerRecordingActionCodes(
            MSG_RECORD_START, MSG_RECORD_PAUSE, MSG_RECORD_RESTART, MSG_RECORD_FINISH,
            MSG_RECORD_REQUEST_SNAPSHOT, MSG_RECORD_COMMAND_ACK);

    /**
     * A new random id is drawn for each service object and handed to the command server, so a
     * recreated service reports a different id.
     */
    private final String serviceInstanceId = UUID.randomUUID().toString();
    private MessengerRecordingCommandServer commandServer;
    /**
     * Incremented before each broadcast, so the first snapshot of a service object carries 1, the
     * next 2, and so on.
     */
    private long snapshotSequence;
    /**
     * Holds isPaused as it was when prepareToFinish ran, so cancelFinishPreparation can put it
     * back.
     */
    private boolean pausedBeforeFinish;

    private static final String CHANNEL_ID = "sixfoot_record_channel";

    // 每秒把静音播放器的音量重置为 0，保持服务存活
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // isDestroy is inherited; once it is set the runnable stops reposting itself and the
            // one-second loop ends.
            if(isDestroy) {
                return;
            }
            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.setVolume(0,0);
            }
            // Uses the handler field, so the loop may only start after onCreate has assigned it.
            handler.postDelayed(runnable,1000);
        }
    };
    private Handler handler;
    private MediaPlayer mediaPlayer;
    /**
     * Set only by the prepared listener; onStartCommand checks it because MediaPlayer.start is
     * illegal before preparation completes.
     */
    private boolean mediaPlayerPrepared;

    private final BroadcastReceiver mReceiver = new ScreenStateReceiver();

    /**
     * Handles the messages sent by bound clients
     */
    private static class IncomingHandler extends Handler {

        /**
         * Weak, so a Messenger binder held by clients does not keep a destroyed service reachable.
         */
        private final WeakReference<RecordService> serviceWeakReference;

        private IncomingHandler(WeakReference<RecordService> weakReference) {
            this.serviceWeakReference = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after the service has been collected are dropped.
            if(serviceWeakReference == null || serviceWeakReference.get() == null) {
                return;
            }

            RecordService runningService = serviceWeakReference.get();

            // Acknowledged protocol commands are applied by the command server; the service then
            // publishes its new state. Plain codes go on to the switch below.
            if (runningService.commandServer().handle(msg)) {
                runningService.broadcastCommandState();
                return;
            }

            // Start and restart both clear isPaused and pause sets it; each one calls stopSpeak.
            switch (msg.what) {
                case ACTION_SEND_NOTIFY:
                    runningService.sendBroadcastWithLocationIntent(null);
                    break;
                case MSG_RECORD_START:
                    runningService.isPaused = false;
                    runningService.stopSpeak();
                    break;
                case MSG_RECORD_PAUSE:
                    runningService.isPaused = true;
                    runningService.stopSpeak();
                    break;
                case MSG_RECORD_RESTART:
                    runningService.isPaused = false;
                    runningService.stopSpeak();
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Built when the service object is constructed, so the binder already exists when onCreate
     * runs.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler(new WeakReference<>(this)));

    @Override
    IBinder onBindService() {
        LogUtils.d("onBindService");
        return mMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("onCreate");
        // The silent player is set up before the foreground notification, the wake lock and the
        // receiver.
        initialMediaPlayerAndPlay();
        initialAndShowNotify();
        initialWakeLockAndAcquire();
        registerScreenOffReceiver();
        // onCreate runs on the main thread, so this Handler and the volume loop use the main
        // looper; the first check runs one second after creation.
        handler = new Handler();
        handler.postDelayed(runnable,1000);

        // 启动定位
        LocationHelper.INSTANCE.startLocation();

        TeamLocationSender.INSTANCE.autoSendMyLocation();
    }

    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyMgr;

    private PowerManager.WakeLock wakeLock;
    private void initialWakeLockAndAcquire() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if(pm == null) {
            return;
        }
        // A partial wake lock keeps the CPU running with the screen off; acquire with no timeout
        // holds it until onDestroy releases it.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,this.getClass().getSimpleName());
        wakeLock.acquire();
    }

    private void registerScreenOffReceiver() {
        IntentFilter mFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        // A failed registration is only printed, and the service carries on without the screen-off
        // receiver.
        try {
            registerReceiver(mReceiver, mFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialAndShowNotify() {
        mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        //创建跳转到记录页面的意图
        Intent mIntent = new Intent(this, RecordMainActivity.class);

        //创建一个有事务的意图堆栈
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        //把Intent中的Activity添加到意图任务栈中
        stackBuilder.addParentStack(RecordMainActivity.class);
        // The back stack is built from the parent that RecordMainActivity declares, so Back from
        // the opened screen goes to that parent.
        stackBuilder.addNextIntent(mIntent);

        //创建PendingIntent
        PendingIntent mPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        // Notification channels exist only from API 26; older systems ignore the channel id passed
        // to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,"sixfootRecordService", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // A null sound keeps the frequent distance updates of this notification silent.
            channel.setSound(null,null);

            mNotifyMgr.createNotificationChannel(channel);

            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(getString(R.string.recordServiceTitle))
                    .setContentText(getString(R.string.recordServiceSearching))
                    .setContentIntent(mPendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        } else {
            mBuilder = new NotificationCompat.Builder(this,CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.recordServiceTitle))
                    .setContentText(getString(R.string.recordServiceSearching));
        }

        // Set again so the pre-O branch, which leaves it out, also opens the record screen.
        mBuilder.setContentIntent(mPendingIntent);

        //发送通知
        mNotifyMgr.notify(R.mipmap.ic_launcher, mBuilder.build());
        this.startForeground(R.mipmap.ic_launcher, mBuilder.build());
    }

    private void initialMediaPlayerAndPlay() {
        mediaPlayer = new MediaPlayer();
        // A freshly created player is not playing, so this stop is skipped.
        if(mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        try {
            AssetFileDescriptor fileDescriptor = getAssets().openFd("voice/storm.mp3");
            LogUtils.d("fileDescriptor =" + fileDescriptor);
            if(fileDescriptor == null) {
                return ;
            }

            // An asset inside the APK is addressed by offset and length within the shared
            // descriptor, not by a path.
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // The descriptor can be closed once setDataSource has returned.
            fileDescriptor.close();
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0,0);
            // Playback starts only when asynchronous preparation finishes; the volume stays at
            // zero throughout.
            mediaPlayer.setOnPreparedListener(player -> {
                mediaPlayerPrepared = true;
                player.setVolume(0,0);
                player.start();
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("onBind");
        // The record screen binds with the isContinue extra as well: a continued recording it
        // only binds to (status 2) marks its new points as continued ones.
        if (intent != null) {
            // A missing extra sets isContinue to 0.
            isContinue = intent.getIntExtra("isContinue", 0);
        }

        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.d("onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtils.d("onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LogUtils.d("RecordService onStartCommand" );
        // With START_STICKY the system may restart the service with a null intent; the check keeps
        // the earlier isContinue in that case.
        if(intent != null) {
            isContinue = intent.getIntExtra("isContinue", 0);
            LogUtils.d("RecordService isContinue= " + isContinue);
        }

        // Restarts the silent track if it was prepared but has stopped.
        if(mediaPlayer != null && mediaPlayerPrepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.setVolume(0,0);
            mediaPlayer.start();
        }
        // Acquires the wake lock again if it is no longer held.
        if(wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        return START_STICKY;
    }

    /**
     * Built on first use, either by the first message in IncomingHandler or by
     * broadcastCommandState. recordingTrackId is read once here, so reassigning it later changes
     * neither the processor's id nor the session id.
     */
    private MessengerRecordingCommandServer commandServer() {
        if (commandServer == null) {
            RealmRecordingSessionStoreAdapter store = new RealmRecordingSessionStoreAdapter();
            RecordingCommandProcessor processor = new RecordingCommandProcessor(
                    recordingTrackId, store, System::currentTimeMillis, this);
            PersistedRecordingState persisted = store.currentState();
            // Maps the stored state: RECORDING and PAUSED keep their meaning, and any other value,
            // including null, starts the server as IDLE.
            RecordingCommandServiceState initialState = persisted == PersistedRecordingState.RECORDING
                    ? RecordingCommandServiceState.RECORDING
                    : persisted == PersistedRecordingState.PAUSED ? RecordingCommandServiceState.PAUSED
                    : RecordingCommandServiceState.IDLE;
            // Session id is "track-" plus the track id; for example, track id 42 gives "track-42".
            commandServer = new MessengerRecordingCommandServer(ACTION_CODES, "track-" + recordingTrackId,
                    serviceInstanceId, initialState,
                    command -> new RecordingCommandExecutionResult(processor.execute(command)));
        }
        return commandServer;
    }

    /**
     * Publishes the command state with the location-change action, as the current record screen
     * reads it (EXTRA_RECORDING_* extras, one rising sequence per service instance).
     */
    void broadcastCommandState() {
        MessengerRecordingServiceSnapshot snapshot = commandServer().snapshot();
        Intent intent = new Intent(BROAD_CAST_LOCATION_CHANGE)
                .putExtra("EXTRA_RECORDING_PROTOCOL_VERSION", snapshot.getProtocolVersion())
                .putExtra("EXTRA_RECORDING_SERVICE_INSTANCE_ID", snapshot.getServiceInstanceId())
                .putExtra("EXTRA_RECORDING_SESSION_ID", snapshot.getSessionId())
                .putExtra("EXTRA_RECORDING_SEQUENCE", ++snapshotSequence)
                .putExtra("EXTRA_RECORDING_STATE_VERSION", snapshot.getStateVersion())
                .putExtra("EXTRA_RECORDING_COMMAND_STATE", snapshot.getState().name())
                .putExtra("EXTRA_RECORDING_DUPLICATE_COMMAND_COUNT", snapshot.getDuplicateCommandCount())
                .putExtra("EXTRA_RECORDING_RECEIPT_PERSISTENCE_FAILURE_COUNT", snapshot.getReceiptPersistenceFailureCount());
        // The finish result is added only once the snapshot carries one.
        if (snapshot.getFinishResultCode() != null) {
            intent.putExtra("EXTRA_RECORDING_FINISH_RESULT", snapshot.getFinishResultCode().name());
        }
        sendBroadcast(intent);
    }

    @Override
    public void onStarted() {
        // The processor calls these effects; each one mirrors the new state in isPaused so that
        // location handling follows it.
        isPaused = false;
        stopSpeak();
    }

    @Override
    public void prepareToFinish() {
        // No point is added while the finish is written.
        pausedBeforeFinish = isPaused;
        isPaused = true;
    }

    @Override
    public void cancelFinishPreparation() {
        isPaused = pausedBeforeFinish;
    }

    @Override
    public void onPaused() {
        isPaused = true;
        stopSpeak();
    }

    @Override
    public void onResumed() {
        isPaused = false;
        stopSpeak();
    }

    @Override
    public void onFinished() {
        // Leaves isPaused as it is.
        stopSpeak();
    }

    @Override
    public void onSnapshotRequested() {
        // The state goes out once the command is handled (broadcastCommandState).
    }

    @Override
    public void onPostPersistenceEffectFailed(RecordingCommandType commandType, RuntimeException exception) {
        // The failure is only logged and not rethrown, so command handling continues.
        LogUtils.d("recording command effect failed: " + commandType + " " + exception);
    }

    @Override
    void onNewLocationAdded(TrackAnalysisUtilsV2 analysisUtilsV2) {
        // Both are null until initialAndShowNotify has run. Example: if formatDistanceKm returns
        // "3.25", the text becomes "距离：3.25 km".
        if (mBuilder != null && mNotifyMgr != null){
            String formatDistance = TrackDataFormater.formatDistanceKm(analysisUtilsV2.getAnalysisResult().distance);
            String Distance = String.format(Locale.getDefault(),"距离：%s km", formatDistance);
            mBuilder.setContentText(Distance);
            mNotifyMgr.notify(R.mipmap.ic_launcher, mBuilder.build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy");

        // Teardown runs in reverse of onCreate: team sending, receiver, location, wake lock,
        // notifications, player.
        TeamLocationSender.INSTANCE.stop();
        unregisterReceiver(mReceiver);

        // 停止定位
        LocationHelper.INSTANCE.stopLocation();

        if(wakeLock != null) {
            wakeLock.release();
        }
        if(mNotifyMgr != null) {
            // cancelAll removes every notification this app has posted, not only the recording
            // one.
            mNotifyMgr.cancelAll();
        }
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // Ends the app's whole process, including any other components running in it; nothing
        // after this line runs.
        Process.killProcess(Process.myPid());
    }
}
