package com.altano.coreflow.util;

import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * Read-only text with its web addresses made into links.
 */
public class TextUrlParseUtil {

    public static SpannableString getSpannablestring(String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        return spannable;
    }
}
