package app.net;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Set key for a cookie. Equality and hash use only name(), domain() and path(), so cookies that match on
 * those replace each other in CookieCacheImpl.
 */
public class CookieWrapper {

    public Cookie cookie;

    public CookieWrapper(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookie() {
        return cookie;
    }

    public static List<CookieWrapper> wrapAll(Collection<Cookie> cookies) {
        List<CookieWrapper> list = new ArrayList<>(cookies.size());
        for (Cookie cookie : cookies) {
            list.add(new CookieWrapper(cookie));
        }
        return list;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CookieWrapper)) return false;
        CookieWrapper less = (CookieWrapper) obj;
        return less.cookie.name().equals(cookie.name()) &&
                less.cookie.domain().equals(cookie.domain()) &&
                less.cookie.path().equals(cookie.path());
    }

    @Override
    public int hashCode() {
        // hash = ((17*31 + h(j))*31 + h(e))*31 + h(l), built from the same fields that equals
        // compares.
        int hash = 17;
        hash = 31 * hash + cookie.name().hashCode();
        hash = 31 * hash + cookie.domain().hashCode();
        hash = 31 * hash + cookie.path().hashCode();
        return hash;
    }

}
