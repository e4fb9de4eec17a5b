/*
 * Adds progress reports to the bridge callback; its DefaultImpls.onError only forwards to
 * IBridgeCallback's static helper, which does nothing.
 */
package com.galveza.component.aybridge.base;

import androidx.annotation.Keep;

@Keep
public interface IBridgeProgressCallback extends IBridgeCallback {
    @Keep
    final class DefaultImpls {
        public static void onError(IBridgeProgressCallback callback, int i, String str) {
            IBridgeCallback.DefaultImpls.onError(callback, i, str);
        }
    }

    void onProgress(Object obj);
}
