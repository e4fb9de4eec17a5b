package app.net;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Set key for a cookie. Equality and hash use only j(), e() and l(), so cookies that match on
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
        return less.cookie.j().equals(cookie.j()) &&
                less.cookie.e().equals(cookie.e()) &&
                less.cookie.l().equals(cookie.l());
    }

    @Override
    public int hashCode() {
        // hash = ((17*31 + h(j))*31 + h(e))*31 + h(l), built from the same fields that equals
        // compares.
        int hash = 17;
        hash = 31 * hash + cookie.j().hashCode();
        hash = 31 * hash + cookie.e().hashCode();
        hash = 31 * hash + cookie.l().hashCode();
        return hash;
    }

}
