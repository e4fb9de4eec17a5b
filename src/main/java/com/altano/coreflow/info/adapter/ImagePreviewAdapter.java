/*
 * A ViewPager adapter that, for each page it is asked to show, creates one ImageView, has Glide
 * load the picture into it, and adds it to the pager. When the pager drops that page, the same
 * ImageView is removed again. The view returned from instantiateItem is itself the page key, so
 * isViewFromObject compares by identity.
 */
package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.altano.base.utils.StringUtil;
import com.altano.appresource.util.UrlUtil;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The pages of the attachment picture viewer, one picture each. A picture name is loaded from
 * the attachment address headUrl (the name URL-encoded); without headUrl the names are full URLs.
 */
public class ImagePreviewAdapter extends PagerAdapter {

    public final Context context;
    public final String headUrl;
    public final List<String> urls;

    public ImagePreviewAdapter(Context context, String headUrl, List<String> urls) {
        this.context = context;
        this.headUrl = headUrl;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // urls must not be null. The page count follows the list at the moment the pager asks for
        // it.
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String url = urls.get(position);
        // With a non-empty headUrl, the entry is passed through StringUtil.encode, appended to
        // headUrl, and the whole address goes through UrlUtil.replaceUrl. With an empty or null
        // headUrl, the entry is loaded exactly as stored.
        String address = TextUtils.isEmpty(headUrl) ? url : UrlUtil.replaceUrl(headUrl + StringUtil.encode(url));
        Glide.with(context).load(address).into(imageView);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
