/*
 * Feeds a ViewPager with prebuilt AppContentLayout pages from the list given to the constructor.
 * instantiateItem adds the page view itself to the container and returns it as the page key, which
 * is why isViewFromObject compares by identity and destroyItem can remove that same object. A
 * layout must have no parent when it is instantiated, since addView throws IllegalStateException
 * for a view that already has one.
 */
package com.galveza.qy_portal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.galveza.qy_portal.AppContentLayout;

import java.util.ArrayList;
import java.util.List;

public class AppContentPagerAdapter extends PagerAdapter {

    public List<AppContentLayout> layouts = new ArrayList<>();

    public AppContentPagerAdapter(Context context, List<AppContentLayout> layouts) {
        this.layouts = layouts;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView( (AppContentLayout) object  );
    }

    @Override
    public int getCount() {
        return layouts.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        AppContentLayout view = layouts.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
