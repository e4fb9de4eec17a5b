// Stand-in for the wk file selector library's PhotoPreviewAdapter (no registry serves the
// library): one full-screen page per photo path.
package com.wk.fileselectorlibrary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class PhotoPreviewAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> paths;

    /** The list is kept, so a path replaced in it shows after notifyDataSetChanged. */
    public PhotoPreviewAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(new File(paths.get(position))).into(image);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Every page is rebuilt on notifyDataSetChanged, so an edited photo replaces the old one. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
