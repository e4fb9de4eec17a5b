package com.altano.appresource.callback;

/**
 * App-wide handlers the application registers through AppGlobalUtils.
 */
public interface AppGlobalCallback {

    OfflineCallback getOfflineCallback();

    CacheClearCallback getCacheClearCallback();
}
