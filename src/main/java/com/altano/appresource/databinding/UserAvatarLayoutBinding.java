/*
 * Binds the user_avatar_layout layout, a LinearLayout root holding one ImageView, so the image can
 * be reached as a typed field. inflate builds the layout and passes the root to bind, which finds
 * the image by id or throws, naming the id.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;

public final class UserAvatarLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView userAvatar;

    private UserAvatarLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView userAvatar) {
        this.rootView = rootView;
        this.userAvatar = userAvatar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserAvatarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserAvatarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout params here. Attaching, if asked, is done separately
        // so bind still receives the inflated root.
        View root = inflater.inflate(R.layout.user_avatar_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserAvatarLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        missingId: {
            // With a single lookup, id can only be R.id.user_avatar when the block is left early.
            id = R.id.user_avatar;
            ImageView userAvatar = rootView.findViewById(id);
            if (userAvatar == null) {
                break missingId;
            }

            // The root cast follows the lookup, so a root that is not a LinearLayout fails with
            // ClassCastException rather than the missing-view error.
            return new UserAvatarLayoutBinding((LinearLayout) rootView, userAvatar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
