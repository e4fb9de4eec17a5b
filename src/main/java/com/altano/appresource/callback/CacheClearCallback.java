package com.altano.appresource.callback;

/**
 * Clears the caches of the logged-in session.
 */
public interface CacheClearCallback {

    /** Clears the cached organisation structure. */
    void clearTelsaDex();

    /** Clears cookies, the cached user and session keys, and the organisation caches. */
    void clearShare();
}
