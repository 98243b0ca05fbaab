/*
 * Collects log lines in memory and forwards them in batches to LogService through a bound
 * Messenger. log enqueues a line, and once ten or more lines are waiting it schedules sendLogs,
 * which runs on one background thread and drains the whole queue into a single message. Until
 * startLogService has bound and onServiceConnected has run, lines only accumulate up to the 2000
 * cap, and connecting flushes any backlog.
 */
package com.brivelin.sixfootPro.immortal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class LogClient {

    private final LinkedBlockingQueue<String> logQueue = new LinkedBlockingQueue<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Null until onServiceConnected and again after a disconnect or stopLogService; it is written
     * from the connection callbacks and read on the executor thread.
     */
    private Messenger messenger;
    
    private final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            messenger = new Messenger(service);
            // 连接成功后，立即把积压日志发走
            if (!logQueue.isEmpty()) sendLogs();
        }

        public void onServiceDisconnected(ComponentName name) {
            messenger = null;
        }
    };

    private void sendLogs() {
        executor.execute(() -> {
            // Read once into a local so a disconnect between the check and the send cannot null it
            // midway.
            Messenger target = messenger;
            // Returning before drainTo leaves the lines queued for the next connection or send.
            if (target == null) return;

            ArrayList<String> logs = new ArrayList<>();
            logQueue.drainTo(logs);
            if(logs.isEmpty()) return;
            
            try {
                Message msg = Message.obtain(null, 1);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("logs", logs);
                msg.setData(bundle);
                target.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("LogClient", "[sendLogs] error: "  + e.getMessage());
            }
        });
    }

    public void log(String tag, String msg) {
        // 队列上限保护：超过 2000 条时丢弃最旧的日志
        while (logQueue.size() >= 2000) {
            logQueue.poll();
        }

        logQueue.offer(tag + " : " + msg);

        // 积压满 10 条主动发一次车
        if (logQueue.size() >= 10) {
            sendLogs();
        }
    }

    public void startLogService(Context context) {
        Intent intent = new Intent(context, LogService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void stopLogService(Context context) {
        context.unbindService(connection);
        messenger = null;
    }
}
