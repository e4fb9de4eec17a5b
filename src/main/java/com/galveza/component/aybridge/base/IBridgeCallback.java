/*
 * Result callback with success and error methods; DefaultImpls.onError is a static helper whose
 * body does nothing.
 */
package com.galveza.component.aybridge.base;

import androidx.annotation.Keep;

@Keep
public interface IBridgeCallback {
    void onSuccess(Object obj);

    @Keep
    final class DefaultImpls {
        public static void onError(IBridgeCallback callback, int i, String str) {
        }
    }

    void onError(int i, String str);
}
