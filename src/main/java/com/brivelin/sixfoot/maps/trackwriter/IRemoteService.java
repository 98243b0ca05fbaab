package com.brivelin.sixfoot.maps.trackwriter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What a client bound to TrackWriterService can do (binder interface in the layout AIDL generates;
 * the service runs in the app's process, so a client gets the local object).
 */
public interface IRemoteService extends IInterface {

	/** Re-requests GPS fixes with this interval (ms) and distance (m). */
	void reSetMinTimeMinDistance(long minTime, float minDistance) throws RemoteException;

	/** Registers cb; null asks the service to send the latest fix to every registered client. */
	void registerCallback(ITrackWriterCallback cb) throws RemoteException;

	void unregisterCallback(ITrackWriterCallback cb) throws RemoteException;

	abstract class Stub extends Binder implements IRemoteService {
		private static final String DESCRIPTOR = "com.brivelin.sixfoot.maps.trackwriter.IRemoteService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteService asInterface(IBinder obj) {
			return obj == null ? null : (IRemoteService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
