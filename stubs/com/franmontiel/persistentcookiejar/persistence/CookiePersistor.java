// Stand-in for PersistentCookieJar's storage contract (com.franmontiel.persistentcookiejar), which
// no registry serves: where PersistentCookieJar keeps the cookies that must outlive the process.
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookiePersistor {

    List<Cookie> loadAll();

    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
