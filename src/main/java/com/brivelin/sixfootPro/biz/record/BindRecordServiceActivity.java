/*
 * Base activity for recording screens that starts, binds to and stops RecordService, and keeps it
 * alive through a periodic JobScheduler job. The expected order is: startRecord schedules the job,
 * starts the service and binds; stopRecord cancels the jobs, unbinds and stops the service;
 * releaseRecordingSession runs when the screen goes away. Commands reach the service in two ways.
 * sendMessage sends raw Messenger messages only while bound. The command coordinator carries
 * acknowledged commands, and its acks, timeouts and state-settled results arrive at overridable
 * on* hooks. The connection callbacks share isBound and serviceMessenger with these methods and
 * tell the coordinator each time the connection comes or goes.
 */
package com.brivelin.sixfootPro.biz.record;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.utils.LogX;
import com.brivelin.sixfootPro.immortal.ImmortalJobService;
import com.brivelin.sixfootPro.immortal.RecordService;
import com.brivelin.v2.recording.protocol.RecordingCommandAck;
import com.brivelin.v2.recording.protocol.RecordingCommandServiceState;
import com.brivelin.v2.recording.protocol.RecordingCommandType;
import com.brivelin.v2.recording.protocol.RecordingFinishRequest;
import com.brivelin.v2.recording.transport.MessengerCoordinatorSubmitResult;
import com.brivelin.v2.recording.transport.MessengerRecordingCommandCoordinator;
import com.brivelin.v2.recording.transport.MessengerRecordingCommandOutcomeListener;
import com.brivelin.v2.recording.transport.MessengerRecordingCoordinatorSnapshot;
import com.brivelin.v2.recording.transport.RecordingCommandResolvedBySnapshot;
import com.brivelin.v2.recording.transport.RecordingCommandSnapshotResolutionReason;

/**
 * 绑定记录服务Activity
 */
public class BindRecordServiceActivity extends BaseActivity {

    public static final String TAG = "BindRecordServiceActivity";

    /**
     * JOB轮训间距
     */
    public static final int JOB_PERIOD = 2000;
    /**
     * JOB_ID
     */
    public static final int JOB_ID = 6;


    /**
     * Read at the moment startRecord or bindRecordService runs, so it must be set before them; it
     * is sent as the int extra "isContinue".
     */
    public int continueRecord = 0;

    /**
     * True from onServiceConnected until the next unbind or disconnect; sendMessage drops messages
     * while it is false.
     */
    boolean isBound;


    /**
     * Set from the binder on connect and cleared on disconnect; sendMessage uses it only while
     * isBound is true.
     */
    Messenger serviceMessenger = null;

    /**
     * Acknowledged commands to the record service (current record screen); acks and timeouts come
     * back through the on* hooks below.
     */
    private final MessengerRecordingCommandCoordinator commandCoordinator =
            MessengerRecordingCommandCoordinator.create(RecordService.ACTION_CODES);

    {
        // Routes the coordinator's acks and ack timeouts to onRecordingCommandAck and
        // onCommandAckTimeout; releaseRecordingSession removes this listener again.
        commandCoordinator.setOutcomeListener(new MessengerRecordingCommandOutcomeListener() {
            @Override
            public void onAcknowledged(RecordingCommandType commandType, RecordingCommandAck ack) {
                onRecordingCommandAck(commandType, ack);
            }

            @Override
            public void onAckTimedOut(RecordingCommandType commandType, String commandId) {
                onCommandAckTimeout(commandType, commandId);
            }
        });
    }

    private final ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The coordinator gets the same binder so commands waiting for the connection can go
            // out. Message 9 is sent only after isBound is set, because sendMessage drops
            // everything while unbound.
            serviceMessenger = new Messenger(service);
            isBound = true;
            commandCoordinator.onConnected(service);
            // notify the service that the activity is bound
            sendMessage(9);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Android calls this when the service dies or the connection breaks, not on
            // unbindService. Clearing state here keeps sendMessage from using a dead Messenger.
            serviceMessenger = null;
            isBound = false;
            commandCoordinator.onDisconnected();
        }
    };


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Leaves the service running but drops this screen's connection and tells the coordinator
        // it is gone. onResume does not bind again, so a later bindRecordService call is needed to
        // reconnect.
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
            commandCoordinator.onDisconnected();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }


    /**
     * 开始记录
     */
    protected void startRecord()
    {
        LogX.d(TAG, "开始记录");
        // Order: schedule the periodic job, start the service, then bind. Because the service was
        // started first, unbinding later does not destroy it.
        ComponentName componentName = new ComponentName(this, ImmortalJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, componentName);
        //间隔
        builder.setPeriodic(JOB_PERIOD);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setPersisted(true);
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());

        Intent it = new Intent(this, RecordService.class);
        //继续记录
        it.putExtra("isContinue", continueRecord);
        // From Android O, startForegroundService is used because a plain startService from the
        // background is restricted there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(it);
        } else {
            startService(it);
        }

        bindRecordService();
    }

    protected void bindRecordService()
    {
        Intent it = new Intent(this, RecordService.class);
        try {
            it.putExtra("isContinue", continueRecord);
            // BIND_AUTO_CREATE creates the service if it is not running. Any exception is only
            // printed, leaving isBound false.
            bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束记录
     */
    protected void stopRecord()
    {
        LogX.d(TAG, "结束记录");
        //服务不进行保活
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // cancelAll removes every job this app has scheduled, not only JOB_ID.
        jobScheduler.cancelAll();

        // isBound is cleared here by hand because unbindService does not trigger
        // onServiceDisconnected.
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
            commandCoordinator.onDisconnected();
        }
        stopService(new Intent(this, RecordService.class));
    }

    protected void sendMessage(int cmd)
    {
        if (!isBound) {
            return;
        }
        // what is cmd, arg1 and arg2 are zero, and there is no replyTo, so the service cannot
        // answer through this message. A RemoteException is printed and the command is lost.
        Message msg = Message.obtain(null, cmd, 0, 0);
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends START, PAUSE, RESUME or REQUEST_SNAPSHOT by its message code; it waits for the service
     * connection when not bound yet.
     */
    protected MessengerCoordinatorSubmitResult submitServiceCommand(int commandCode)
    {
        return commandCoordinator.submitMessageCode(commandCode);
    }

    protected MessengerCoordinatorSubmitResult submitServiceFinish(long trackId, long durationSeconds, boolean isContinue)
    {
        // Wraps the finish arguments in a RecordingFinishRequest and submits it under
        // RecordService.MSG_RECORD_FINISH instead of a bare message code.
        return commandCoordinator.submitFinish(RecordService.MSG_RECORD_FINISH,
                new RecordingFinishRequest(trackId, durationSeconds, isContinue));
    }

    protected MessengerRecordingCoordinatorSnapshot getCoordinatorSnapshot()
    {
        return commandCoordinator.snapshot();
    }

    /**
     * The service's published state settles the commands it answers; each one settled is reported
     * through onRecordingCommandSnapshotResolved.
     */
    protected void onCommandStateChanged(String serviceInstanceId, String sessionId, long stateVersion,
                                         RecordingCommandServiceState state)
    {
        // state must not be null, since state.name() is read after the loop. onPhaseChanged fires
        // every time, even when no command was settled.
        for (RecordingCommandResolvedBySnapshot resolved
                : commandCoordinator.onAuthoritativeSnapshot(serviceInstanceId, sessionId, stateVersion, state)) {
            onRecordingCommandSnapshotResolved(resolved.getType(), resolved.getReason(), state);
        }
        onPhaseChanged(state.name(), System.currentTimeMillis());
    }

    /**
     * Default hooks only log; subclasses can override them to react to acks, settlements and
     * timeouts.
     */
    protected void onRecordingCommandAck(RecordingCommandType type, RecordingCommandAck ack)
    {
        LogX.d(TAG, "command ack " + type + " accepted=" + ack.getAccepted());
    }

    protected void onRecordingCommandSnapshotResolved(RecordingCommandType type,
                                                      RecordingCommandSnapshotResolutionReason reason,
                                                      RecordingCommandServiceState state)
    {
        LogX.d(TAG, "command " + type + " settled by state " + state + ": " + reason);
    }

    protected void onCommandAckTimeout(RecordingCommandType type, String commandId)
    {
        LogX.d(TAG, "command ack timeout " + type);
    }

    protected void onRecordingTick(int distance, long duration)
    {
    }

    /**
     * Empty by default; onCommandStateChanged passes the state's enum name and the current
     * wall-clock time in milliseconds.
     */
    protected void onPhaseChanged(String phase, long time)
    {
    }

    /**
     * Lets go of the service connection and the command coordinator when the screen goes away.
     */
    protected void releaseRecordingSession()
    {
        // Unlike onPause, this tells the coordinator of the disconnect even when not bound. It
        // also removes the listener, so later acks or timeouts no longer reach the on* hooks.
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
        commandCoordinator.onDisconnected();
        commandCoordinator.setOutcomeListener(null);
    }
}
