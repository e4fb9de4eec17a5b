/*
 * View binding for a message item layout whose root is a LinearLayout holding one required
 * TextView. Both inflate overloads build the view tree and pass it to bind. bind looks the
 * TextView up by id and either wraps the root and TextView in a binding or throws naming the
 * missing id.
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

/**
 * 审批驳回/批准的消息布局
 */
public final class ItemFlowRefuseOrAcceptMessageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView itemFlowRefuseOrAcceptMessageMsg;

    private ItemFlowRefuseOrAcceptMessageBinding(@NonNull LinearLayout rootView,
            @NonNull TextView itemFlowRefuseOrAcceptMessageMsg) {
        this.rootView = rootView;
        this.itemFlowRefuseOrAcceptMessageMsg = itemFlowRefuseOrAcceptMessageMsg;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFlowRefuseOrAcceptMessageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent, so the root gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFlowRefuseOrAcceptMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so parent only supplies layout params, then adds the
        // root by hand when asked. attachToParent true therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.item_flow_refuse_or_accept_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFlowRefuseOrAcceptMessageBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // The labelled block lets a failed lookup record its id and jump to the shared error path
        // below instead of repeating the throw.
        missingId: {
            TextView itemFlowRefuseOrAcceptMessageMsg = rootView.findViewById(R.id.item_flow_refuse_or_accept_message_msg);
            if (itemFlowRefuseOrAcceptMessageMsg == null) {
                id = R.id.item_flow_refuse_or_accept_message_msg;
                break missingId;
            }

            // The cast requires rootView to be the layout's LinearLayout root; any other view type
            // throws ClassCastException.
            return new ItemFlowRefuseOrAcceptMessageBinding((LinearLayout) rootView,
                    itemFlowRefuseOrAcceptMessageMsg);
        }
        // getResourceName turns the numeric id into its package:type/name form so the message
        // names the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
