/*
 * Feeds a post's picture list to the nine-grid base adapter, reporting how many pictures it has
 * and loading each thumbnail into an image view with Glide and a placeholder.
 */
package com.galveza.work_world.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.galveza.db.entity.PictureEntity;
import com.galveza.db.entity.PostItem;
import com.galveza.work_world.R;
import com.galveza.work_world.view.ninegrid.NineGridAdapter;

import com.bumptech.glide.Glide;

public class NineGridPostAdapter extends NineGridAdapter {

    public NineGridPostAdapter(Context context, PostItem postItem) {
        super(context, postItem.getPics());
    }

    @Override
    public int getCount() {
        // A post without pictures gives a null list, which counts as zero cells.
        return pictures == null ? 0 : pictures.size();
    }

    public final void loadThumbnail(ImageView imageView, PictureEntity pictureEntity) {
        String thumbnail = pictureEntity.getThumbnail();
        // getThumbnail must be non-null here, since startsWith is called on it.
        if (!thumbnail.startsWith("http")) {
            Glide.with(context).load(pictureEntity.getThumbnail()).placeholder(R.drawable.qy_work_world_album_no_picture).into(imageView);
        } else {
            Glide.with(context).load(thumbnail).placeholder(R.drawable.qy_work_world_album_no_picture).into(imageView);
        }
    }

    /**
     * Holds the single image view of one grid cell.
     */
    public static class ThumbnailViewHolder {
        public ImageView imageView;
    }

}
