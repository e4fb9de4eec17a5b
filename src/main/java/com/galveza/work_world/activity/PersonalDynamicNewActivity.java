/*
 * Shows one user's profile header above a paged list of that user's posts, grouped under year and
 * month rows. onCreate picks the user id, wires the views, toolbar and list, then requests the
 * profile. bindUserInfo fills the header and calls startLoadFirst, and paging runs through
 * loadFirst and loadNext, which set pageIndex before requestPostList. Each page passes through
 * bindPostList, which feeds the shared years, months, postsByMonth and headerKeys state and
 * rebuilds items, the same list instance the adapter displays. The toolbar background fades with
 * the collapsing app bar, and a delete result from request 10001 sends the post to the delete
 * service and restarts the list.
 */
package com.galveza.work_world.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galveza.export.workworld.WorkWorldRouterTable;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.appresource.account.AccountInfoServieImpl;
import com.altano.appresource.entity.PostList;
import com.altano.appresource.entity.User;
import com.altano.appresource.proce.interfImpl.WorkWorldServiceImpl;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.db.entity.PostItem;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.work_world.R;
import com.galveza.work_world.adapter.DynamicPostAdapter;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 个人动态
 */
@Route(path = WorkWorldRouterTable.PATH_PAGE_PERSONAL_DYNAMIC_NEW)
public class PersonalDynamicNewActivity extends AppCompatActivity implements AYSwipeRecyclerView.OnRefreshLoadListener {

    /**
     * Records which of three ranges the app bar offset is in; the offset listener in initToolbar
     * sets it.
     */
    private enum AppBarState {
        EXPANDED, COLLAPSED, INTERNEDIATE
    }

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;

    private ImageView backView;

    private LinearLayout userInfoLayout;

    private ImageView avatarView, sexView;
    private TextView nameView, signView;

    private AYSwipeRecyclerView recyclerView;
    private DynamicPostAdapter adapter;

    private AppBarState appBarState;
    private String userId;

    /**
     * 1-based page number that requestPostList turns into a start offset; onFail rolls it back
     * after a failed loadNext.
     */
    private int pageIndex = 1;
    private final int pageSize = 10;
    /**
     * Post count the server reports with the first page; it is compared with the post rows to
     * decide whether more pages exist.
     */
    private int totalCount = 0;

    /**
     * Rows shown by the adapter; this instance is handed to DynamicPostAdapter, so it is changed
     * in place and never replaced.
     */
    private List<PostListItem> items = new ArrayList<>();
    /**
     * Distinct year keys, the first 4 characters of originCreateTime, in first-seen order and kept
     * across pages until a first page resets them.
     */
    private List<String> years = new ArrayList<>();
    /**
     * Distinct month keys, the first 5 characters of createTime, in first-seen order and kept
     * across pages.
     */
    private List<String> months = new ArrayList<>();
    /**
     * Maps a month key to the posts seen for that month across all loaded pages.
     */
    private HashMap<String, List<PostItem>> postsByMonth = new HashMap<>();
    /**
     * Years that already have a header row in items.
     */
    private List<String> headerKeys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_dynamic_new);
        // Without a userid extra, the page shows the user cached under CacheKey_USER.
        userId = getIntent().getStringExtra("userid");
        if (TextUtils.isEmpty(userId)) {
            User user = (User) Cache.get("CacheKey_USER");
            userId = user.getUserId();
        }
        // Views are looked up first because the toolbar and list setup use them, and the list must
        // be set up before loadData can lead to startLoadFirst.
        initViews();
        initToolbar();
        initRecyclerView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadData() {
        requestUserInfo();
    }

    private void initViews() {
        appBarLayout = getDelegate().findViewById(R.id.app_bar);
        toolbar = getDelegate().findViewById(R.id.toolbar);
        backView = getDelegate().findViewById(R.id.back_iv);
        userInfoLayout = getDelegate().findViewById(R.id.ly_user_info);
        recyclerView = getDelegate().findViewById(R.id.swipe_rv);
        avatarView = getDelegate().findViewById(R.id.user_icon_iv);
        nameView = getDelegate().findViewById(R.id.user_name_tv);
        signView = getDelegate().findViewById(R.id.signature_tv);
        sexView = getDelegate().findViewById(R.id.user_sex_iv);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates only once a name is shown; the name passed on is the displayed text,
                // which may be the truncated form ending in ...
                if (!TextUtils.isEmpty(nameView.getText().toString())) {
                    AyPrivateServiceUtil.navigateColleagueDetailPage(userId, nameView.getText().toString(), false, true, "");
                }
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DynamicPostAdapter(this, items);
        recyclerView.setAdapter(adapter);

        // This activity's loadFirst and loadNext serve the list's refresh and load-more requests.
        recyclerView.setOnRefreshLoadLister(this);
        recyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void initToolbar() {
        // Must run before the offset listener calls getSupportActionBar.
        setSupportActionBar(toolbar);
        ImmersionBar.with(this).titleBar(toolbar).transparentStatusBar().init();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means the bar is fully expanded, so the expanded background drawable is
                // used.
                if (verticalOffset == 0) {
                    if (appBarState != AppBarState.EXPANDED) {
                        appBarState = AppBarState.EXPANDED;
                    }
                    Drawable drawable = getResources().getDrawable(R.drawable.shape_turtle_toolbar_bg);
                    getSupportActionBar().setBackgroundDrawable(drawable);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (appBarState != AppBarState.COLLAPSED) {
                        appBarState = AppBarState.COLLAPSED;
                    }
                    Drawable drawable = getResources().getDrawable(R.drawable.shape_turtle_toolbar_solid);
                    drawable.mutate().setAlpha(255);
                    getSupportActionBar().setBackgroundDrawable(drawable);
                } else {
                    // The solid background fades in over the last 255 px of collapse: with a range
                    // of 600 and offset -400, 200 px remain, so alpha is 55; at offset -300, 300
                    // px remain and the background stays as last set. mutate keeps the alpha on
                    // this drawable instead of the shared drawable state.
                    if (appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset) <= 255) {
                        Drawable drawable = getResources().getDrawable(R.drawable.shape_turtle_toolbar_solid);
                        int alpha = 255 - (appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset));
                        drawable.mutate().setAlpha(alpha);
                        getSupportActionBar().setBackgroundDrawable(drawable);
                    }
                    if (appBarState != AppBarState.INTERNEDIATE) {
                        appBarState = AppBarState.INTERNEDIATE;
                    }
                }
            }
        });
    }

    /**
     * 获取用户基本信息
     */
    private void requestUserInfo() {
        // The cached entId is sent along with userId.
        String entId = Cache.get("CacheKey_USER_ENT_ID");
        AccountInfoServieImpl.getUserBaseInfo(entId, userId, new AyResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                handleUser((User) o);
            }

            public void handleUser(User user) {
                bindUserInfo(user);
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                // Ends the list's pending request; the post list is not requested on this path.
                recyclerView.onFinishRequest(true, false);
            }
        });
    }

    private void bindUserInfo(User user) {
        // Stops if the activity is no longer usable when the response arrives.
        if (!ContextUtil.activityAvaliable(this)) {
            return;
        }

        if (user == null) {
            nameView.setText("");
            signView.setText("");
        } else {
            // Names of 8 or more characters are cut to their first 8 plus ..., so a name of
            // exactly 8 characters also gets the suffix.
            if (user.getRealName().length() >= 8) {
                nameView.setText(user.getRealName().substring(0, 8) + "...");
            } else {
                nameView.setText(user.getRealName());
            }

            // A blank signature leaves the previous text in place.
            if (!TextUtils.isEmpty(user.getSign().trim())) {
                signView.setText(user.getSign().trim());
            }

            // Sex 0 shows the girl icon and 1 the boy icon; any other value leaves the icon
            // unchanged.
            if (user.getSex().equals("0")) {
                sexView.setImageResource(R.drawable.ic_girl);
            } else if (user.getSex().equals("1")) {
                sexView.setImageResource(R.drawable.ic_boy);
            }
        }

        // A null user gives a null avatar source; the square default avatar is the placeholder for
        // the circle-cropped image.
        String avatar = user == null ? null : user.getAvatar();
        ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(avatar).circleCrop()).placeholder(R.drawable.default_avatar_square)).into(avatarView);

        // Starts the post list once the header is bound.
        recyclerView.startLoadFirst();
    }

    private void requestPostList() {
        // With pageSize 10, page 1 starts at 0 and page 3 at 20.
        int start = (pageIndex - 1) * pageSize;
        WorkWorldServiceImpl.getPostList(start, pageSize, userId, null, new AyResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                handlePostList((PostList) o);
            }

            public void handlePostList(PostList postList) {
                bindPostList(postList);
            }

            @Override
            public void onFail(ApiException e) {
                // Undoes the increment from loadNext so that the next loadNext asks for the same
                // page again; page 1 stays 1.
                if (pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
                recyclerView.onFinishRequest(true, false);
            }
        });
    }

    @Override
    public void loadFirst() {
        pageIndex = 1;
        requestPostList();
    }

    @Override
    public void loadNext() {
        pageIndex = pageIndex + 1;
        requestPostList();
    }

    private void bindPostList(PostList postList) {
        // An empty first page clears every grouping structure and the rows; an empty later page
        // only ends the request.
        if (postList.getResult().isEmpty()) {
            if (pageIndex == 1) {
                items.clear();
                postsByMonth.clear();
                years.clear();
                months.clear();
                headerKeys.clear();
                totalCount = postList.getCount();
                adapter.notifyDataSetChanged();
                recyclerView.onFinishRequest(false, true);
            } else {
                recyclerView.onFinishRequest(false, false);
            }
            return;
        }

        // A first page replaces all grouping state and rows instead of appending to them.
        if (pageIndex == 1) {
            items.clear();
            postsByMonth.clear();
            years.clear();
            months.clear();
            headerKeys.clear();
            totalCount = postList.getCount();
            adapter.notifyDataSetChanged();
        }

        // Years and months must be collected before grouping, which loops over them, and grouping
        // must finish before buildDisplayItems reads postsByMonth.
        collectYears(postList.getResult());
        collectMonths(postList.getResult());
        groupPostsByMonth(postList.getResult());
        buildDisplayItems();

        // More pages are offered while post rows are fewer than totalCount; year header rows are
        // not counted, e.g. 10 posts under one year give 11 items but 10 post rows.
        recyclerView.onFinishRequest(false, items.size() - headerKeys.size() >= totalCount ? false : true);
    }

    private void collectYears(List<PostItem> posts) {
        for (PostItem post : posts) {
            // Expects at least 4 characters; the year comes from originCreateTime while month keys
            // come from createTime.
            String year = post.getOriginCreateTime().substring(0, 4);
            if (!years.contains(year)) {
                years.add(year);
            }
        }
    }

    private void collectMonths(List<PostItem> posts) {
        for (PostItem post : posts) {
            // Only unseen months are appended, so the list spans all loaded pages.
            String month = post.getCreateTime().substring(0, 5);
            if (!months.contains(month)) {
                months.add(month);
            }
        }
    }

    /**
     * Adds a header for the first year only while no header exists yet; buildDisplayItems adds the
     * other year headers. The month loop runs once per entry in years, so with two years each
     * matching post of this page goes into its month list twice, and those extra rows are dropped
     * by the identity pass at the end of buildDisplayItems.
     */
    private void groupPostsByMonth(List<PostItem> posts) {
        for (String year : years) {
            if (headerKeys.isEmpty()) {
                PostListItem header = new PostListItem();
                header.setYear(year);
                header.setType(0);
                items.add(header);
                headerKeys.add(year);
            }

            for (String month : months) {
                List<PostItem> monthItems = new ArrayList<>();
                for (PostItem post : posts) {
                    if (month.equals(post.getCreateTime().substring(0, 5))) {
                        monthItems.add(post);
                    }
                }

                // An existing non-empty list is extended; a missing or empty one is replaced.
                if (postsByMonth.get(month) != null && !postsByMonth.get(month).isEmpty()) {
                    postsByMonth.get(month).addAll(monthItems);
                } else {
                    postsByMonth.put(month, monthItems);
                }
            }
        }
    }

    /**
     * Appends a row for every post in postsByMonth, including posts already shown from earlier
     * pages, so the identity pass below is what leaves one row per post: page two re-adds page
     * one's posts, and those later copies are removed while header rows, which have no post, are
     * kept.
     */
    private void buildDisplayItems() {
        for (String month : months) {
            List<PostItem> monthItems = postsByMonth.get(month);
            for (int j = 0; j < monthItems.size(); j++) {
                PostListItem item = new PostListItem();
                item.setPostItem(monthItems.get(j));
                // Type 1 marks the first post of a month group and type 2 the rest; header rows
                // use type 0.
                if (j == 0) {
                    item.setType(1);
                } else {
                    item.setType(2);
                }

                // The year comes from the month's first post, so a header is inserted once per new
                // year, just before that month's first row.
                String year = monthItems.get(0).getOriginCreateTime().substring(0, 4);
                if (!headerKeys.contains(year)) {
                    PostListItem header = new PostListItem();
                    header.setYear(year);
                    header.setType(0);
                    items.add(header);
                }

                if (!headerKeys.contains(year)) {
                    headerKeys.add(year);
                }
                items.add(item);
            }
        }

        // drop later entries that refer to the same post instance
        for (int i = 0; i < items.size() - 1; i++) {
            // Walks down from the end, so removing index j never shifts entries still to be
            // checked.
            for (int j = items.size() - 1; j > i; j--) {
                if (items.get(j).getPostItem() != null && items.get(j).getPostItem() == items.get(i).getPostItem()) {
                    items.remove(j);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Results for 10001 carry the affected post as postitem and an action string as type; only
        // delete is acted on.
        if (requestCode == 10001) {
            PostItem post = data.getParcelableExtra("postitem");
            String type = data.getStringExtra("type");
            if (type.equals("delete")) {
                deletePost(post);
            }
        }
    }

    /**
     * 删除文章
     */
    private void deletePost(PostItem post) {
        WorkWorldServiceImpl.deletePost(post, new AyResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                handleDeleteResult((String) o);
            }

            public void handleDeleteResult(String result) {
                ToastUtil.getInstance().showToast(result, ToastUtil.TOAST_TYPE.SUCCESS);
                // Restarts the list from the first page so the grouped rows are rebuilt without
                // the removed post.
                recyclerView.startLoadFirst();
            }

            @Override
            public void onFail(ApiException e) {
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }
        });
    }

}
