/*
 * Defines the cross-process contract between applet processes and the main process, split the
 * Binder way. Stub is the receiving side: it unpacks each incoming Parcel in onTransact and calls
 * the matching method. Proxy is the calling side: it packs the arguments, sends one transaction
 * and reads the reply. asInterface chooses between the local object and a Proxy. Both sides must
 * write and read arguments in the same order, with the same null markers, and must use the same
 * transaction code for each method, or calls land on the wrong method or misread their data.
 */
package com.galveza.sdk.zendafen.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.galveza.sdk.zendafen.ipc.AppletRequestParam;
import com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback;
import com.galveza.sdk.zendafen.ipc.IApiCallback;
import com.galveza.sdk.zendafen.ipc.ZendaFenAppProcess;
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuDialogParam;
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuItem;

import java.util.List;

/**
 * Interface of the main-process service (ZendaFenMainAIDLService) that applet processes bind to.
 */
public interface IAYHybridMainService extends IInterface {

    /**
     * Written as the interface token of every call and checked by enforceInterface on receipt. It
     * is also the key under which Stub registers itself for queryLocalInterface.
     */
    String DESCRIPTOR = "com.galveza.sdk.zendafen.aidl.IAYHybridMainService";

    void registerAppCallback(IAYHybridAppCallback callback) throws RemoteException;

    void unregisterAppCallback(IAYHybridAppCallback callback) throws RemoteException;

    void registerAppProcess(ZendaFenAppProcess process) throws RemoteException;

    void unregisterAppProcess(ZendaFenAppProcess process) throws RemoteException;

    /** Runs a named API of the main process; the result comes back through the callback. */
    void executeApiEntry(String name, String params, IApiCallback callback) throws RemoteException;

    /**
     * The reply carries a typed list, so a null result arrives as null and each item is rebuilt
     * through ZendaFenMoreMenuItem.CREATOR.
     */
    List<ZendaFenMoreMenuItem> getRegisteredMoreMenuItems(String appId, AppletRequestParam requestParam) throws RemoteException;

    boolean isFloat(String appId) throws RemoteException;

    boolean isDebugMode() throws RemoteException;

    String getWebViewCookie(String url) throws RemoteException;

    String getApiCookie(String url) throws RemoteException;

    void showMoreMenuDialog(String appId, ZendaFenMoreMenuItem menuItem, ZendaFenMoreMenuDialogParam dialogParam,
                            String title, String content, IApiCallback callback) throws RemoteException;

    boolean onNavigationBarCloseButtonClicked(String appId) throws RemoteException;

    /**
     * Transaction codes 1..12 follow the declaration order above; Proxy and onTransact must agree.
     */
    abstract class Stub extends Binder implements IAYHybridMainService {
        /**
         * Codes count up from FIRST_CALL_TRANSACTION. Inserting or reordering a method shifts
         * every later code, so both processes must be built from the same list.
         */
        static final int TRANSACTION_registerAppCallback = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterAppCallback = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerAppProcess = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterAppProcess = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_executeApiEntry = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getRegisteredMoreMenuItems = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isFloat = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isDebugMode = FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getWebViewCookie = FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getApiCookie = FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_showMoreMenuDialog = FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onNavigationBarCloseButtonClicked = FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface in the same process gets it
            // back directly and skips parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** Same process: the local object; otherwise a Proxy around the binder. */
        public static IAYHybridMainService asInterface(IBinder obj) {
            // A null binder gives null, so callers must check the result.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAYHybridMainService) {
                return (IAYHybridMainService) iin;
            }
            // Calls through the Proxy cross processes and can throw RemoteException if the main
            // process has died.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the binder that other processes receive.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface this binder implements. It carries no
            // token, so it is answered before any enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // For calls from other processes, onTransact runs on a binder-pool thread of the
            // receiving process, so the methods below may run concurrently and off the main
            // thread.
            switch (code) {
                case TRANSACTION_registerAppCallback:
                    // enforceInterface throws SecurityException when the caller's token is not
                    // DESCRIPTOR; every case calls it before reading any argument.
                    data.enforceInterface(DESCRIPTOR);
                    // The callback crosses as a raw binder and is turned back into the interface
                    // here.
                    registerAppCallback(IAYHybridAppCallback.Stub.asInterface(data.readStrongBinder()));
                    // writeNoException marks a normal return. Proxy.call reads this marker before
                    // any result, so it must come first in the reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterAppCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterAppCallback(IAYHybridAppCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerAppProcess:
                    data.enforceInterface(DESCRIPTOR);
                    // An int flag comes before each Parcelable: non-zero means an object follows,
                    // and zero means the caller passed null, matching Proxy.writeParcelable.
                    registerAppProcess(data.readInt() != 0 ? ZendaFenAppProcess.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterAppProcess:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterAppProcess(data.readInt() != 0 ? ZendaFenAppProcess.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_executeApiEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy wrote them: name, params, then the
                    // callback binder.
                    String name = data.readString();
                    String params = data.readString();
                    executeApiEntry(name, params, IApiCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRegisteredMoreMenuItems: {
                    data.enforceInterface(DESCRIPTOR);
                    String appId = data.readString();
                    AppletRequestParam param = data.readInt() != 0 ? AppletRequestParam.CREATOR.createFromParcel(data) : null;
                    List<ZendaFenMoreMenuItem> result = getRegisteredMoreMenuItems(appId, param);
                    reply.writeNoException();
                    // The result is written after writeNoException, to match the Proxy, which
                    // reads it only after readException.
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_isFloat: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isFloat(data.readString());
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDebugMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isDebugMode();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWebViewCookie: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null cookie from the service is written as a null string and read back as
                    // null by the Proxy.
                    String result = getWebViewCookie(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getApiCookie: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getApiCookie(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_showMoreMenuDialog: {
                    data.enforceInterface(DESCRIPTOR);
                    String appId = data.readString();
                    // Each of the two optional objects carries its own presence flag, so either
                    // can be null on its own; title and content follow them.
                    ZendaFenMoreMenuItem item = data.readInt() != 0 ? ZendaFenMoreMenuItem.CREATOR.createFromParcel(data) : null;
                    ZendaFenMoreMenuDialogParam param = data.readInt() != 0 ? ZendaFenMoreMenuDialogParam.CREATOR.createFromParcel(data) : null;
                    String title = data.readString();
                    String content = data.readString();
                    showMoreMenuDialog(appId, item, param, title, content, IApiCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNavigationBarCloseButtonClicked: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = onNavigationBarCloseButtonClicked(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // Any other code falls to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Synchronous calls (flags 0): the caller waits for the main process to answer. */
        private static class Proxy implements IAYHybridMainService {
            private final IBinder mRemote;

            /**
             * Built only by asInterface, for a binder that has no local IAYHybridMainService.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Writes a 0/1 presence flag, then the object. */
            private static void writeParcelable(Parcel data, Parcelable value) {
                if (value != null) {
                    data.writeInt(1);
                    // Written with flags 0, as an argument rather than a return value.
                    value.writeToParcel(data, 0);
                } else {
                    // Zero tells the reader to return null without calling CREATOR.
                    data.writeInt(0);
                }
            }

            private static IBinder binderOf(IInterface callback) {
                // A null callback is sent as a null binder, which the Stub passes on to its
                // asInterface.
                return callback != null ? callback.asBinder() : null;
            }

            /** Sends one call and rethrows any exception the service wrote into the reply. */
            private void call(int code, Parcel data, Parcel reply) throws RemoteException {
                // A RemoteException from transact, such as when the main process has died, passes
                // straight to the caller.
                mRemote.transact(code, data, reply, 0);
                // On a normal return, this consumes the writeNoException marker, so any result
                // reads start at the right place.
                reply.readException();
            }

            private Parcel obtainData() {
                Parcel data = Parcel.obtain();
                // Every call starts with the token that the Stub checks with enforceInterface;
                // without it the receiving side throws.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void registerAppCallback(IAYHybridAppCallback callback) throws RemoteException {
                Parcel data = obtainData();
                // Parcels come from a pool and are recycled in finally, so each one is returned
                // even when the call throws. Neither may be used after recycle.
                Parcel reply = Parcel.obtain();
                try {
                    data.writeStrongBinder(binderOf(callback));
                    call(TRANSACTION_registerAppCallback, data, reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterAppCallback(IAYHybridAppCallback callback) throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeStrongBinder(binderOf(callback));
                    call(TRANSACTION_unregisterAppCallback, data, reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerAppProcess(ZendaFenAppProcess process) throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = Parcel.obtain();
                try {
                    // Writes the presence flag and the object that the Stub's registerAppProcess
                    // case reads back.
                    writeParcelable(data, process);
                    call(TRANSACTION_registerAppProcess, data, reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterAppProcess(ZendaFenAppProcess process) throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = Parcel.obtain();
                try {
                    writeParcelable(data, process);
                    call(TRANSACTION_unregisterAppProcess, data, reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void executeApiEntry(String name, String params, IApiCallback callback) throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = Parcel.obtain();
                try {
                    // The write order name, params, callback must match the reads in onTransact's
                    // executeApiEntry case.
                    data.writeString(name);
                    data.writeString(params);
                    data.writeStrongBinder(binderOf(callback));
                    call(TRANSACTION_executeApiEntry, data, reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<ZendaFenMoreMenuItem> getRegisteredMoreMenuItems(String appId, AppletRequestParam requestParam) throws RemoteException {
                // requestParam may be null; writeParcelable then sends only the 0 flag.
                Parcel data = obtainData();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeString(appId);
                    writeParcelable(data, requestParam);
                    call(TRANSACTION_getRegisteredMoreMenuItems, data, reply);
                    // The list is built before the finally block recycles the reply, so nothing
                    // tied to the Parcel escapes.
                    return reply.createTypedArrayList(ZendaFenMoreMenuItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isFloat(String appId) throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeString(appId);
                    call(TRANSACTION_isFloat, data, reply);
                    // Any non-zero int counts as true, the inverse of the Stub writing 1 or 0.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDebugMode() throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = Parcel.obtain();
                try {
                    // Sends nothing beyond the interface token.
                    call(TRANSACTION_isDebugMode, data, reply);
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getWebViewCookie(String url) throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeString(url);
                    call(TRANSACTION_getWebViewCookie, data, reply);
                    // A null string written by the service comes back as null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getApiCookie(String url) throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeString(url);
                    call(TRANSACTION_getApiCookie, data, reply);
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void showMoreMenuDialog(String appId, ZendaFenMoreMenuItem menuItem, ZendaFenMoreMenuDialogParam dialogParam,
                                           String title, String content, IApiCallback callback) throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeString(appId);
                    // Two presence-flagged objects, then two strings, then the binder; the Stub
                    // reads them in exactly this order.
                    writeParcelable(data, menuItem);
                    writeParcelable(data, dialogParam);
                    data.writeString(title);
                    data.writeString(content);
                    data.writeStrongBinder(binderOf(callback));
                    call(TRANSACTION_showMoreMenuDialog, data, reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean onNavigationBarCloseButtonClicked(String appId) throws RemoteException {
                Parcel data = obtainData();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeString(appId);
                    call(TRANSACTION_onNavigationBarCloseButtonClicked, data, reply);
                    // As in the other boolean calls, the answer is a 0/1 int read after the
                    // exception marker.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
