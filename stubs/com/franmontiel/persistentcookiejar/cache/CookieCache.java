// Stand-in for PersistentCookieJar's cookie cache contract (com.franmontiel.persistentcookiejar),
// which no registry serves: the in-memory cookie set PersistentCookieJar reads and updates.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies, replacing any held cookie with the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
