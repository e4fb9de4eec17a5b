/*
 * Inflates the qy_iot_fragment_moitor_loc layout and binds its LinearLayout root with five child
 * views: an ImageView, two LinearLayouts, an AYSwipeRecyclerView and a TextView. The inflate
 * overloads delegate to bind, which checks the ids in a fixed order and either returns a fully
 * populated binding or throws, naming the first missing id.
 */
package com.galveza.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galveza.iot.R;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

public final class QyIotFragmentMoitorLocBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivSwitchView;

    @NonNull
    public final LinearLayout liNoData;

    @NonNull
    public final LinearLayout liTree;

    @NonNull
    public final AYSwipeRecyclerView rvMonitorLoc;

    @NonNull
    public final TextView tvVideoName;

    /**
     * Private; only bind constructs it, after confirming that each of the five views is non-null.
     */
    private QyIotFragmentMoitorLocBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivSwitchView, @NonNull LinearLayout liNoData,
            @NonNull LinearLayout liTree, @NonNull AYSwipeRecyclerView rvMonitorLoc,
            @NonNull TextView tvVideoName) {
        this.rootView = rootView;
        this.ivSwitchView = ivSwitchView;
        this.liNoData = liNoData;
        this.liTree = liTree;
        this.rvMonitorLoc = rvMonitorLoc;
        this.tvVideoName = tvVideoName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QyIotFragmentMoitorLocBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null because addView is called on it directly.
     * Inflation itself never attaches, so inflate returns the layout root that bind expects.
     */
    @NonNull
    public static QyIotFragmentMoitorLocBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.qy_iot_fragment_moitor_loc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QyIotFragmentMoitorLocBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view so it can be reported.
        int id;
        // Order matters for error reporting: with both li_tree and tv_video_name absent, id holds
        // R.id.li_tree at the first break, and only li_tree is named.
        missingId: {
            id = R.id.iv_switch_view;
            ImageView ivSwitchView = rootView.findViewById(id);
            if (ivSwitchView == null) {
                break missingId;
            }

            id = R.id.li_no_data;
            LinearLayout liNoData = rootView.findViewById(id);
            if (liNoData == null) {
                break missingId;
            }

            id = R.id.li_tree;
            LinearLayout liTree = rootView.findViewById(id);
            if (liTree == null) {
                break missingId;
            }

            id = R.id.rv_monitor_loc;
            AYSwipeRecyclerView rvMonitorLoc = rootView.findViewById(id);
            if (rvMonitorLoc == null) {
                break missingId;
            }

            id = R.id.tv_video_name;
            TextView tvVideoName = rootView.findViewById(id);
            if (tvVideoName == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other root type throws ClassCastException here
            // after all child lookups have passed.
            return new QyIotFragmentMoitorLocBinding((LinearLayout) rootView, ivSwitchView,
                    liNoData, liTree, rvMonitorLoc, tvVideoName);
        }
        // getResourceName yields a package:type/entry name for the id left by the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
