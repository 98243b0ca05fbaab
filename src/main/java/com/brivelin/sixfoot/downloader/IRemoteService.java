/*
 * Lets a bound client subscribe to download progress, unsubscribe, or stop the download from
 * another process. The service extends Stub. Its onTransact checks the token, turns the passed
 * binder back into an IDownloaderCallback through that interface's asInterface, and dispatches the
 * call. Clients get the local Stub or a Proxy from asInterface, and all three Proxy methods share
 * one call helper.
 */
package com.brivelin.sixfoot.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What a client bound to the tile download service can do (binder interface, as an AIDL compiler
 * would write it): follow the download with a callback, or stop it.
 */
public interface IRemoteService extends IInterface {

    void registerCallback(IDownloaderCallback callback) throws RemoteException;

    void unregisterCallback(IDownloaderCallback callback) throws RemoteException;

    void stopDownloadMap() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {
        private static final String DESCRIPTOR = "com.brivelin.sixfoot.downloader.IRemoteService";
        /**
         * Transaction codes are read per binder, so reusing the values of IDownloaderCallback does
         * not clash.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stopDownloadMap = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteService asInterface(final IBinder binder) {
            if (binder == null) return null;
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteService) return (IRemoteService) local;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder gives a null callback. A binder from another process comes
                    // back as a Proxy, through which the service later calls the client.
                    registerCallback(IDownloaderCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // For a client in another process, each transaction builds a new Proxy. The
                    // object passed here is therefore never the same object that registerCallback
                    // received.
                    unregisterCallback(IDownloaderCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopDownloadMap:
                    data.enforceInterface(DESCRIPTOR);
                    stopDownloadMap();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteService {
            private final IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * stopDownloadMap writes only the token, while the other two codes add the callback's
             * binder, or null for a null callback. This matches what onTransact reads for each
             * code. Both Parcels are recycled in finally, and readException rethrows what the
             * service reported.
             */
            private void call(final int code, final IDownloaderCallback callback) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code != TRANSACTION_stopDownloadMap) data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(final IDownloaderCallback callback) throws RemoteException {
                call(TRANSACTION_registerCallback, callback);
            }

            @Override
            public void unregisterCallback(final IDownloaderCallback callback) throws RemoteException {
                call(TRANSACTION_unregisterCallback, callback);
            }

            @Override
            public void stopDownloadMap() throws RemoteException {
                // The null is never written, because the helper skips the binder for this code.
                call(TRANSACTION_stopDownloadMap, null);
            }
        }
    }
}
