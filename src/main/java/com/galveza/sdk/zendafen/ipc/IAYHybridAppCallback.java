/*
 * Defines a Binder interface for driving a running applet from another process: getting its id,
 * running an API in the applet process, closing, finishing, recreating or reskinning it, moving
 * its task to the front or back, and fetching the current WebView URL. The receiving side extends
 * Stub and implements the methods; the calling side gets a Proxy from asInterface, which packs the
 * arguments into a Parcel, sends them under a fixed transaction code and unpacks the reply.
 * Stub.onTransact must read each code's fields in exactly the order the matching Proxy method
 * writes them. Results that aren't return values come back through an IApiCallback binder passed
 * as an argument.
 */
package com.galveza.sdk.zendafen.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAYHybridAppCallback extends IInterface {

    /**
     * Returns nothing, so any answer has to come through apiCallback, which travels as a binder
     * the receiver can call back across processes.
     */
    void callInAppletProcess(ZendaFenAppProcess process, String apiMethod, String jsonStr, IApiCallback apiCallback) throws RemoteException;

    void closeApplet(ZendaFenAppProcess process) throws RemoteException;

    void finishRunningApplet(ZendaFenAppProcess process) throws RemoteException;

    String getAppletId() throws RemoteException;

    void getCurrentWebViewURL(ZendaFenAppProcess process, IApiCallback callback) throws RemoteException;

    /**
     * One of two methods whose reply carries a value, alongside getAppletId; the boolean travels
     * as an int 1 or 0.
     */
    boolean moveTaskToBack(ZendaFenAppProcess process) throws RemoteException;

    void moveTaskToFront(ZendaFenAppProcess process) throws RemoteException;

    void recreateRunningApplet() throws RemoteException;

    void updateAppletSkin() throws RemoteException;

    /**
     * Base for the receiving side: attachInterface in the constructor registers this object under
     * the descriptor, so asInterface in the same process can hand it back directly.
     */
    abstract class Stub extends Binder implements IAYHybridAppCallback {

        public Stub() {
            this.attachInterface(this, "com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
        }

        /**
         * Within one process queryLocalInterface finds the Stub itself and calls are plain Java
         * calls; across processes it returns null and the binder is wrapped in a Proxy that
         * marshals each call. A null binder yields null.
         */
        public static IAYHybridAppCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface existInterface = obj.queryLocalInterface("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                if (existInterface != null && existInterface instanceof IAYHybridAppCallback) {
                    return (IAYHybridAppCallback)existInterface;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        /**
         * Null unless Proxy.sDefaultImpl has been assigned; proxies fall back to it when a
         * transact call returns false.
         */
        public static IAYHybridAppCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ZendaFenAppProcess process;
            // INTERFACE_TRANSACTION is the framework's descriptor query, answered after the switch
            // with the descriptor string.
            if (code != INTERFACE_TRANSACTION) {
                boolean handled = false;
                // Starts as null so that a call whose presence flag is 0 passes a null process.
                process = null;
                switch (code) {
                    case 1:
                        // enforceInterface reads the interface token the proxy wrote first and
                        // rejects the parcel if it names a different descriptor.
                        data.enforceInterface("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                        String appletId = this.getAppletId();
                        // The status header goes before any result; the proxy's readException
                        // consumes it and only then reads the value.
                        reply.writeNoException();
                        reply.writeString(appletId);
                        handled = true;
                        break;
                    case 2:
                        data.enforceInterface("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                        // Presence flag: 1 means a ZendaFenAppProcess follows, 0 means the
                        // argument was null and nothing follows. For example a null process makes
                        // the proxy write just 0, leaving process null here.
                        if (data.readInt() != 0) {
                            process = ZendaFenAppProcess.CREATOR.createFromParcel(data);
                        }

                        String apiMethod = data.readString();
                        String jsonStr = data.readString();
                        // The callback arrives as a binder; asInterface turns it into a Proxy back
                        // to the caller's process, or null if none was sent.
                        IApiCallback apiCallback = IApiCallback.Stub.asInterface(data.readStrongBinder());
                        this.callInAppletProcess(process, apiMethod, jsonStr, apiCallback);
                        reply.writeNoException();
                        handled = true;
                        break;
                    case 3:
                        data.enforceInterface("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                        if (data.readInt() != 0) {
                            process = ZendaFenAppProcess.CREATOR.createFromParcel(data);
                        }

                        this.closeApplet(process);
                        reply.writeNoException();
                        handled = true;
                        break;
                    case 4:
                        data.enforceInterface("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                        if (data.readInt() != 0) {
                            process = ZendaFenAppProcess.CREATOR.createFromParcel(data);
                        }

                        this.moveTaskToFront(process);
                        reply.writeNoException();
                        handled = true;
                        break;
                    case 5:
                        data.enforceInterface("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                        if (data.readInt() != 0) {
                            process = ZendaFenAppProcess.CREATOR.createFromParcel(data);
                        }

                        boolean movedToBack = this.moveTaskToBack(process);
                        reply.writeNoException();
                        // For example true is written as 1, which the proxy turns back into true
                        // with readInt() != 0.
                        reply.writeInt(movedToBack ? 1 : 0);
                        handled = true;
                        break;
                    case 6:
                        data.enforceInterface("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                        this.recreateRunningApplet();
                        reply.writeNoException();
                        handled = true;
                        break;
                    case 7:
                        data.enforceInterface("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                        this.updateAppletSkin();
                        reply.writeNoException();
                        handled = true;
                        break;
                    case 8:
                        data.enforceInterface("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                        if (data.readInt() != 0) {
                            process = ZendaFenAppProcess.CREATOR.createFromParcel(data);
                        }

                        IApiCallback callback = IApiCallback.Stub.asInterface(data.readStrongBinder());
                        this.getCurrentWebViewURL(process, callback);
                        reply.writeNoException();
                        handled = true;
                        break;
                    case 9:
                        data.enforceInterface("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                        if (data.readInt() != 0) {
                            process = ZendaFenAppProcess.CREATOR.createFromParcel(data);
                        }

                        this.finishRunningApplet(process);
                        reply.writeNoException();
                        handled = true;
                        break;
                    default:
                        // Codes 1 to 9 are the only ones handled here; anything else goes to
                        // Binder's default handling.
                        handled = super.onTransact(code, data, reply, flags);
                }
                return handled;
            }

            reply.writeString("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Calling side: holds the remote binder and turns each method into one transact with flags
         * 0, a blocking call, so the caller waits until the receiver's onTransact returns.
         */
        public static class Proxy implements IAYHybridAppCallback {

            /**
             * Shared by every Proxy of this interface; null until assigned.
             */
            public static IAYHybridAppCallback sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void callInAppletProcess(ZendaFenAppProcess process, String apiMethod, String jsonStr, IApiCallback apiCallback) throws RemoteException {
                // Parcels come from a pool and are returned in finally, which also runs after the
                // early returns, so neither may be used once the method ends.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // Must come first, because the stub's enforceInterface reads this token before
                    // any argument.
                    _data.writeInterfaceToken("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                    if (process != null) {
                        _data.writeInt(1);
                        process.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeString(apiMethod);
                    _data.writeString(jsonStr);
                    // A null callback is sent as a null binder, which the stub turns back into
                    // null.
                    _data.writeStrongBinder(apiCallback != null ? apiCallback.asBinder() : null);
                    // Code 2 selects callInAppletProcess in onTransact; the argument order here
                    // mirrors the reads there.
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    // transact returns false when the remote does not handle the code; only then,
                    // and only if a default is set, is the call redirected. This is the same test
                    // the other methods write inverted.
                    if (!_status && IAYHybridAppCallback.Stub.getDefaultImpl() != null) {
                        IAYHybridAppCallback.Stub.getDefaultImpl().callInAppletProcess(process, apiMethod, jsonStr, apiCallback);
                        return;
                    }

                    // Rethrows on this side any exception the stub reported in the reply header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void closeApplet(ZendaFenAppProcess process) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                    if (process != null) {
                        _data.writeInt(1);
                        process.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                    if (!_status && IAYHybridAppCallback.Stub.getDefaultImpl() != null) {
                        IAYHybridAppCallback.Stub.getDefaultImpl().closeApplet(process);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void finishRunningApplet(ZendaFenAppProcess process) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                    if (process != null) {
                        _data.writeInt(1);
                        process.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Code 9 is finishRunningApplet. If the remote handled it or no fallback
                    // exists, the reply is checked; otherwise the default implementation runs
                    // instead.
                    boolean _status = this.mRemote.transact(9, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().finishRunningApplet(process);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public String getAppletId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                    // Code 1 carries nothing beyond the interface token.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The string is read only after the status header, matching
                        // writeNoException then writeString in onTransact.
                        _result = _reply.readString();
                        return _result;
                    }

                    _result = Stub.getDefaultImpl().getAppletId();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                // Reached only by the fallback path, returning the default implementation's
                // result.
                return _result;
            }

            @Override
            public void getCurrentWebViewURL(ZendaFenAppProcess process, IApiCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                    if (process != null) {
                        _data.writeInt(1);
                        process.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // The callback binder follows the process, the order in which case 8 of
                    // onTransact reads them.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean _status = this.mRemote.transact(8, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().getCurrentWebViewURL(process, callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public boolean moveTaskToBack(ZendaFenAppProcess process) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                    if (process != null) {
                        _data.writeInt(1);
                        process.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(5, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Any non-zero int counts as true.
                        _result = _reply.readInt() != 0;
                        return _result;
                    }

                    _result = Stub.getDefaultImpl().moveTaskToBack(process);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void moveTaskToFront(ZendaFenAppProcess process) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                    if (process != null) {
                        _data.writeInt(1);
                        process.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Code 4 is moveTaskToFront and code 5 is moveTaskToBack; the numbers do not
                    // follow declaration order, so each must match its case in onTransact.
                    boolean _status = this.mRemote.transact(4, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().moveTaskToFront(process);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void recreateRunningApplet() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                    // Codes 6 and 7 send only the token, since their methods take no arguments.
                    boolean _status = this.mRemote.transact(6, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().recreateRunningApplet();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void updateAppletSkin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback");
                    boolean _status = this.mRemote.transact(7, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().updateAppletSkin();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
