/*
 * Holds typed references to the twelve named views of the qy_view_dialog_operate_tips layout, so
 * callers need no lookups of their own. Callers either inflate the layout through one of the
 * inflate overloads or pass an already inflated root to bind. Both paths end in bind, which
 * resolves every required ID in a fixed order and only then calls the private constructor. A
 * binding therefore exists only when all twelve views were found and the root is a RelativeLayout,
 * and its final fields never change afterwards.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;

/**
 * A view binding for {@code qy_view_dialog_operate_tips.xml}
 */
public final class QyViewDialogOperateTipsBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns this same object on every call.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout buttonLayout;

    @NonNull
    public final EditText etContent;

    @NonNull
    public final EditText etMsg;

    @NonNull
    public final EditText etReply;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final ImageView ivImage;

    @NonNull
    public final View lineUser;

    @NonNull
    public final LinearLayout llMsg;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvMsgCountDownTimer;

    @NonNull
    public final TextView tvTip;

    @NonNull
    public final TextView tvTipExtra;

    /**
     * Private so that bind is the only way to build a binding; it stores the views as given and
     * relies on bind's null checks.
     */
    private QyViewDialogOperateTipsBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout buttonLayout, @NonNull EditText etContent,
            @NonNull EditText etMsg, @NonNull EditText etReply, @NonNull ImageView ivAvatar,
            @NonNull ImageView ivImage, @NonNull View lineUser, @NonNull LinearLayout llMsg,
            @NonNull TextView tvMessage, @NonNull TextView tvMsgCountDownTimer,
            @NonNull TextView tvTip, @NonNull TextView tvTipExtra) {
        this.rootView = rootView;
        this.buttonLayout = buttonLayout;
        this.etContent = etContent;
        this.etMsg = etMsg;
        this.etReply = etReply;
        this.ivAvatar = ivAvatar;
        this.ivImage = ivImage;
        this.lineUser = lineUser;
        this.llMsg = llMsg;
        this.tvMessage = tvMessage;
        this.tvMsgCountDownTimer = tvMsgCountDownTimer;
        this.tvTip = tvTip;
        this.tvTipExtra = tvTipExtra;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QyViewDialogOperateTipsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflater has no container to build layout params from, so the root
        // gets none and stays unattached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QyViewDialogOperateTipsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false: if it were true, LayoutInflater would return the parent
        // rather than the inflated layout, and bind needs the layout root itself. The parent still
        // supplies the layout params.
        View root = inflater.inflate(R.layout.qy_view_dialog_operate_tips, parent, false);
        if (attachToParent) {
            // If attachToParent is true while parent is null, this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QyViewDialogOperateTipsBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the ID in id before its lookup, so a break leaves id on the first view
        // that was not found. For example, if buttonLayout and et_content exist but et_msg does
        // not, the exception names et_msg and the remaining nine IDs are never looked up.
        missingId: {
            id = R.id.buttonLayout;
            LinearLayout buttonLayout = rootView.findViewById(id);
            if (buttonLayout == null) {
                break missingId;
            }

            id = R.id.et_content;
            EditText etContent = rootView.findViewById(id);
            if (etContent == null) {
                break missingId;
            }

            id = R.id.et_msg;
            EditText etMsg = rootView.findViewById(id);
            if (etMsg == null) {
                break missingId;
            }

            id = R.id.et_reply;
            EditText etReply = rootView.findViewById(id);
            if (etReply == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            ImageView ivAvatar = rootView.findViewById(id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.iv_image;
            ImageView ivImage = rootView.findViewById(id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.line_user;
            View lineUser = rootView.findViewById(id);
            if (lineUser == null) {
                break missingId;
            }

            id = R.id.ll_msg;
            LinearLayout llMsg = rootView.findViewById(id);
            if (llMsg == null) {
                break missingId;
            }

            id = R.id.tv_message;
            TextView tvMessage = rootView.findViewById(id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tv_msg_count_down_timer;
            TextView tvMsgCountDownTimer = rootView.findViewById(id);
            if (tvMsgCountDownTimer == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tvTip = rootView.findViewById(id);
            if (tvTip == null) {
                break missingId;
            }

            id = R.id.tv_tip_extra;
            TextView tvTipExtra = rootView.findViewById(id);
            if (tvTipExtra == null) {
                break missingId;
            }

            // The root is cast only after every lookup has succeeded, so a root that is not a
            // RelativeLayout but has all twelve views fails here with ClassCastException.
            return new QyViewDialogOperateTipsBinding((RelativeLayout) rootView, buttonLayout,
                    etContent, etMsg, etReply, ivAvatar, ivImage, lineUser, llMsg, tvMessage,
                    tvMsgCountDownTimer, tvTip, tvTipExtra);
        }
        // getResourceName turns the numeric ID into its package:type/entry name, so the error
        // message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
