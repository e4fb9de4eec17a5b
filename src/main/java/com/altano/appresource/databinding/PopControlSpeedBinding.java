/*
 * View binding for a popup layout with a LinearLayout root and four required TextViews, with ids
 * speedX1, speedX15, speedX175 and speedX2. Both inflate overloads create the tree and hand it to
 * bind. bind resolves the four ids in that fixed order and returns a binding only when all are
 * found; otherwise it throws with the name of the first missing id.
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

public final class PopControlSpeedBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView speedX1;

    @NonNull
    public final TextView speedX15;

    @NonNull
    public final TextView speedX175;

    @NonNull
    public final TextView speedX2;

    private PopControlSpeedBinding(@NonNull LinearLayout rootView, @NonNull TextView speedX1,
            @NonNull TextView speedX15, @NonNull TextView speedX175, @NonNull TextView speedX2) {
        this.rootView = rootView;
        this.speedX1 = speedX1;
        this.speedX15 = speedX15;
        this.speedX175 = speedX175;
        this.speedX2 = speedX2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopControlSpeedBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent, so the root gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopControlSpeedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false lets parent supply layout params without attaching; the root is
        // added afterwards only when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.pop_control_speed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopControlSpeedBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Lookups run in field order and the first null stops the search. If speedX15 and speedX2
        // are both absent, only speedX15 is reported.
        missingId: {
            TextView speedX1 = rootView.findViewById(R.id.speedX1);
            if (speedX1 == null) {
                id = R.id.speedX1;
                break missingId;
            }

            TextView speedX15 = rootView.findViewById(R.id.speedX15);
            if (speedX15 == null) {
                id = R.id.speedX15;
                break missingId;
            }

            TextView speedX175 = rootView.findViewById(R.id.speedX175);
            if (speedX175 == null) {
                id = R.id.speedX175;
                break missingId;
            }

            TextView speedX2 = rootView.findViewById(R.id.speedX2);
            if (speedX2 == null) {
                id = R.id.speedX2;
                break missingId;
            }

            // The cast requires rootView to be the layout's LinearLayout root; any other view type
            // throws ClassCastException.
            return new PopControlSpeedBinding((LinearLayout) rootView, speedX1, speedX15,
                    speedX175, speedX2);
        }
        // getResourceName turns the numeric id into its package:type/name form so the message
        // names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
