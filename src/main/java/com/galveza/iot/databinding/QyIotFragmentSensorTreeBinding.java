/*
 * Inflates the qy_iot_fragment_sensor_tree layout and binds its LinearLayout root with one child
 * LinearLayout under the treeLayout id. Both inflate overloads pass through bind, which returns
 * the binding or throws, naming the missing id.
 */
package com.galveza.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galveza.iot.R;

public final class QyIotFragmentSensorTreeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout treeLayout;

    private QyIotFragmentSensorTreeBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout treeLayout) {
        this.rootView = rootView;
        this.treeLayout = treeLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QyIotFragmentSensorTreeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QyIotFragmentSensorTreeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; a true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.qy_iot_fragment_sensor_tree, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QyIotFragmentSensorTreeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view so it can be reported.
        int id;
        missingId: {
            // R.id values are shared across layouts, and QyIotFragmentVideoTreeBinding looks up
            // this same treeLayout id, so bind succeeds on any LinearLayout tree that contains it.
            id = R.id.treeLayout;
            LinearLayout treeLayout = rootView.findViewById(id);
            if (treeLayout == null) {
                break missingId;
            }

            // With a single lookup, there are only two ways to fail: a missing treeLayout breaks
            // to the throw below, and a non-LinearLayout root throws ClassCastException here.
            return new QyIotFragmentSensorTreeBinding((LinearLayout) rootView, treeLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
