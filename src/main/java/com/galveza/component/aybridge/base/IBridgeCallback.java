package com.galveza.component.aybridge.base;

import annotation.Keep2;

@Keep2
public interface IBridgeCallback {
    void onSuccess(Object obj);

    @Keep2
    final class DefaultImpls {
        /**
         * The default error handler does nothing, so delegating here silently ignores the error.
         */
        public static void onError(IBridgeCallback callback, int i, String str) {
        }
    }

    void onError(int i, String str);
}
