package com.galveza.sdk.zendafen.client;

import com.galveza.sdk.zendafen.api.ZendaFenCallback;
import com.galveza.sdk.zendafen.ipc.IApiCallback;

/**
 * Binder callback that forwards to an optional ZendaFenCallback. With a null callback every event
 * is dropped. A cancel is reported as error -1 "cancel".
 */
public final class NullSafeCallbackAdapter extends IApiCallback.Stub {
    private final ZendaFenCallback<String> callback;

    NullSafeCallbackAdapter(ZendaFenCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String data) {
        if (this.callback != null) {
            this.callback.onSuccess(data);
        }
    }

    @Override
    public void onFailure(int code, String message) {
        if (this.callback != null) {
            this.callback.onError(code, message);
        }
    }

    @Override
    public void onCancel() {
        if (this.callback != null) {
            this.callback.onError(-1, "cancel");
        }
    }
}
