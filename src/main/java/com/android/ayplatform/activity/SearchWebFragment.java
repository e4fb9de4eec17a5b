package com.android.ayplatform.activity;

import android.os.Bundle;

import app.home.WebBrowserFragment;

import com.altano.appresource.entity.WebBrowserParam;

/**
 * The web page that shows global search results under the legacy search box. Each new search
 * loads its URL into the same page.
 */
public class SearchWebFragment extends WebBrowserFragment {

    public static SearchWebFragment newInstance(String url, String hideShare, boolean hideProgressBar) {
        WebBrowserParam param = new WebBrowserParam();
        param.setUrl(url);
        param.setHideShare(hideShare);
        param.setHideProgressBar(hideProgressBar);
        SearchWebFragment fragment = new SearchWebFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("webBrowserParam", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing before the page's web view exists.
     */
    public void loadUrl(String url) {
        if (getAttachedWebView() != null) {
            getAttachedWebView().loadUrl(url);
        }
    }
}
