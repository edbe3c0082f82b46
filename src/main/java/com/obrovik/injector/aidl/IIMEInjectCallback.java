/*
 * Defines a Binder interface with four calls (an editor action, a context menu action, a down-up
 * key dispatch, and a text commit with an optional Bundle), plus the code that marshals them
 * between processes. Stub.asInterface hands back either a same-process object or a Proxy. The
 * Proxy writes an interface token, a transaction code and the arguments into a Parcel. On the
 * receiving side, Stub.onTransact reads them back in the same order, calls the concrete method and
 * writes the result. Both sides must share the descriptor string and the transaction codes, and a
 * process-wide default can be installed once to answer calls the remote end does not handle.
 */
package com.obrovik.injector.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIMEInjectCallback extends IInterface {

    boolean performEditorAction(final int actionCode) throws RemoteException;

    boolean performContextMenuAction(final int id) throws RemoteException;

    void dispatchDownUpKeyEvents(final int keyEventCode) throws RemoteException;

    int commitText(final String text, final Bundle imageData) throws RemoteException;

    abstract class Stub extends Binder implements IIMEInjectCallback {

        /**
         * Every Proxy call writes this as its interface token, and onTransact checks it.
         * attachInterface also registers the local object under it, so both processes must use the
         * same string.
         */
        final static private String DESCRIPTOR = "com.obrovik.injector.aidl.IIMEInjectCallback";

        /**
         * Each code is FIRST_CALL_TRANSACTION (1) plus an index, so commitText is 4. Sender and
         * receiver dispatch on these numbers, so renumbering them breaks calls between builds that
         * disagree.
         */
        final static int TRANSACTION_performEditorAction = (FIRST_CALL_TRANSACTION + 0x00);
        final static int TRANSACTION_performContextMenuAction = (FIRST_CALL_TRANSACTION + 0x01);
        final static int TRANSACTION_dispatchDownUpKeyEvents = (FIRST_CALL_TRANSACTION + 0x02);
        final static int TRANSACTION_commitText = (FIRST_CALL_TRANSACTION + 0x03);

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when it lives in this process, so
         * those calls skip parcelling. Otherwise it returns a new Proxy around the remote binder.
         */
        public static IIMEInjectCallback asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            final IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof IIMEInjectCallback) {
                return (IIMEInjectCallback) iIn;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {

                // Descriptor query: replies with the descriptor and runs no interface method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_performEditorAction: {
                    // Throws before any argument is read if the parcel's token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    final int actionCode = data.readInt();
                    final boolean result = this.performEditorAction(actionCode);
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; the Proxy treats any
                    // non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_performContextMenuAction: {
                    data.enforceInterface(DESCRIPTOR);
                    final int id = data.readInt();
                    final boolean result = this.performContextMenuAction(id);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_dispatchDownUpKeyEvents: {
                    data.enforceInterface(DESCRIPTOR);
                    final int keyEventCode = data.readInt();
                    this.dispatchDownUpKeyEvents(keyEventCode);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_commitText: {
                    data.enforceInterface(DESCRIPTOR);
                    final String text = data.readString();
                    final Bundle imageData;
                    // A leading int says whether a Bundle follows. With 0, the caller passed null,
                    // so no Bundle bytes are read; the Proxy writes this flag before the Bundle.
                    if (data.readInt() != 0) {
                        imageData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        imageData = null;
                    }
                    final int commitResult = this.commitText(text, imageData);
                    reply.writeNoException();
                    reply.writeInt(commitResult);
                    return true;
                }
            }

            // Unknown codes fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IIMEInjectCallback {

            /**
             * Every call is sent through this binder, and asBinder returns it, so the proxy can be
             * passed on as a binder.
             */
            private IBinder mRemote;

            // This is remote instance
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public boolean performEditorAction(final int actionCode) throws RemoteException {
                // Both parcels come from a pool and go back through recycle in the finally block
                // on every exit, including the early default-implementation return and a thrown
                // RemoteException.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(actionCode);
                    // Flag 0 makes the call synchronous, so the reply is filled before transact
                    // returns. A false result means the remote side did not handle the code; the
                    // installed default then answers if one exists, and otherwise the reply is
                    // read as usual.
                    if (!mRemote.transact(TRANSACTION_performEditorAction, data, reply, 0x00)) {
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().performEditorAction(actionCode);
                        }
                    }
                    // Rethrows an exception that the remote side recorded in the reply header,
                    // before the result is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean performContextMenuAction(final int id) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    if (!mRemote.transact(TRANSACTION_performContextMenuAction, data, reply, 0x00)) {
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().performContextMenuAction(id);
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void dispatchDownUpKeyEvents(final int keyEventCode) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(keyEventCode);
                    if (!mRemote.transact(TRANSACTION_dispatchDownUpKeyEvents, data, reply, 0x00)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().dispatchDownUpKeyEvents(keyEventCode);
                            return;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int commitText(final String text, final Bundle imageData) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(text);
                    // Writes the 1/0 flag that onTransact checks; for example commitText("hi",
                    // null) sends the token, "hi" and 0.
                    if (imageData != null) {
                        data.writeInt(1);
                        imageData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACTION_commitText, data, reply, 0x00)) {
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().commitText(text, imageData);
                        }
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Static, so one default serves every Proxy of this interface in the process.
             */
            static public IIMEInjectCallback sDefaultImpl;
        }

        /**
         * Installs only the first non-null implementation and returns true. It returns false for
         * null or when one is already set, keeping the existing one.
         */
        public static boolean setDefaultImpl(IIMEInjectCallback impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IIMEInjectCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: both actions report false, commitText returns 0 and asBinder returns
     * null. It can be passed to setDefaultImpl.
     */
    class Default implements IIMEInjectCallback {
        public boolean performEditorAction(int actionCode) throws RemoteException {
            return false;
        }

        public boolean performContextMenuAction(int id) throws RemoteException {
            return false;
        }

        public void dispatchDownUpKeyEvents(int keyEventCode) throws RemoteException {
        }

        public int commitText(java.lang.String text, android.os.Bundle imageData) throws RemoteException {
            return 0;
        }

        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
