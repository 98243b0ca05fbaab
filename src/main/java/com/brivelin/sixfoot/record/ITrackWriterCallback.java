/*
 * Carries track-recording callbacks over Binder: the current track id, each written location and a
 * set of track statistics. Stub is the receiving side. asInterface returns the local object when
 * it is in the same process and otherwise wraps the binder in a Proxy, and onTransact unpacks each
 * call by transaction code and dispatches it. Proxy is the sending side: it writes the interface
 * token and the arguments in a fixed order and sends every call one-way. When transact returns
 * false, a process-wide default implementation set through setDefaultImpl receives the call
 * instead. Default ignores every call.
 */
package com.brivelin.sixfoot.record;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITrackWriterCallback extends IInterface {
    void recordingTrack(long trackID) throws RemoteException;

    void newPointWrote(Location loc) throws RemoteException;

    /**
     * Argument order is part of the wire format; Proxy gives the parameter names.
     */
    void onTrackStatUpdate(int i, double d, double d2, double d3, long j, long j2, double d4, double d5, double d6, double d7, double d8, double d9, double d10) throws RemoteException;

    abstract class Stub extends Binder implements ITrackWriterCallback {
        /**
         * These codes must match on both sides; changing one breaks calls between peers built with
         * different values.
         */
        static final int TRANSACTION_newPointWrote = 1;
        static final int TRANSACTION_onTrackStatUpdate = 2;
        static final int TRANSACTION_recordingTrack = 3;
        private static final String DESCRIPTOR = "com.brivelin.sixfoot.record.ITrackWriterCallback";

        public Stub() {
            // Registering this object lets queryLocalInterface with the same descriptor return it,
            // which asInterface relies on.
            this.attachInterface(this, "com.brivelin.sixfoot.record.ITrackWriterCallback");
        }

        public static ITrackWriterCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.brivelin.sixfoot.record.ITrackWriterCallback");
                // In the same process, calls are direct Java calls with no parceling; otherwise
                // they go through a Proxy.
                return (iin != null) && (iin instanceof ITrackWriterCallback) ? (ITrackWriterCallback) iin : new Stub.Proxy(obj);
            }
        }

        /**
         * Only the first non-null implementation is kept; later calls return false and change
         * nothing.
         */
        public static boolean setDefaultImpl(ITrackWriterCallback impl) {
            if ((Stub.Proxy.sDefaultImpl == null) && (impl != null)) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ITrackWriterCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case first checks the interface token, which enforceInterface rejects with a
         * SecurityException on mismatch. Unknown codes fall through to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_newPointWrote:
                    data.enforceInterface("com.brivelin.sixfoot.record.ITrackWriterCallback");
                    Location _arg0;
                    // A leading int flag tells whether a Location follows; 0 means null, mirroring
                    // Proxy.newPointWrote.
                    if (0 != data.readInt()) {
                        _arg0 = Location.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.newPointWrote(_arg0);
                    return true;
                case TRANSACTION_onTrackStatUpdate:
                    data.enforceInterface("com.brivelin.sixfoot.record.ITrackWriterCallback");
                    // Java evaluates arguments left to right, so the reads follow Proxy's write
                    // order: one int, three doubles, two longs, then seven doubles.
                    this.onTrackStatUpdate(data.readInt(), data.readDouble(), data.readDouble(), data.readDouble(), data.readLong(), data.readLong(), data.readDouble(), data.readDouble(), data.readDouble(), data.readDouble(), data.readDouble(), data.readDouble(), data.readDouble());
                    return true;
                case TRANSACTION_recordingTrack:
                    data.enforceInterface("com.brivelin.sixfoot.record.ITrackWriterCallback");
                    this.recordingTrack(data.readLong());
                    return true;
                // Answers descriptor queries with the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.brivelin.sixfoot.record.ITrackWriterCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITrackWriterCallback {
            /**
             * Static, so one default implementation is shared by every Proxy in the process.
             */
            public static ITrackWriterCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.brivelin.sixfoot.record.ITrackWriterCallback";
            }

            public void newPointWrote(Location loc) throws RemoteException {
                // The parcel is recycled in the finally block, even after the early return or an
                // exception.
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.brivelin.sixfoot.record.ITrackWriterCallback");
                    if (loc != null) {
                        _data.writeInt(1);
                        loc.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // FLAG_ONEWAY: the call returns without waiting. No reply parcel is passed,
                    // and exceptions thrown on the other side do not come back.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_newPointWrote, _data, null, IBinder.FLAG_ONEWAY);
                    // When transact reports false, the call goes to the default implementation if
                    // one is set; otherwise it is dropped without an error.
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().newPointWrote(loc);
                        return;
                    }
                } finally {
                    _data.recycle();
                }

            }

            public void onTrackStatUpdate(int trackType, double curSpeed, double distance, double ascent, long elapsedTime, long totalSeconds, double minElev, double maxElev, double minSpeed, double maxSpeed, double avgSpeed, double elevGain, double avgElevGain) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.brivelin.sixfoot.record.ITrackWriterCallback");
                    // The write order must match the reads in Stub.onTransact; swapping two
                    // doubles would pass the wrong values without any error.
                    _data.writeInt(trackType);
                    _data.writeDouble(curSpeed);
                    _data.writeDouble(distance);
                    _data.writeDouble(ascent);
                    _data.writeLong(elapsedTime);
                    _data.writeLong(totalSeconds);
                    _data.writeDouble(minElev);
                    _data.writeDouble(maxElev);
                    _data.writeDouble(minSpeed);
                    _data.writeDouble(maxSpeed);
                    _data.writeDouble(avgSpeed);
                    _data.writeDouble(elevGain);
                    _data.writeDouble(avgElevGain);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onTrackStatUpdate, _data, null, IBinder.FLAG_ONEWAY);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().onTrackStatUpdate(trackType, curSpeed, distance, ascent, elapsedTime, totalSeconds, minElev, maxElev, minSpeed, maxSpeed, avgSpeed, elevGain, avgElevGain);
                        return;
                    }
                } finally {
                    _data.recycle();
                }

            }

            public void recordingTrack(long trackId) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.brivelin.sixfoot.record.ITrackWriterCallback");
                    _data.writeLong(trackId);
                    // The same one-way send and default fallback apply as in newPointWrote.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_recordingTrack, _data, null, IBinder.FLAG_ONEWAY);
                    if ((!_status) && (Stub.getDefaultImpl() != null)) {
                        Stub.getDefaultImpl().recordingTrack(trackId);
                        return;
                    }
                } finally {
                    _data.recycle();
                }

            }
        }
    }

    /**
     * Each method ignores its arguments, and asBinder returns null.
     */
    class Default implements ITrackWriterCallback {
        public IBinder asBinder() {
            return null;
        }

        public void recordingTrack(long trackId) throws RemoteException {
        }

        public void newPointWrote(Location loc) throws RemoteException {
        }

        public void onTrackStatUpdate(int trackType, double curSpeed, double distance, double ascent, long elapsedTime, long totalSeconds, double minElev, double maxElev, double minSpeed, double maxSpeed, double avgSpeed, double elevGain, double avgElevGain) throws RemoteException {
        }
    }
}
