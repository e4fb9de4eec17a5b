/*
 * Holds typed references to an image-preview screen's pager, page indicator and three icon buttons
 * (back, download, share). inflate builds the view tree from the layout, attaches it to the parent
 * if asked, then hands it to bind. bind resolves each child through require and wraps them in one
 * instance. bind also works on a view inflated elsewhere, as long as its root is a RelativeLayout.
 */
package com.altano.coreflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.altano.coreflow.R;
import com.galveza.fontlib.IconTextView;

/** View binding of activity_attachment_img_preview. */
public final class ActivityAttachmentImgPreviewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final TextView pageIndicator;
    @NonNull
    public final IconTextView back;
    @NonNull
    public final IconTextView download;
    @NonNull
    public final IconTextView share;

    /**
     * Private, so instances come only from bind, which has already checked that every view exists.
     */
    private ActivityAttachmentImgPreviewBinding(@NonNull RelativeLayout rootView, @NonNull ViewPager viewPager, @NonNull TextView pageIndicator, @NonNull IconTextView back, @NonNull IconTextView download, @NonNull IconTextView share) {
        this.rootView = rootView;
        this.viewPager = viewPager;
        this.pageIndicator = pageIndicator;
        this.back = back;
        this.download = download;
        this.share = share;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAttachmentImgPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAttachmentImgPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets parent supply layout parameters and keeps
        // the returned view the layout's own root rather than the parent; the root is then added
        // by hand only when asked.
        View root = inflater.inflate(R.layout.activity_attachment_img_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static ActivityAttachmentImgPreviewBinding bind(@NonNull View rootView) {
        ViewPager viewPager = require(rootView, R.id.viewPager);
        TextView pageIndicator = require(rootView, R.id.pageIndicator);
        IconTextView back = require(rootView, R.id.back);
        IconTextView download = require(rootView, R.id.download);
        IconTextView share = require(rootView, R.id.share);
        return new ActivityAttachmentImgPreviewBinding((RelativeLayout) rootView, viewPager, pageIndicator, back, download, share);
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
