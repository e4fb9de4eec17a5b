/*
 * Inflates the qy_iot_fragment_sensor_loc layout and binds its LinearLayout root with four child
 * views found by id: two LinearLayouts, an AYSwipeRecyclerView and a TextView. The inflate
 * overloads delegate to bind, which checks the ids in a fixed order. A returned binding therefore
 * always has all four views non-null, and a failed call throws before any object is made.
 */
package com.galveza.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galveza.iot.R;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

public final class QyIotFragmentSensorLocBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout liNoData;

    @NonNull
    public final LinearLayout liTree;

    @NonNull
    public final AYSwipeRecyclerView rvSensorLoc;

    @NonNull
    public final TextView tvSensorName;

    private QyIotFragmentSensorLocBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout liNoData, @NonNull LinearLayout liTree,
            @NonNull AYSwipeRecyclerView rvSensorLoc, @NonNull TextView tvSensorName) {
        this.rootView = rootView;
        this.liNoData = liNoData;
        this.liTree = liTree;
        this.rvSensorLoc = rvSensorLoc;
        this.tvSensorName = tvSensorName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QyIotFragmentSensorLocBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QyIotFragmentSensorLocBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the layout root; if attachToParent is true,
        // parent must be non-null for the addView call below.
        View root = inflater.inflate(R.layout.qy_iot_fragment_sensor_loc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QyIotFragmentSensorLocBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view so it can be reported.
        int id;
        missingId: {
            // Example: in a tree holding li_no_data and li_tree but no rv_sensor_loc, the third
            // check breaks with id equal to R.id.rv_sensor_loc, and tv_sensor_name is never looked
            // up.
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

            id = R.id.rv_sensor_loc;
            AYSwipeRecyclerView rvSensorLoc = rootView.findViewById(id);
            if (rvSensorLoc == null) {
                break missingId;
            }

            id = R.id.tv_sensor_name;
            TextView tvSensorName = rootView.findViewById(id);
            if (tvSensorName == null) {
                break missingId;
            }

            // The cast requires the root to be a LinearLayout and throws ClassCastException
            // otherwise.
            return new QyIotFragmentSensorLocBinding((LinearLayout) rootView, liNoData, liTree,
                    rvSensorLoc, tvSensorName);
        }
        // Only the break paths reach here, with id set to the first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
