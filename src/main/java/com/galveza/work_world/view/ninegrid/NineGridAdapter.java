package com.galveza.work_world.view.ninegrid;

import android.content.Context;
import android.widget.ImageView;

import com.galveza.db.entity.PictureEntity;

import java.util.List;

/**
 * Pictures of a NineGridlayout: how many there are, and how one is loaded into its cell.
 */
public abstract class NineGridAdapter {

    protected final Context context;
    protected final List<PictureEntity> pictures;

    public NineGridAdapter(Context context, List<PictureEntity> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    public abstract int getCount();

    public PictureEntity getItem(int position) {
        return pictures.get(position);
    }

    public abstract void loadThumbnail(ImageView imageView, PictureEntity pictureEntity);
}
