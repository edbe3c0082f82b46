/*
 * Defines a Binder interface with calls for key-down and key-up events and window focus changes,
 * plus calls to register or clear an IIMEInjectCallback that the receiving side can call back on.
 * It follows the same pattern as IIMEInjectCallback. Stub.asInterface returns a local object or a
 * Proxy; the Proxy writes a token, a transaction code and the arguments into a Parcel, and
 * onTransact on the receiving side reads them back in the same order and calls the concrete
 * method. KeyEvents travel behind a presence flag, so null can be sent. The callback travels as a
 * binder that the receiver wraps again with IIMEInjectCallback.Stub.asInterface, and a
 * once-settable static default answers calls the remote end does not handle.
 */
package com.obrovik.injector.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

public interface IKeyEventNotification extends IInterface {

    boolean onKeyDown(final int keyCode, final KeyEvent event) throws RemoteException;

    boolean onKeyUp(final int keyCode, final KeyEvent event) throws RemoteException;

    void registerCallback(final IIMEInjectCallback callback) throws RemoteException;

    void unregisterCallback() throws RemoteException;

    void dispatchWindowFocusChanged(final boolean hasFocus, final boolean inTouchMode) throws RemoteException;

    abstract class Stub extends Binder implements IKeyEventNotification {

        /**
         * Used both as the token checked by enforceInterface and as the local lookup key. It
         * differs from the callback interface's descriptor, so a parcel written for one interface
         * fails the check in the other.
         */
        final static private String DESCRIPTOR = "com.obrovik.injector.aidl.IKeyEventNotification";

        /**
         * Codes run from FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 4 in declaration
         * order. IIMEInjectCallback uses the same numbers, and each Stub dispatches only its own
         * set.
         */
        final static int TRANSACTION_onKeyDown = (FIRST_CALL_TRANSACTION + 0x00);
        final static int TRANSACTION_onKeyUp = (FIRST_CALL_TRANSACTION + 0x01);
        final static int TRANSACTION_registerCallback = (FIRST_CALL_TRANSACTION + 0x02);
        final static int TRANSACTION_unregisterCallback = (FIRST_CALL_TRANSACTION + 0x03);
        final static int TRANSACTION_dispatchWindowFocusChanged = (FIRST_CALL_TRANSACTION + 0x04);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for a null binder and the same-process object when queryLocalInterface finds
         * one. Otherwise it wraps the binder in a new Proxy.
         */
        public static IKeyEventNotification asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            final IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof IKeyEventNotification) {
                return (IKeyEventNotification) iIn;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {

            switch (code) {

                // Descriptor query: answered without reading a token or calling a method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onKeyDown: {
                    // Throws before any argument is read if the caller's token is not this
                    // interface's descriptor.
                    data.enforceInterface(DESCRIPTOR);

                    final int keyCode = data.readInt();
                    final KeyEvent event;
                    // Flag 1 means a KeyEvent follows the key code. Flag 0 means the caller passed
                    // null, and the event handed to onKeyDown is then null.
                    if (data.readInt() != 0) {
                        event = KeyEvent.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }

                    final boolean result = this.onKeyDown(keyCode, event);

                    reply.writeNoException();
                    // The boolean result goes back as 1 or 0; the Proxy reads any non-zero value
                    // as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_onKeyUp: {
                    data.enforceInterface(DESCRIPTOR);

                    final int keyCode = data.readInt();
                    final KeyEvent event;
                    if (data.readInt() != 0) {
                        event = KeyEvent.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }

                    final boolean result = this.onKeyUp(keyCode, event);

                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields null, a local object or a remote reference.
                    // asInterface turns these into null, the caller's own Stub, or an
                    // IIMEInjectCallback proxy, through which the implementation can call
                    // commitText and the other callback methods.
                    final IIMEInjectCallback callback = IIMEInjectCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments follow the token; the reply carries only the exception header.
                    this.unregisterCallback();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_dispatchWindowFocusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two ints arrive in order, hasFocus then inTouchMode, matching the Proxy's
                    // writes; reversing the order on one side would swap the two flags.
                    final boolean hasFocus = data.readInt() != 0;
                    final boolean inTouchMode = data.readInt() != 0;
                    this.dispatchWindowFocusChanged(hasFocus, inTouchMode);
                    reply.writeNoException();
                    return true;
                }
            }

            // Unhandled codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IKeyEventNotification {

            /**
             * Every transact goes through this binder, which asBinder also returns.
             */
            private IBinder mRemote;

            // This is remote instance
            Proxy(final IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public boolean onKeyDown(final int keyCode, final KeyEvent event) throws RemoteException {
                // Both parcels are pooled and returned by recycle in finally, on normal return,
                // default-implementation return or exception.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(keyCode);
                    // For example, onKeyDown(keyCode, null) sends the token, the key code and 0.
                    // With an event, it sends 1 and then the event's own parcel form.
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 waits for the reply. If transact returns false, the code was not
                    // handled remotely: a set default implementation answers; otherwise the reply
                    // is read as usual.
                    if (!mRemote.transact(TRANSACTION_onKeyDown, data, reply, 0x00)) {
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().onKeyDown(keyCode, event);
                        }
                    }
                    // Rethrows any exception the remote side wrote into the reply, then reads the
                    // 1/0 result.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean onKeyUp(final int keyCode, final KeyEvent event) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(keyCode);
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!mRemote.transact(TRANSACTION_onKeyUp, data, reply, 0x00)) {
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().onKeyUp(keyCode, event);
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerCallback(final IIMEInjectCallback callback) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder rather than the object. A null callback goes as
                    // a null binder, which the receiver turns back into null, and a Stub from this
                    // process becomes callable from the other side.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_registerCallback, data, reply, 0x00)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().registerCallback(callback);
                            return;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void unregisterCallback() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, so the remote side needs no argument to know which
                    // callback to clear.
                    if (!mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0x00)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().unregisterCallback();
                            return;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void dispatchWindowFocusChanged(final boolean hasFocus, final boolean inTouchMode) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Booleans are written as ints in the order onTransact reads them: hasFocus
                    // first, then inTouchMode.
                    data.writeInt(hasFocus ? 1 : 0);
                    data.writeInt(inTouchMode ? 1 : 0);
                    if (!mRemote.transact(TRANSACTION_dispatchWindowFocusChanged, data, reply, 0x00)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().dispatchWindowFocusChanged(hasFocus, inTouchMode);
                            return;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Static and shared by every Proxy of this interface in the process; setDefaultImpl
             * sets it.
             */
            static public IKeyEventNotification sDefaultImpl;
        }

        /**
         * Takes effect only once and only for a non-null argument, returning true. Later or null
         * calls return false and leave the stored default unchanged.
         */
        public static boolean setDefaultImpl(IKeyEventNotification impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IKeyEventNotification getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: both key calls report false, the other methods do nothing, and
     * asBinder returns null.
     */
    class Default implements IKeyEventNotification {
        public boolean onKeyDown(int keyCode, android.view.KeyEvent event) throws RemoteException {
            return false;
        }

        public boolean onKeyUp(int keyCode, android.view.KeyEvent event) throws RemoteException {
            return false;
        }

        public void registerCallback(IIMEInjectCallback callback) throws RemoteException {
        }

        public void unregisterCallback() throws RemoteException {
        }

        public void dispatchWindowFocusChanged(boolean hasFocus, boolean inTouchMode) throws RemoteException {
        }

        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
