/*
 * Binder stub that forwards each IApiCallback event to the wrapped ZendaFenCallback. onFailure
 * keeps its code and message, and onCancel becomes error -1 "cancel". The callback is called
 * without a null check, so it must not be null.
 */
package com.galveza.sdk.zendafen.client;

import com.galveza.sdk.zendafen.api.ZendaFenCallback;
import com.galveza.sdk.zendafen.ipc.IApiCallback;

public final class CallbackAdapter extends IApiCallback.Stub {
    private final ZendaFenCallback<String> callback;

    CallbackAdapter(ZendaFenCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String data) {
        this.callback.onSuccess(data);
    }

    @Override
    public void onFailure(int code, String message) {
        this.callback.onError(code, message);
    }

    @Override
    public void onCancel() {
        this.callback.onError(-1, "cancel");
    }
}
