package com.brivelin.sixfoot.maps.trackwriter;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What TrackWriterService tells a bound client (binder interface in the layout AIDL generates; the
 * service runs in the app's process, so a client gets the local object).
 */
public interface ITrackWriterCallback extends IInterface {

	/** A fix was written to the track. */
	void newPointWrited(double latitude, double longitude) throws RemoteException;

	/** The latest fix, with the track's totals as extras (TrackWriterService.Constants keys); null before the first fix. */
	void resultTrackInfo(Location location) throws RemoteException;

	/** The fix interval (ms) and distance (m) were changed. */
	void reSetMinTimeMinDistance(long minTime, long minDistance) throws RemoteException;

	abstract class Stub extends Binder implements ITrackWriterCallback {
		private static final String DESCRIPTOR = "com.brivelin.sixfoot.maps.trackwriter.ITrackWriterCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ITrackWriterCallback asInterface(IBinder obj) {
			return obj == null ? null : (ITrackWriterCallback) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
