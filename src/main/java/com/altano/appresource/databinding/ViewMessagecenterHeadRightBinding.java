/*
 * View binding for a header layout with a LinearLayout root and one required TextView,
 * headRightDoing. Both inflate overloads build the tree and pass it to bind. bind finds the
 * TextView by id and either wraps both views or throws with the missing id's resource name.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;

public final class ViewMessagecenterHeadRightBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView headRightDoing;

    private ViewMessagecenterHeadRightBinding(@NonNull LinearLayout rootView,
            @NonNull TextView headRightDoing) {
        this.rootView = rootView;
        this.headRightDoing = headRightDoing;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMessagecenterHeadRightBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent, so the root gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewMessagecenterHeadRightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; the root is attached afterwards only when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.view_messagecenter_head_right, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewMessagecenterHeadRightBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // The labelled block sends a failed lookup to the shared throw below with its id recorded.
        missingId: {
            TextView headRightDoing = rootView.findViewById(R.id.head_right_doing);
            if (headRightDoing == null) {
                id = R.id.head_right_doing;
                break missingId;
            }

            // The cast requires rootView to be the layout's LinearLayout root; other view types
            // throw ClassCastException.
            return new ViewMessagecenterHeadRightBinding((LinearLayout) rootView, headRightDoing);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
