package com.galveza.component.router.rule;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * A link the app opens with one of its own pages instead of the browser: an app link
 * ({@code /<name>}, optionally under {@code /space-<entId>} or on any host) whose last path segment
 * is the rule's page name.
 */
public abstract class UrlRule {

    /** Last path segment that marks the page, compared without case. */
    protected abstract String pageName();

    public boolean isSupportRule(Uri uri) {
        if (uri == null) {
            return false;
        }
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.isEmpty()) {
            return false;
        }
        String last = segments.get(segments.size() - 1);
        return !TextUtils.isEmpty(last) && last.equalsIgnoreCase(pageName());
    }
}
