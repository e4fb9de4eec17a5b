// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar), which no registry serves:
// an OkHttp CookieJar whose session part can be dropped and whose whole content can be wiped.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    /** Drops the cookies that live only for this session, keeping the persisted ones. */
    void clearSession();

    /** Drops every cookie, in memory and on disk. */
    void clear();
}
