/*
 * Supplies a ViewPager with a ready-made list of views. The constructor or setListViews stores the
 * list and caches its size. The pager then adds and removes those same view objects by position
 * modulo that size, and isViewFromObject matches a page to its view by reference.
 */
package com.altano.appresource.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    /**
     * Read once when the list is set, so views added to or removed from the list later are not
     * counted until setListViews is called again.
     */
    private int size;
    private List<View> listViews;// content
    
    public PhotoPagerAdapter(List<View> listV) {
        
        listViews = listV;
        size = listViews == null ? 0 : listViews.size();
    }
    
    public void setListViews(ArrayList<View> listV) {// 设置数据
        listViews = listV;
        size = listViews == null ? 0 : listViews.size();
    }
    
    @Override
    public int getCount() {
        return size;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its place, so on a data-set
        // change every page is destroyed and built again from the current list.
        return POSITION_NONE;
    }
    
    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView(listViews.get(position % size));
    }
    
    @Override
    public void finishUpdate(View view) {
    
    }
    
    @Override
    public Object instantiateItem(View view, int position) {
        try {
            ((ViewPager) view).addView(listViews.get(position % size), 0);
        } catch (Exception e) {
        
        }
        // The view itself serves as the page key, which is why isViewFromObject can compare by
        // identity.
        return listViews.get(position % size);
    }
}
