package com.galveza.sdk.zendafen.callback;

import android.content.Intent;

/**
 * ZendaFenSdk
 * <p>
 * 页面 onNewIntent 回调
 */
public interface OnNewIntentCallback {

    /**
     * callback when call Activity#onNewIntent
     */
    void onNewIntent(Intent intent);
}
