/*
 * Inflates the qy_iot_fragment_sensor layout and binds its LinearLayout root with two children: an
 * AYSwipeRecyclerView under rv_monitor_loc and an AYTitleLayout under video_title. Both inflate
 * overloads end in bind, which either returns the binding or throws, naming the missing id.
 */
package com.galveza.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.view.AYTitleLayout;
import com.galveza.iot.R;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

public final class QyIotFragmentSensorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AYSwipeRecyclerView rvMonitorLoc;

    @NonNull
    public final AYTitleLayout videoTitle;

    private QyIotFragmentSensorBinding(@NonNull LinearLayout rootView,
            @NonNull AYSwipeRecyclerView rvMonitorLoc, @NonNull AYTitleLayout videoTitle) {
        this.rootView = rootView;
        this.rvMonitorLoc = rvMonitorLoc;
        this.videoTitle = videoTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QyIotFragmentSensorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QyIotFragmentSensorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so the call returns the layout root; attaching happens below
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.qy_iot_fragment_sensor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QyIotFragmentSensorBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view so it can be reported.
        int id;
        // rv_monitor_loc is checked first, so if both ids are missing the message names
        // rv_monitor_loc. QyIotFragmentMoitorLocBinding also looks up this id name, since R.id
        // values are shared across layouts.
        missingId: {
            id = R.id.rv_monitor_loc;
            AYSwipeRecyclerView rvMonitorLoc = rootView.findViewById(id);
            if (rvMonitorLoc == null) {
                break missingId;
            }

            id = R.id.video_title;
            AYTitleLayout videoTitle = rootView.findViewById(id);
            if (videoTitle == null) {
                break missingId;
            }

            // Reached only when both children were found; the root must be a LinearLayout, or the
            // cast throws ClassCastException.
            return new QyIotFragmentSensorBinding((LinearLayout) rootView, rvMonitorLoc,
                    videoTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
