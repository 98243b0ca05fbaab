/*
 * Callback stub passed to the track-writer service. It accepts all three notifications and ignores
 * them, so nothing reaches the activity's handler through this object.
 */
package com.brivelin.sixfoot.newepoch.ui.record;

import android.location.Location;
import android.os.RemoteException;

import com.brivelin.sixfoot.maps.trackwriter.ITrackWriterCallback;

class TrackDataRecoding$2 extends ITrackWriterCallback.Stub {
    final TrackDataRecoding recoding;

    TrackDataRecoding$2(TrackDataRecoding recoding) {
        this.recoding = recoding;
    }

    @Override
    public void newPointWrited(double latitude, double longitude) {
    }

    @Override
    public void reSetMinTimeMinDistance(long minTime, long minDistance) throws RemoteException {
    }

    @Override
    public void resultTrackInfo(Location point) throws RemoteException {
    }
}
