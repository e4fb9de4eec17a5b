/*
 * Callback signalling that an operation completed, with no result passed.
 */
package com.galveza.component_chat.listener;

public interface SimpleCallback {
    public void onComplete();
}
