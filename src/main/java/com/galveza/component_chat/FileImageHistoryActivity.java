/*
 * Shows a chat partner's or group's shared history as two swipeable tabs: files on page 0 and
 * images on page 1. onCreate reads targetId, entId and isGroup from the launching intent, then
 * initView builds both fragments with those values and wires the pager, tabs and title.
 * MyPagerAdapter serves pages straight from the activity's fragment list and title array, so both
 * must keep the same order. The title-bar search action shows only while page 0 is selected, and
 * it opens FileHistorySearchActivity with the same three extras.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

@Route(path = "/chat/FileImageHistoryActivity")
public class FileImageHistoryActivity extends BaseActivity2 {

    private MyPagerAdapter mAdapter;
    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    private String targetId;
    private boolean isGroup = false;
    private String[] mTitles;
    /**
     * Pages in tab order: index 0 is the file page and index 1 the image page. The page-change
     * listener and mTitles both rely on these positions.
     */
    private ArrayList<Fragment> mFagments = new ArrayList<>();
    /**
     * Comes from the "entId" extra, or from the cache key CacheKey_USER_ENT_ID when that extra is
     * null or empty.
     */
    private String entId;


    /**
     * Must run after onCreate has read the intent extras, because both fragments are built with
     * targetId, entId and isGroup at this point.
     */
    private void initView() {
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.content);

        // The title string depends only on isGroup. The same layout serves both group and
        // one-to-one chats.
        setTitle(isGroup ? getResources().getString(R.string.qy_chat_file_g_image) :
                getResources().getString(R.string.qy_chat_file_n_image));

        // The order of the adds fixes the page positions. Swapping them would show the search
        // action on the image page and mislabel the tabs.
        mFagments.add(new FileHistoryFragment(entId, isGroup, targetId));
        mFagments.add(new ImageHistoryFragment(entId, isGroup, targetId));
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // Runs after setAdapter, so the tab strip can build its tabs from the adapter's page count
        // and titles.
        slidingTabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // the search action is only offered on the file page
                if (position == 0) {
                    // The whole config is set again with the search action, because page 1 cleared
                    // it.
                    setTitleConfig(getTitleBarConfig().withRightAction(new ActionBean(R.id.action, R.string.icon_search)));
                } else {
                    setTitleConfig(getTitleBarConfig().withRightAction(null));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // Starts with the search action because page 0, the file page, is the one shown first.
        return new TitleBarConfig("").withRightAction(new ActionBean(R.id.action, R.string.icon_search));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every page gets every result whatever the request code, so each fragment sees results
        // from requests started by the other.
        if (mFagments != null && mFagments.size() > 0) {
            for (Fragment fragment : mFagments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBarActionClick(@Nullable View actionView, @Nullable Integer id, @Nullable String label) {
        super.onBarActionClick(actionView, id, label);
        // R.id.action is the id given to the search ActionBean, so this branch runs only for the
        // search icon.
        if (id.intValue() == R.id.action) {
            Intent intent = new Intent(this, FileHistorySearchActivity.class);
            intent.putExtra("targetId", targetId);
            intent.putExtra("isGroup", isGroup);
            intent.putExtra("entId", entId);
            startActivity(intent);
            // Plays search_in as the enter animation and no exit animation for this activity.
            overridePendingTransition(R.anim.search_in, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_file_history);
        // Titles in the same order as the fragments: file first, then picture.
        String[] titles = new String[]{AppResourceUtils.getResourceString(this, R.string.qy_resource_file),
                AppResourceUtils.getResourceString(this, R.string.qy_chat_pic)};
        mTitles = titles;
        targetId = getIntent().getStringExtra("targetId");
        entId = getIntent().getStringExtra("entId");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        if (TextUtils.isEmpty(entId)) entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        initView();
    }


    /**
     * Holds no data of its own; it reads the enclosing activity's mFagments and mTitles on every
     * call.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFagments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFagments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position is in the range 0 to getCount() - 1. A page added without a matching title
            // would throw ArrayIndexOutOfBoundsException here.
            return mTitles[position];
        }
    }
}
