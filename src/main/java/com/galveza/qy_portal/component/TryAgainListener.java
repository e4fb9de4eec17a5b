/*
 * Callback the adapter invokes when an error component's retry is tapped.
 */
package com.galveza.qy_portal.component;

public interface TryAgainListener {
    void tryAgain();
}
