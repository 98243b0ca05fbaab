/*
 * Writes a timestamped line to a log file for each Service lifecycle callback it overrides, after
 * calling the base implementation, except in onBind, which logs and then returns the binder from
 * the subclass's onBindService.
 */
package com.brivelin.sixfootPro.immortal;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivelin.sixfootPro.utils.FileLogUtils;

/**
 * Description: 把Service的生命周期回调写入日志文件
 */
public abstract class LogService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FileLogUtils.writeWithTime("onCreate");
    }

    /**
     * Subclasses supply the binder; onBind logs before delegating to it.
     */
    abstract IBinder onBindService();

    @Override
    public IBinder onBind(Intent intent) {
        FileLogUtils.writeWithTime("onBind");
        return onBindService();
    }

    /**
     * This is the Context method, so it logs when this service unbinds a connection it made, not
     * when clients unbind from it.
     */
    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        FileLogUtils.writeWithTime("unbindService");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FileLogUtils.writeWithTime("");
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileLogUtils.writeWithTime("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The level is one of the platform's trim-memory constants.
        FileLogUtils.writeWithTime("onTrimMemory level:" + level);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        FileLogUtils.writeWithTime("onRebind");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogUtils.writeWithTime("onDestroy");
    }
}
