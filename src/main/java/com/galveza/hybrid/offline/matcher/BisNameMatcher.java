package com.galveza.hybrid.offline.matcher;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Finds the offline copy of a request made by a page: context is the page's URL, url the request.
 * Returns null when the request is to go to the network.
 */
public interface BisNameMatcher {
    WebResourceResponse matching(String context, String url);
}
