/*
 * Inflates one ImageView page, loads the picture's URL into it with Glide and makes a tap finish
 * the host activity. The long-click flag comes in through the constructor. It is kept in saved
 * state because the system rebuilds fragments with the no-argument constructor, which would
 * otherwise reset it.
 */
package com.galveza.work_world.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.galveza.db.entity.PictureEntity;
import com.galveza.work_world.R;

/**
 * One page of ImageBrowserActivity: the picture in the "pic" argument (its original, else its
 * thumbnail) fitted to the screen. A tap closes the browser; long presses are allowed only when
 * the browser was opened with them.
 */
public class ImagePageFragment extends Fragment {

    private boolean longClickEnabled;

    /**
     * The system uses this constructor when it recreates the fragment. Long clicks default to on
     * here, and onCreate then puts the saved value back.
     */
    public ImagePageFragment() {
        this(true);
    }

    public ImagePageFragment(boolean longClickEnabled) {
        this.longClickEnabled = longClickEnabled;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the flag the no-argument constructor could not carry. If the key is absent,
            // the current value is kept.
            longClickEnabled = savedInstanceState.getBoolean("longClickEnabled", longClickEnabled);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("longClickEnabled", longClickEnabled);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.qy_work_world_image_page, container, false);
        PictureEntity picture = getArguments() == null ? null : getArguments().getParcelable("pic");
        if (picture != null) {
            // TextUtils.isEmpty treats null and empty alike, so either case falls back to the
            // thumbnail.
            String url = TextUtils.isEmpty(picture.getOriginal()) ? picture.getThumbnail() : picture.getOriginal();
            Glide.with(this).load(url).fitCenter().placeholder(R.drawable.qy_work_world_album_no_picture).into(imageView);
        }
        // A tap finishes the whole host activity, not only this page.
        imageView.setOnClickListener(v -> requireActivity().finish());
        imageView.setLongClickable(longClickEnabled);
        return imageView;
    }
}
