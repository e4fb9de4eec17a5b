/*
 * Bridges a ZendaFenCallback of String to a remote IApiCallback. A success result is passed
 * through unchanged, and onError is mapped to onFailure with the same code and message. Progress
 * updates are discarded, and a null callback turns every method into a no-op.
 */
package app.zendafen.service;

import android.os.RemoteException;

import com.galveza.sdk.zendafen.api.ZendaFenCallback;
import com.galveza.sdk.zendafen.ipc.IApiCallback;

/**
 * NOTE: created in AppletBinder.
 */
public final class StringCallbackAdapter implements ZendaFenCallback<String> {
    public final IApiCallback callback;

    public StringCallbackAdapter(IApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        try {
            if (callback != null) {
                callback.onSuccess(result);
            }
        } catch (RemoteException e) {
            // ZendaFenCallback.onSuccess does not declare RemoteException, so the binder failure
            // is rethrown as an undeclared checked exception.
            throw sneakyThrow(e);
        }
    }

    /**
     * Progress never reaches the remote side, because IApiCallback is only given success or
     * failure.
     */
    @Override
    public void onProgress(int progress, String status) {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        try {
            if (callback != null) {
                callback.onFailure(errorCode, errorMessage);
            }
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows the checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
