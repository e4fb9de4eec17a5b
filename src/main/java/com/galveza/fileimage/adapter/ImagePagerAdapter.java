/*
 * Pages through a list of image file paths, inflating one view per page and loading it with Glide
 * without animation. When a page is destroyed, its Glide request is cleared before the view is
 * removed. Because every page reports POSITION_NONE, notifyDataSetChanged rebuilds all pages, so
 * changes to paths appear.
 */
package com.galveza.fileimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.galveza.fileimage.R;

import java.util.ArrayList;

import com.bumptech.glide.RequestBuilder;

public class ImagePagerAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<String> paths;

    public LayoutInflater inflater;

    public ImagePagerAdapter(Context context, ArrayList<String> paths) {
        super();
        this.context = context;
        this.paths = paths;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return paths != null ? paths.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ImageView zoomableImage = view.findViewById(R.id.zoomable_image);
        // Clearing the request cancels any pending load and releases what Glide holds for this
        // image view.
        com.bumptech.glide.Glide.with(context).clear(zoomableImage);
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View view = inflater.inflate(R.layout.qy_file_image_view_pager_item, null);
        ImageView zoomableImage = view.findViewById(R.id.zoomable_image);
        ((RequestBuilder) com.bumptech.glide.Glide.with(context).load("file://" + paths.get(position)).dontAnimate()).into(zoomableImage);
        container.addView(view);
        view.requestLayout();
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager discard and re-create each page on a data change
        // instead of keeping it.
        return POSITION_NONE;
    }
}
