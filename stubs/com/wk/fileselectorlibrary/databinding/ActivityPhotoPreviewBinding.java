// Stand-in for the view binding that the wk file selector library's build generates for its photo
// preview layout (no registry serves the library); the layout is
// res/layout/wk_activity_photo_preview.xml.
package com.wk.fileselectorlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.galveza.fontlib.IconTextView;
import com.wk.fileselectorlibrary.R;

public final class ActivityPhotoPreviewBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final IconTextView addressIcon;
    public final LinearLayout addressLayout;
    public final TextView addressText;
    public final LinearLayout bottomLayout;
    public final IconTextView dateIcon;
    public final LinearLayout dateLayout;
    public final TextView dateText;
    public final TextView editButton;
    public final TextView retakeButton;
    public final TextView useButton;
    public final ViewPager viewPager;

    private ActivityPhotoPreviewBinding(RelativeLayout rootView, IconTextView addressIcon,
                                        LinearLayout addressLayout, TextView addressText, LinearLayout bottomLayout,
                                        IconTextView dateIcon, LinearLayout dateLayout, TextView dateText,
                                        TextView editButton, TextView retakeButton, TextView useButton,
                                        ViewPager viewPager) {
        this.rootView = rootView;
        this.addressIcon = addressIcon;
        this.addressLayout = addressLayout;
        this.addressText = addressText;
        this.bottomLayout = bottomLayout;
        this.dateIcon = dateIcon;
        this.dateLayout = dateLayout;
        this.dateText = dateText;
        this.editButton = editButton;
        this.retakeButton = retakeButton;
        this.useButton = useButton;
        this.viewPager = viewPager;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityPhotoPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPhotoPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wk_activity_photo_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPhotoPreviewBinding bind(View rootView) {
        int[] ids = {R.id.wk_address_icon, R.id.activity_photo_preview_addressLayout, R.id.wk_address_text,
                R.id.wk_bottom_layout, R.id.wk_date_icon, R.id.activity_photo_preview_dateLayout, R.id.wk_date_text,
                R.id.activity_photo_preview_edit, R.id.activity_photo_preview_retake,
                R.id.activity_photo_preview_use, R.id.wk_view_pager};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new ActivityPhotoPreviewBinding((RelativeLayout) rootView, (IconTextView) views[0],
                (LinearLayout) views[1], (TextView) views[2], (LinearLayout) views[3], (IconTextView) views[4],
                (LinearLayout) views[5], (TextView) views[6], (TextView) views[7], (TextView) views[8],
                (TextView) views[9], (ViewPager) views[10]);
    }
}
