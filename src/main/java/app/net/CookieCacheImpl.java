/*
 * Keeps an in-memory cookie cache as a HashSet of CookieWrapper keys. A cookie with the same name,
 * domain and path replaces the stored one, and iteration unwraps the entries back to Cookie.
 */
package app.net;

import com.franmontiel.persistentcookiejar.cache.CookieCache;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;

public class CookieCacheImpl implements CookieCache {

    public Set<CookieWrapper> cookieWrappers;

    public CookieCacheImpl() {
        cookieWrappers = new HashSet<>();
    }

    @Override
    public void addAll(Collection<Cookie> cookies) {
        List<CookieWrapper> wrappers = CookieWrapper.wrapAll(cookies);
        for (CookieWrapper wrapper : wrappers) {
            // Force using wrapper's equals impl
            cookieWrappers.remove(wrapper);
            cookieWrappers.add(wrapper);
        }
    }

    @Override
    public void clear() {
        cookieWrappers.clear();
    }

    @Override
    public Iterator<Cookie> iterator() {
        return new CookieIterator();
    }

    /**
     * This is a live view of the set, so remove() deletes the current cookie from the cache
     * itself.
     */
    public class CookieIterator implements Iterator<Cookie> {

        public Iterator<CookieWrapper> wrapperIterator;

        public CookieIterator() {
            this.wrapperIterator = cookieWrappers.iterator();
        }

        @Override
        public boolean hasNext() {
            return wrapperIterator.hasNext();
        }

        @Override
        public Cookie next() {
            CookieWrapper wrapper = wrapperIterator.next();
            return wrapper.getCookie();
        }

        @Override
        public void remove() {
            wrapperIterator.remove();
        }
    }
}
