/*
 * Inflates the qy_iot_fragment_video_tree layout and binds its LinearLayout root with one child
 * LinearLayout under the treeLayout id. The inflate overloads delegate to bind, which returns the
 * binding or throws NullPointerException naming the id.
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

public final class QyIotFragmentVideoTreeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout treeLayout;

    private QyIotFragmentVideoTreeBinding(@NonNull LinearLayout rootView,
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
    public static QyIotFragmentVideoTreeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QyIotFragmentVideoTreeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent without attaching lets LayoutInflater build the root's LayoutParams while
        // still returning the root itself; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.qy_iot_fragment_video_tree, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QyIotFragmentVideoTreeBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view so it can be reported.
        int id;
        missingId: {
            // QyIotFragmentSensorTreeBinding reads the same treeLayout id, so bind cannot tell
            // this layout from that one and accepts any LinearLayout root containing the id.
            id = R.id.treeLayout;
            LinearLayout treeLayout = rootView.findViewById(id);
            if (treeLayout == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new QyIotFragmentVideoTreeBinding((LinearLayout) rootView, treeLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
