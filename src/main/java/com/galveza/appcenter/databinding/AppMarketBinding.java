/*
 * Holds the views of the app market page from the app_market layout: a FrameLayout root with the
 * web layout and the progress bar. The static inflate builds the layout and looks up both children
 * by id.
 */
package com.galveza.appcenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.appcenter.R;
import com.galveza.component.webview.ay.AYWebLayout;

/**
 * View binding of the app market page (app_market): the web layout and
 * the page-load progress bar over it.
 */
public final class AppMarketBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final AYWebLayout webLayout;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Private, so inflate is the only way to get an instance.
     */
    private AppMarketBinding(@NonNull FrameLayout rootView, @NonNull AYWebLayout webLayout,
                             @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.webLayout = webLayout;
        this.progressBar = progressBar;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AppMarketBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the caller must add getRoot() to a container itself; the layout's root
        // must be a FrameLayout for the cast below.
        View root = inflater.inflate(R.layout.app_market, null, false);
        return new AppMarketBinding((FrameLayout) root,
                root.findViewById(R.id.app_market_web_layout),
                root.findViewById(R.id.app_market_progress));
    }
}
