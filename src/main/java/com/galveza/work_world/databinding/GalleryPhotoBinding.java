/*
 * View binding for the gallery_photo layout: the pager of picked photos, the page-number text, the
 * keep check box and the send text. inflate() builds the view tree and looks up the four views by
 * id.
 */
package com.galveza.work_world.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.galveza.work_world.R;

/**
 * View binding of the picked-photo preview (gallery_photo): the pager, the page counter, the
 * keep check box and the send button.
 */
public final class GalleryPhotoBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final TextView numberText;
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final TextView sendTv;

    private GalleryPhotoBinding(@NonNull RelativeLayout rootView, @NonNull ViewPager viewPager, @NonNull TextView numberText,
                                @NonNull CheckBox checkBox, @NonNull TextView sendTv) {
        this.rootView = rootView;
        this.viewPager = viewPager;
        this.numberText = numberText;
        this.checkBox = checkBox;
        this.sendTv = sendTv;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static GalleryPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller decides where the root goes.
        View root = inflater.inflate(R.layout.gallery_photo, null, false);
        // The cast and the @NonNull fields rely on gallery_photo having a RelativeLayout root and
        // all four ids.
        return new GalleryPhotoBinding((RelativeLayout) root,
                root.findViewById(R.id.workworld_publish_delete_photo_viewpager),
                root.findViewById(R.id.workworld_publish_delete_photo_number),
                root.findViewById(R.id.workworld_publish_delete_photo_checkbox),
                root.findViewById(R.id.workworld_publish_delete_photo_sendtv));
    }
}
