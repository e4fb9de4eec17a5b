/*
 * Adapts the applet handler's callback interface to a remote IApiCallback. It forwards success as
 * the string form of the JSON response and passes failure and cancel through unchanged. When
 * callback is null, all three methods do nothing.
 */
package app.zendafen.service;

import android.os.RemoteException;

import com.galveza.sdk.zendafen.api.IAppletHandler;
import com.galveza.sdk.zendafen.ipc.IApiCallback;

import org.json.JSONObject;

public final class AppletCallbackAdapter implements IAppletHandler.IAppletCallback {
    public final IApiCallback callback;

    public AppletCallbackAdapter(IApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (callback != null) {
                // String.valueOf turns a null response into the text "null" rather than passing
                // null.
                callback.onSuccess(String.valueOf(response));
            }
        } catch (RemoteException e) {
            // onSuccess does not declare RemoteException, so the exception is rethrown unchecked
            // and reaches the caller unchanged.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) throws RemoteException {
        if (callback != null) {
            callback.onFailure(errorCode, errorMsg);
        }
    }

    @Override
    public void onCancel() throws RemoteException {
        if (callback != null) {
            callback.onCancel();
        }
    }

    // Rethrows the checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Generic erasure makes the cast a no-op at runtime. The RuntimeException return type only
        // lets callers write throw sneakyThrow(e).
        throw (T) throwable;
    }
}
