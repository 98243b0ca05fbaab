/*
 * Hosts one AlfaView for the service's lifetime and turns the "cmd" extra of each start intent
 * into an AlfaView command. Destroying the service or removing its task sends DISCONNECT. Clients
 * can only start it, not bind to it.
 */
package com.soldevio.alfaview.lib;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

@SuppressLint("NewApi")
public class AlfaViewService extends Service {

    /**
     * 操作服务命令
     */
    public static final String CMD = "cmd";

    /**
     * 操作服务（链接）
     */
    public static final String CONNECT = "connect";

    /**
     * 操作服务（断开）
     */
    public static final String DISCONNECT = "disconnect";

    private AlfaView mAlfaView;

    @Override
    public void onCreate() {
        super.onCreate();
        mAlfaView = new AlfaView(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            String ret = intent.getStringExtra(CMD);
            Log.e("AlfaViewService", "" + ret);


            mAlfaView.execute(ret);


        }
        // Returns Service's default start mode, which can make the system restart the service with
        // a null intent after a kill. The null check above skips that intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding and stops the heartbeat before the reference is dropped.
        mAlfaView.execute(DISCONNECT);
        mAlfaView = null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        mAlfaView.execute(DISCONNECT);
    }
}
