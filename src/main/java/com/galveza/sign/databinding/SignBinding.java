/*
 * Holds direct references to the views of one sign screen layout, so callers can reach them
 * without repeated lookups. The constructor fills every field once. getRoot hands back the outer
 * FrameLayout, the view a ViewBinding user attaches or sets as content. All fields are final and
 * non-null, so a binding can only be built after every view it names exists.
 */
package com.galveza.sign.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.galveza.fontlib.IconTextView;

public final class SignBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final TextView appName;

    @NonNull
    public final IconTextView back;

    @NonNull
    public final TextView status;

    @NonNull
    public final TextView time;

    @NonNull
    public final IconTextView share;

    @NonNull
    public final IconTextView reload;

    @NonNull
    public final ContentLoadingProgressBar progressBar;

    @NonNull
    public final RelativeLayout netError;

    @NonNull
    public final ImageView error;

    @NonNull
    public final ImageView reloadImg;

    @NonNull
    public final ImageView arrow;

    @NonNull
    public final LinearLayout linearAddress;

    @NonNull
    public final FrameLayout frameProgressBar;




    /**
     * Parameter order differs from field order, so callers must follow this signature rather than
     * the field list; for example, linearAddress comes before reload and progressBar.
     */
    public SignBinding(@NonNull FrameLayout rootView, @NonNull TextView appName, @NonNull IconTextView back,
                        @NonNull TextView status,@NonNull TextView time,@NonNull IconTextView share,@NonNull FrameLayout frameStatus,
                        @NonNull LinearLayout linearAddress,@NonNull IconTextView reload, @NonNull ContentLoadingProgressBar progressBar,
                        @NonNull FrameLayout frameProgressBar, @NonNull RelativeLayout netError, @NonNull ImageView error, @NonNull ImageView reloadImg,
                        @NonNull ImageView arrow) {
        this.rootView = rootView;
        this.appName = appName;
        this.back = back;
        this.status = status;
        this.time = time;
        this.share = share;
        this.reload = reload;
        this.progressBar = progressBar;
        this.netError = netError;
        this.error = error;
        this.reloadImg = reloadImg;
        this.arrow = arrow;
        this.linearAddress = linearAddress;
        this.frameProgressBar = frameProgressBar;
    }



    @Override
    @NonNull
    public View getRoot() {
        // Returns the same FrameLayout that was passed in as rootView, the outermost view of this
        // binding.
        return rootView;
    }



}
