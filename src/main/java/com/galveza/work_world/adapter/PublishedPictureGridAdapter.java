/*
 * Feeds a GridView of picked pictures. Each is shown as a square cropped to the grid's column
 * width, with rounded corners. While fewer than nine pictures are held and showAddButton is true,
 * one extra cell at the end shows an add-picture icon.
 */
package com.galveza.work_world.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galveza.work_world.R;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class PublishedPictureGridAdapter extends BaseAdapter {

    public ArrayList<String> pictures;
    public Context context;
    public GridView gridView;

    public boolean showAddButton = true;

    public PublishedPictureGridAdapter(Context context, ArrayList<String> list, GridView gridView) {
        this.pictures = list;
        this.context = context;
        this.gridView = gridView;
    }


    @Override
    public int getCount() {
        // For example, 3 pictures give 4 cells, the fourth being the add cell, while 9 pictures
        // give 9 cells and no add cell.
        if (pictures.size() < 9 && showAddButton) {
            return pictures.size() + 1;
        } else {
            return pictures.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent, the root's layout_ attributes are not applied; the image's own
            // params are kept and are resized below.
            convertView = LayoutInflater.from(context).inflate(R.layout.qy_work_world_item_published_talking_picture, null);
        }
        ImageView imageView = convertView.findViewById(R.id.item_published_talking_picture_img);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cast needs the image to sit directly in a LinearLayout. Width and height both take
        // the column width, so each cell is square.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = gridView.getColumnWidth();
        layoutParams.height = gridView.getColumnWidth();
        imageView.setLayoutParams(layoutParams);
        try {
            // Only a position equal to the list size reaches this branch: the add cell that
            // getCount appends.
            if (pictures.size() == position) {
                Glide.with(context)
                        .load(context.getResources().getDrawable(R.drawable.qy_work_world_icon_addpic_unfocused))
                        .transform(new RoundedCorners(4))
                        .override(300, 300)
                        .into(imageView);
            } else {
                String filePath = pictures.get(position);
                if (!filePath.startsWith("http") && !filePath.startsWith("file://"))
                    filePath = "file://" + filePath;
                Glide.with(context)
                        .load(filePath)
                        .transform(new RoundedCorners(4))
                        .placeholder(R.drawable.qy_work_world_album_no_picture)
                        .override(300, 300)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

}
