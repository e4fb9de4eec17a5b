package com.galveza.component.router.rule;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 讨论链接 (/chat?conversationType=..&targetId=..): opens the conversation with targetId; without a
 * targetId there is nothing to open.
 */
public class ChatRule extends UrlRule {

    @Override
    protected String pageName() {
        return "chat";
    }

    @Override
    public boolean isSupportRule(Uri uri) {
        return super.isSupportRule(uri) && uri.isHierarchical()
                && !TextUtils.isEmpty(uri.getQueryParameter("targetId"));
    }
}
