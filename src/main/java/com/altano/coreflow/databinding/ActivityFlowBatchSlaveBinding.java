/*
 * Binds a screen made of a swipeable recycler list and a bottom bar of two text buttons. Each
 * button is exposed under three field names: slaveButton, firstOperateView and firstOperateButton
 * for the first, and operationButton, operateView and secondOperateButton for the second. Code
 * using any of those names touches the same view. inflate builds the layout and defers to bind,
 * which finds the list and the two buttons by id.
 */
package com.altano.coreflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

/** View binding of activity_flow_batch_slave. */
public final class ActivityFlowBatchSlaveBinding implements ViewBinding {
    /**
     * Public, so callers can reach the root directly as well as through getRoot.
     */
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final AYSwipeRecyclerView recyclerView;
    @NonNull
    public final TextView slaveButton;
    @NonNull
    public final TextView operationButton;
    @NonNull
    public final TextView firstOperateView;
    @NonNull
    public final TextView operateView;
    /** The info screen's names of the same two buttons. */
    @NonNull
    public final TextView firstOperateButton;
    @NonNull
    public final TextView secondOperateButton;

    /**
     * The constructor takes six view parameters, but bind passes only four distinct views: the
     * first-operate pair repeats the slave/operation pair. Both pairs are copied again into
     * firstOperateButton and secondOperateButton, so all three names of a button stay the same
     * view.
     */
    private ActivityFlowBatchSlaveBinding(@NonNull LinearLayout rootView, @NonNull AYSwipeRecyclerView recyclerView, @NonNull TextView slaveButton, @NonNull TextView operationButton, @NonNull TextView firstOperateView, @NonNull TextView operateView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.slaveButton = slaveButton;
        this.operationButton = operationButton;
        this.firstOperateView = firstOperateView;
        this.operateView = operateView;
        this.firstOperateButton = firstOperateView;
        this.secondOperateButton = operateView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFlowBatchSlaveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFlowBatchSlaveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent lends its layout parameters while attachToParent is false; the explicit addView
        // then attaches the root only on request.
        View root = inflater.inflate(R.layout.activity_flow_batch_slave, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static ActivityFlowBatchSlaveBinding bind(@NonNull View rootView) {
        AYSwipeRecyclerView recyclerView = require(rootView, R.id.recyclerView);
        // The bottom bar has two buttons: the first operate (slaveButton) and the second or "more"
        // operate (operationButton); the callbacks that label them call them by their other names.
        TextView firstOperateView = require(rootView, R.id.firstOperateView);
        TextView operateView = require(rootView, R.id.operateView);
        return new ActivityFlowBatchSlaveBinding((LinearLayout) rootView, recyclerView, firstOperateView, operateView, firstOperateView, operateView);
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
