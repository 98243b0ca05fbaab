/*
 * Connects MapTileDownloadPreviewActivity to the remote download service. On connect it stores the
 * IRemoteService proxy in the activity and registers the activity's downloaderCallback; on
 * disconnect it clears that reference.
 */
package com.brivelin.sixfoot.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.brivelin.sixfoot.downloader.IRemoteService;

class PreviewServiceConnection implements ServiceConnection {

    final MapTileDownloadPreviewActivity activity;

    PreviewServiceConnection(MapTileDownloadPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.remoteService = IRemoteService.Stub.asInterface(service);
        try {
            // Registration comes right after the proxy is stored so that progress callbacks reach
            // the preview. If it throws RemoteException, the trace is printed and the proxy stays
            // set with no callback registered.
            activity.remoteService.registerCallback(activity.downloaderCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // After the connection is lost, remoteService stays null until the next
        // onServiceConnected.
        activity.remoteService = null;
    }
}
