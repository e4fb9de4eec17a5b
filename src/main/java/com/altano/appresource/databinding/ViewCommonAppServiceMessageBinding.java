/*
 * Binds the view_common_app_service_message layout to typed references for eight views: action,
 * expendBtn, mainInfo, messageLayout, receiverTime, status, subDesc and typeName. The static
 * inflate methods build the layout and pass its root to bind, which looks each child up by id in
 * that order and throws, naming the first id absent. messageLayout is not a child but the
 * RelativeLayout root itself, so it and getRoot return the same object.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;
import com.altano.appresource.view.AYTextView;
import com.galveza.fontlib.IconTextView;

public final class ViewCommonAppServiceMessageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final IconTextView action;

    @NonNull
    public final TextView expendBtn;

    @NonNull
    public final AYTextView mainInfo;

    @NonNull
    public final RelativeLayout messageLayout;

    @NonNull
    public final TextView receiverTime;

    @NonNull
    public final View status;

    @NonNull
    public final IconTextView subDesc;

    @NonNull
    public final TextView typeName;

    private ViewCommonAppServiceMessageBinding(@NonNull RelativeLayout rootView, @NonNull IconTextView action,
            @NonNull TextView expendBtn, @NonNull AYTextView mainInfo, @NonNull RelativeLayout messageLayout,
            @NonNull TextView receiverTime, @NonNull View status, @NonNull IconTextView subDesc,
            @NonNull TextView typeName) {
        this.rootView = rootView;
        this.action = action;
        this.expendBtn = expendBtn;
        this.mainInfo = mainInfo;
        this.messageLayout = messageLayout;
        this.receiverTime = receiverTime;
        this.status = status;
        this.subDesc = subDesc;
        this.typeName = typeName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCommonAppServiceMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewCommonAppServiceMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflater returns the inflated root, which bind needs,
        // rather than the parent. The parent only shapes layout params.
        View root = inflater.inflate(R.layout.view_common_app_service_message, parent, false);
        // When true, this needs a non-null parent, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewCommonAppServiceMessageBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        missingId: {
            id = R.id.action;
            IconTextView action = rootView.findViewById(id);
            if (action == null) {
                break missingId;
            }

            id = R.id.expend_btn;
            TextView expendBtn = rootView.findViewById(id);
            if (expendBtn == null) {
                break missingId;
            }

            id = R.id.main_info;
            // mainInfo is typed as AYTextView, so a view with this id that is not of that class
            // fails the implied cast with ClassCastException, not the missing-view error.
            AYTextView mainInfo = rootView.findViewById(id);
            if (mainInfo == null) {
                break missingId;
            }

            // The cast runs between lookups, so a root that is not a RelativeLayout throws
            // ClassCastException after mainInfo is found but before receiverTime is searched. No
            // id is needed for this view, so id still holds R.id.main_info at this point.
            RelativeLayout messageLayout = (RelativeLayout) rootView;

            id = R.id.receiver_time;
            TextView receiverTime = rootView.findViewById(id);
            if (receiverTime == null) {
                break missingId;
            }

            id = R.id.status;
            // status is typed as a plain View, so a view of any class with this id passes.
            View status = rootView.findViewById(id);
            if (status == null) {
                break missingId;
            }

            id = R.id.sub_desc;
            IconTextView subDesc = rootView.findViewById(id);
            if (subDesc == null) {
                break missingId;
            }

            id = R.id.type_name;
            TextView typeName = rootView.findViewById(id);
            if (typeName == null) {
                break missingId;
            }

            // rootView and messageLayout are the same cast root, passed twice.
            return new ViewCommonAppServiceMessageBinding((RelativeLayout) rootView, action, expendBtn, mainInfo,
                    messageLayout, receiverTime, status, subDesc, typeName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
