/*
 * Defines a Binder callback with three outcomes, cancel, failure with an error number and message,
 * or success with a string payload, so a result produced in one process can reach a listener in
 * another. The listener extends Stub; the process holding only its binder gets a Proxy from
 * asInterface, and each call becomes one transaction: code 1 is onCancel, code 2 onFailure and
 * code 3 onSuccess. Stub.onTransact reads each code's fields in the order the Proxy wrote them.
 */
package com.galveza.sdk.zendafen.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IApiCallback extends IInterface {

    void onCancel() throws RemoteException;

    void onFailure(int errno, String errMsg) throws RemoteException;

    void onSuccess(String data) throws RemoteException;

    /**
     * attachInterface registers this object under the descriptor, which lets asInterface in the
     * same process return it without a Proxy.
     */
    abstract class Stub extends Binder implements IApiCallback {

        public Stub() {
            this.attachInterface(this, "com.galveza.sdk.zendafen.ipc.IApiCallback");
        }

        /**
         * Null in gives null out; a local Stub is returned as it is, and a remote binder is
         * wrapped so calls are marshalled.
         */
        public static IApiCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface("com.galveza.sdk.zendafen.ipc.IApiCallback");
                if (iInterface != null && iInterface instanceof IApiCallback) {
                    return (IApiCallback)iInterface;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        public static IApiCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor and is answered in the else branch.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        data.enforceInterface("com.galveza.sdk.zendafen.ipc.IApiCallback");
                        this.onCancel();
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.galveza.sdk.zendafen.ipc.IApiCallback");
                        // errno is read before errMsg, the order in which the Proxy's onFailure
                        // writes them.
                        int _arg0 = data.readInt();
                        String _arg1 = data.readString();
                        this.onFailure(_arg0, _arg1);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.galveza.sdk.zendafen.ipc.IApiCallback");
                        String successData = data.readString();
                        this.onSuccess(successData);
                        reply.writeNoException();
                        return true;
                }
            } else {
                reply.writeString("com.galveza.sdk.zendafen.ipc.IApiCallback");
                return true;
            }

            // Reached only for codes other than 1 to 3.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IApiCallback {

            /**
             * Fallback used when the remote transact returns false; null until assigned.
             */
            public static IApiCallback sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onCancel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.galveza.sdk.zendafen.ipc.IApiCallback");
                    // Flags 0 make this a blocking call: the sender waits until the listener's
                    // onCancel has returned in the other process.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    // When the remote handled the code, or no fallback exists, the reply header is
                    // read and any exception the listener reported is rethrown here.
                    if (_status || IApiCallback.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IApiCallback.Stub.getDefaultImpl().onCancel();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onFailure(int errno, String errMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.galveza.sdk.zendafen.ipc.IApiCallback");
                    // Example: onFailure(404, "not found") writes the token, then 404, then "not
                    // found", and case 2 of onTransact reads them back in that order.
                    _data.writeInt(errno);
                    _data.writeString(errMsg);
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    if (_status || IApiCallback.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IApiCallback.Stub.getDefaultImpl().onFailure(errno, errMsg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onSuccess(String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.galveza.sdk.zendafen.ipc.IApiCallback");
                    // A null data string is written as null and read back as null by readString.
                    _data.writeString(data);
                    boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                    if (_status || IApiCallback.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IApiCallback.Stub.getDefaultImpl().onSuccess(data);
                } finally {
                    // Parcels go back to the pool in finally, which also runs after the early
                    // return.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
