// Stand-in for the AIGlass device service interface (com.aiglass.api.service, the AIDL of a
// glasses device, not available): register a callback, send data to the glasses, ask their state.
// Written as an AIDL interface would be generated; no such service is installed here, so binding
// to it fails and the app's own "no service" path runs.
package com.aiglass.api.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGlassService extends IInterface {
    void registerCallback(String packageName, IGlassServiceCallback callback) throws RemoteException;

    void unregisterCallback(String packageName, IGlassServiceCallback callback) throws RemoteException;

    int sendDate2Peer(String packageName, String data) throws RemoteException;

    int getState() throws RemoteException;

    abstract class Stub extends Binder implements IGlassService {
        private static final String DESCRIPTOR = "com.aiglass.api.service.IGlassService";
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendDate2Peer = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGlassService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGlassService) return (IGlassService) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(data.readString(), IGlassServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(data.readString(), IGlassServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendDate2Peer: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = sendDate2Peer(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getState: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGlassService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code, String first, Object second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null first argument, or a second that is neither a String nor a callback
                    // (null included), adds nothing to the parcel, while generated AIDL proxies
                    // write a null string or a null binder in that place.
                    if (first != null) data.writeString(first);
                    if (second instanceof String) data.writeString((String) second);
                    if (second instanceof IGlassServiceCallback) data.writeStrongBinder(((IGlassServiceCallback) second).asBinder());
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(String packageName, IGlassServiceCallback callback) throws RemoteException {
                call(TRANSACTION_registerCallback, packageName, callback).recycle();
            }

            @Override
            public void unregisterCallback(String packageName, IGlassServiceCallback callback) throws RemoteException {
                call(TRANSACTION_unregisterCallback, packageName, callback).recycle();
            }

            @Override
            public int sendDate2Peer(String packageName, String value) throws RemoteException {
                Parcel reply = call(TRANSACTION_sendDate2Peer, packageName, value);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public int getState() throws RemoteException {
                Parcel reply = call(TRANSACTION_getState, null, null);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }
        }
    }
}
