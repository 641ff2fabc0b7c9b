/*
 * Defines a Binder callback that delivers location updates and autonomy state changes across
 * processes, together with the Stub and Proxy that carry these calls. A holder of an IBinder calls
 * Stub.asInterface and gets either the local object itself or a Proxy. Each Proxy method writes
 * the interface token and its arguments into a Parcel, sends them with a transaction code and
 * blocks until the reply arrives, then rethrows any remote exception. On the receiving side,
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the
 * implementing subclass.
 */
package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

/**
 * <p>This class use for callback map matching location data.</p>
 * <p>Map matching:MapMatchingLocation</p>
 */
public interface ILocationCallback extends android.os.IInterface {
    /**
     * Observer of ILocationCallback,
     * use for callback map matching location data.<br/>
     *
     * <p>Take Location changes as the opportunity to notify the observer.</p>
     * @param info Location data. -- structure is in {@link DRLocationInfo}
     * @throws android.os.RemoteException if the remotecalling gets interruption.
     */
    public void updateLocation(jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.DRLocationInfo info) throws android.os.RemoteException;

    /**
     * Observer of ILocationCallback.<br/>
     *
     * <p>When the autonomy state changes, notify the observer.</p>
     * @param state The state of the autonomy.
     * @throws android.os.RemoteException if the remotecalling gets interruption.
     */
    public void AutonomyStatechange(int state) throws android.os.RemoteException;

    /** Default implementation that does nothing. */
    public static class Default implements jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.ILocationCallback
    {
        /**
         * Both callbacks ignore their input, so this class can serve as the no-op fallback
         * registered through setDefaultImpl.
         */
        @Override public void updateLocation(jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.DRLocationInfo info) throws android.os.RemoteException
        {
        }
        @Override public void AutonomyStatechange(int state) throws android.os.RemoteException
        {
        }
        /**
         * A null binder means a Default instance can only be used in-process, never sent over
         * Binder.
         */
        @Override public android.os.IBinder asBinder()
        {
            return null;
        }
    }

    /** Abstract class of Stub*/
    public static abstract class Stub extends android.os.Binder implements jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.ILocationCallback
    {
        /**
         * Interface token that Proxy writes first and onTransact checks with enforceInterface,
         * which throws SecurityException when the two strings differ.
         */
        private static final java.lang.String DESCRIPTOR = "jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.ILocationCallback";
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            // attachInterface makes queryLocalInterface on this Binder return this object, and
            // asInterface relies on that to skip a Proxy for same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.ILocationCallback interface,
         * generating a proxy if needed.
         */
        public static jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.ILocationCallback asInterface(android.os.IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // A local hit means caller and implementation share a process, so calls run directly
            // without marshalling; otherwise a Proxy wraps the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.ILocationCallback))) {
                return ((jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.ILocationCallback)iin);
            }
            return new jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.ILocationCallback.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                // Descriptor queries are answered with the token without enforcing it, because
                // they carry no interface token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_updateLocation:
                {
                    data.enforceInterface(DESCRIPTOR);
                    jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.DRLocationInfo _arg0;
                    // A leading int marks whether an object follows: non-zero means a
                    // DRLocationInfo is rebuilt by its CREATOR, and zero means null. This mirrors
                    // the 1 or 0 written by Proxy.updateLocation.
                    if ((0!=data.readInt())) {
                        _arg0 = jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.DRLocationInfo.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    this.updateLocation(_arg0);
                    // writeNoException marks a normal return, and Proxy's readException reads this
                    // marker or rethrows an exception recorded in its place.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_AutonomyStatechange:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.AutonomyStatechange(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unrecognized codes go to Binder's own handling, which returns false for codes it
            // does not know.
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.ILocationCallback
        {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public void updateLocation(jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.DRLocationInfo info) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The presence marker has to come before the object body so onTransact knows
                    // whether to read one.
                    if ((info!=null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_updateLocation, _data, _reply, 0);
                    // If transact returns false, the remote did not handle the code; the
                    // registered default implementation, if any, then takes the call locally and
                    // the reply is not read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().updateLocation(info);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    // Parcels taken from obtain return to the pool here even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void AutonomyStatechange(int state) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_AutonomyStatechange, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().AutonomyStatechange(state);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Process-wide fallback shared by every Proxy instance and written only through
             * setDefaultImpl.
             */
            public static jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.ILocationCallback sDefaultImpl;
        }
        /**
         * Codes are fixed offsets from FIRST_CALL_TRANSACTION, and both sides switch on them, so
         * caller and callee must agree on each method's offset.
         */
        static final int TRANSACTION_updateLocation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_AutonomyStatechange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        public static boolean setDefaultImpl(jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.ILocationCallback impl) {
            // Keeps only the first non-null implementation; null, or any later call, returns false
            // and leaves the stored value unchanged.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.ILocationCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }
}
