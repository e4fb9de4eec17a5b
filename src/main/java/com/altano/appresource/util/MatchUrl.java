package com.altano.appresource.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Recognises addresses of the app's own server written with another form of its domain (other
 * scheme or port, with or without "www."), and moves them onto the configured server address.
 */
public class MatchUrl {

    /**
     * Whether url points at the same host as base, ignoring scheme, port, case and a leading
     * "www.".
     */
    public static boolean matchUrl(String base, String url) {
        String baseHost = host(base);
        String urlHost = host(url);
        return !TextUtils.isEmpty(baseHost) && baseHost.equals(urlHost);
    }

    /**
     * Replaces scheme, host and port of url by those of base; path, query and fragment stay.
     */
    public static String replaceUrl(String base, String url) {
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url.trim());
        if (uri.getHost() == null) {
            return url;
        }
        String prefix = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        StringBuilder rest = new StringBuilder();
        if (uri.getEncodedPath() != null) {
            rest.append(uri.getEncodedPath());
        }
        if (uri.getEncodedQuery() != null) {
            rest.append('?').append(uri.getEncodedQuery());
        }
        if (uri.getEncodedFragment() != null) {
            rest.append('#').append(uri.getEncodedFragment());
        }
        return prefix + rest;
    }

    private static String host(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String value = url.trim();
        if (!value.contains("://")) {
            value = "http://" + value;
        }
        String host = Uri.parse(value).getHost();
        if (host == null) {
            return null;
        }
        host = host.toLowerCase();
        return host.startsWith("www.") ? host.substring(4) : host;
    }
}
