/*
 * Lets the download service report progress to a client in another process. A client subclasses
 * Stub to receive the calls, and onTransact unpacks each incoming Parcel in the order the Proxy
 * wrote it. A service that holds only an IBinder calls asInterface, which gives the local Stub
 * when both sides share a process and a Proxy otherwise. Sender and receiver must agree on each
 * method's transaction code and on the order of its arguments.
 */
package com.brivelin.sixfoot.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the tile download service calls on its bound clients (binder interface, as an AIDL
 * compiler would write it: a Stub the client implements, a Proxy for calls across processes).
 */
public interface IDownloaderCallback extends IInterface {

    /**
     * The arguments travel in declaration order, with the long and the two strings between the
     * ints. Any reordering here must be mirrored in both Proxy.downloadStart and the matching case
     * of onTransact.
     */
    void downloadStart(int tileCountTotal, int tileCount, int errorCount, long startTime, String mapTitle,
                       String mapId, int zoom, int latitude1E6, int longitude1E6, int latitude2E6, int longitude2E6)
            throws RemoteException;

    void downloadTileDone(int tileCountTotal, int tileCount, int errorCount, int x, int y, int z) throws RemoteException;

    void downloadDone() throws RemoteException;

    abstract class Stub extends Binder implements IDownloaderCallback {
        private static final String DESCRIPTOR = "com.brivelin.sixfoot.downloader.IDownloaderCallback";
        /**
         * Codes start at FIRST_CALL_TRANSACTION, so they stay clear of system codes such as
         * INTERFACE_TRANSACTION.
         */
        static final int TRANSACTION_downloadStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_downloadTileDone = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_downloadDone = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Attaching under DESCRIPTOR is what lets queryLocalInterface in asInterface return
            // this object within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloaderCallback asInterface(final IBinder binder) {
            if (binder == null) return null;
            // For a binder from another process this gives null, so the binder is wrapped in a new
            // Proxy.
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloaderCallback) return (IDownloaderCallback) local;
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
                case TRANSACTION_downloadStart:
                    // Checks the token that Proxy.start wrote before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads consume the Parcel in
                    // the order they were written: three ints, a long, two strings, then five
                    // ints.
                    downloadStart(data.readInt(), data.readInt(), data.readInt(), data.readLong(), data.readString(),
                            data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    // Marks the reply as successful, so the caller's readException returns without
                    // throwing.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_downloadTileDone:
                    data.enforceInterface(DESCRIPTOR);
                    downloadTileDone(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_downloadDone:
                    data.enforceInterface(DESCRIPTOR);
                    downloadDone();
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed here go to Binder, which handles the remaining system
                    // transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDownloaderCallback {
            private final IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Flags 0 make the call blocking and two-way. readException rethrows any exception the
             * receiver wrote into the reply. Both Parcels are recycled in finally, so data must
             * not be touched after this call; each sender takes a fresh one from start.
             */
            private void call(final int code, final Parcel data) throws RemoteException {
                final Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Every outgoing Parcel starts with the interface token that the receiver's onTransact
             * checks.
             */
            private static Parcel start() {
                final Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void downloadStart(final int tileCountTotal, final int tileCount, final int errorCount, final long startTime,
                                      final String mapTitle, final String mapId, final int zoom, final int latitude1E6,
                                      final int longitude1E6, final int latitude2E6, final int longitude2E6) throws RemoteException {
                final Parcel data = start();
                data.writeInt(tileCountTotal);
                data.writeInt(tileCount);
                data.writeInt(errorCount);
                data.writeLong(startTime);
                data.writeString(mapTitle);
                data.writeString(mapId);
                data.writeInt(zoom);
                data.writeInt(latitude1E6);
                data.writeInt(longitude1E6);
                data.writeInt(latitude2E6);
                data.writeInt(longitude2E6);
                call(TRANSACTION_downloadStart, data);
            }

            @Override
            public void downloadTileDone(final int tileCountTotal, final int tileCount, final int errorCount, final int x,
                                         final int y, final int z) throws RemoteException {
                final Parcel data = start();
                data.writeInt(tileCountTotal);
                data.writeInt(tileCount);
                data.writeInt(errorCount);
                data.writeInt(x);
                data.writeInt(y);
                data.writeInt(z);
                call(TRANSACTION_downloadTileDone, data);
            }

            @Override
            public void downloadDone() throws RemoteException {
                // downloadDone has no arguments, so the Parcel holds only the token.
                call(TRANSACTION_downloadDone, start());
            }
        }
    }
}
