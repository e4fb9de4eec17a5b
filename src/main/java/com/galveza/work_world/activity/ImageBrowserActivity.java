/*
 * Full-screen image viewer that pages through the Parcelable entries passed under "pic_path", one
 * fragment per entry, with an "n/total" counter. All fragments are created in onCreate and served
 * from the fragments list by a FragmentPagerAdapter. The page body starts with a transparent
 * background and turns black after the pager's first layout. Each touch event reaching the
 * activity is also handed to every registered TouchListener before normal dispatch.
 */
package com.galveza.work_world.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.altano.appresource.BaseActivity;
import com.galveza.work_world.R;
import com.galveza.work_world.view.imageViewPager.HackyViewPager;

import java.util.ArrayList;

public class ImageBrowserActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    private ViewPager viewPager;
    private TextView numberView;
    private ImagePagerAdapter adapter;
    private boolean longClickEnabled = false;

    private ArrayList<ImagePageFragment> fragments;
    private int startPosition;
    private int pageCount;

    /**
     * 监听图片详情页的touch事件
     */
    private ArrayList<TouchListener> touchListeners = new ArrayList<>();

    /**
     * The return value of handleTouch is ignored; every event still goes on to normal dispatch.
     */
    public interface TouchListener {
        boolean handleTouch(MotionEvent ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_work_word_activity_image_browser, "");
        //设置全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        numberView = getDelegate().findViewById(R.id.image_browser_num);
        // The local variable shadows the field; it is stored so onGlobalLayout can reach the
        // pager.
        HackyViewPager viewPager = getDelegate().findViewById(R.id.view_pager);
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The body stays transparent until the first layout, when onGlobalLayout switches it to
        // black.
        getBodyParent().setBackgroundColor(0);
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(this);
        ArrayList<Parcelable> picPaths = getIntent().getParcelableArrayListExtra("pic_path");
        startPosition = getIntent().getIntExtra("position",0);
        // Long-click support defaults to on when the extra is missing and is passed to each
        // fragment.
        longClickEnabled = getIntent().getBooleanExtra("hasLongClick",true);
        // A missing extra becomes an empty list, giving pageCount 0 and a "0/0" counter.
        if (picPaths == null) {
            picPaths = new ArrayList<>();
        }
        pageCount = picPaths.size();

        adapter = new ImagePagerAdapter(getSupportFragmentManager());
        fragments = new ArrayList<>();
        for (int i = 0; i < picPaths.size(); i++) {
            Parcelable picInfo = picPaths.get(i);
            ImagePageFragment fragment = new ImagePageFragment(longClickEnabled);
            Bundle pic = new Bundle();
            // Each fragment receives its own entry under the "pic" argument key.
            pic.putParcelable("pic", picInfo);
            fragment.setArguments(pic);
            fragments.add(fragment);
        }
        viewPager.setAdapter(adapter);

        // Out-of-range positions fall back to the first page: with 3 pages, 3 or -1 becomes 0.
        // With no pages, any position becomes 0.
        if(startPosition < 0 || startPosition >= pageCount){
            startPosition = 0;
        }
        viewPager.setCurrentItem(startPosition);

        updateIndicator(startPosition);

    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself, so the background switch happens only once.
        viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        getBodyParent().setBackgroundColor(Color.BLACK);
    }

    private void updateIndicator(int position) {
        if (pageCount <= 0) {
            numberView.setText( "0/0");
        } else {
            numberView.setText((position + 1) + "/" + pageCount);
        }
    }

    /*
     * Listen touch event of preview fragment img
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners see each event before the activity's normal dispatch, in the order they were
        // added.
        for (TouchListener listener : touchListeners) {
            listener.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void addTouchListener(TouchListener listener) {
        this.touchListeners.add(listener);
    }

    public void removeTouchListener(TouchListener listener) {
        touchListeners.remove(listener);
    }

    private class ImagePagerAdapter extends FragmentPagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Guards against a null list; an empty list gives zero pages.
            return fragments == null ? 0 : fragments.size();
        }
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }
}
