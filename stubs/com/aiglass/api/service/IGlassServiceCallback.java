// Stand-in for the AIGlass device service's callback interface (com.aiglass.api.service, the AIDL
// of a glasses device, not available): the device sends data to the app through it. Written as an
// AIDL interface would be generated: a Stub to implement and a Proxy for a remote one.
package com.aiglass.api.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGlassServiceCallback extends IInterface {
    void sendDate2Client(String data) throws RemoteException;

    abstract class Stub extends Binder implements IGlassServiceCallback {
        private static final String DESCRIPTOR = "com.aiglass.api.service.IGlassServiceCallback";
        static final int TRANSACTION_sendDate2Client = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGlassServiceCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGlassServiceCallback) return (IGlassServiceCallback) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_sendDate2Client) {
                data.enforceInterface(DESCRIPTOR);
                sendDate2Client(data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGlassServiceCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void sendDate2Client(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(value);
                    mRemote.transact(TRANSACTION_sendDate2Client, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
