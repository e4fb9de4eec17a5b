/*
 * Single-method callback delivering an untyped result object.
 */
package com.galveza.component_chat.listener;

public interface ResultListener {
    void onResult(Object result);
}
