/*
 * Inflates the chart detail layout and keeps direct references to its root and six child views, so
 * callers reach them as fields instead of looking them up. inflate is the only way to build one,
 * and getRoot returns the root to be placed on screen.
 */
package com.galveza.dashboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.component.webview.ay.AYWebLayout;
import com.galveza.dashboard.R;

/**
 * View binding of the chart detail page (dashboard_chart_detail): its own title bar (back, title,
 * share), the chart web layout and the load-error view with its reload button.
 */
public final class DashboardChartDetailBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final View backBtn;
    @NonNull
    public final TextView titleTv;
    @NonNull
    public final View shareBtn;
    @NonNull
    public final AYWebLayout webLayout;
    @NonNull
    public final LinearLayout errorLayout;
    @NonNull
    public final View reloadBtn;

    private DashboardChartDetailBinding(@NonNull LinearLayout rootView, @NonNull View backBtn, @NonNull TextView titleTv,
                                        @NonNull View shareBtn, @NonNull AYWebLayout webLayout,
                                        @NonNull LinearLayout errorLayout, @NonNull View reloadBtn) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.titleTv = titleTv;
        this.shareBtn = shareBtn;
        this.webLayout = webLayout;
        this.errorLayout = errorLayout;
        this.reloadBtn = reloadBtn;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DashboardChartDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root is not attached and the layout parameters it declares
        // in XML are not applied; the caller adds getRoot to a window or parent.
        View root = inflater.inflate(R.layout.dashboard_chart_detail, null, false);
        // The root must be a LinearLayout or the cast throws, and each found view is cast to its
        // parameter type, so a view of another class under one of these ids throws
        // ClassCastException.
        return new DashboardChartDetailBinding((LinearLayout) root,
                root.findViewById(R.id.back),
                root.findViewById(R.id.dashboard_chart_title),
                root.findViewById(R.id.share),
                root.findViewById(R.id.dashboard_charts_bwv),
                root.findViewById(R.id.dashboard_error_layout),
                root.findViewById(R.id.reload));
    }
}
