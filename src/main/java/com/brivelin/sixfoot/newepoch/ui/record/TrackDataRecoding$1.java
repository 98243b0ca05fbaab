/*
 * Service connection for the track-writer service. On connect it wraps the binder as
 * IRemoteService, stores it on the activity and registers the activity's callback. On disconnect
 * it clears the stored reference.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.brivelin.sixfoot.maps.trackwriter.IRemoteService;

class TrackDataRecoding$1 implements ServiceConnection {
    final TrackDataRecoding recoding;

    TrackDataRecoding$1(TrackDataRecoding recoding) {
        this.recoding = recoding;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        this.recoding.remoteService = IRemoteService.Stub.asInterface(service);
        try {
            // 向服务注册回调方法
            this.recoding.remoteService.registerCallback(this.recoding.callback);
        } catch (RemoteException e) {
            // A RemoteException from registration is only printed. remoteService stays assigned
            // even though the callback was not registered.
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After this runs, code that uses remoteService has to handle null again.
        this.recoding.remoteService = null;
    }
}
