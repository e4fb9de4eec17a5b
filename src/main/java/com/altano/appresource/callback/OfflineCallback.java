package com.altano.appresource.callback;

import android.app.Application;

/**
 * Ends the session and returns to the login page.
 */
public interface OfflineCallback {

    /** The account was taken offline (for example logged in elsewhere). */
    void offline(Application application);

    /** The server no longer accepts the session token. */
    void tokenInvaild();
}
