/*
 * Searches votes by keyword as the user types, showing paged results and closing itself when the
 * search box stops editing. Each text change starts a fresh page-1 search, and load-more fetches
 * later pages for the current keyword. Both drop replies whose keyword no longer matches the box,
 * so a slow reply for an earlier keystroke cannot overwrite newer results. The background switches
 * between bg_main when results are shown and bg_second when there are none. Tapping a result opens
 * its detail screen with targetId, entId and the vote's surveyId.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.SearchSuperView;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.VoteListAdapter;
import com.galveza.component_chat.chatapi.SurveyService;
import com.galveza.component_chat.api.ResultJsonObjectVerifiedMapper;
import com.galveza.component_chat.models.VoteListBean;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoteSearchActivity extends BaseActivity2 implements BaseRecyclerAdapter.OnItemClickListener, AYSwipeRecyclerView.OnRefreshLoadListener {

    private SearchSuperView searchView;
    private VoteListAdapter adapter;
    private AYSwipeRecyclerView recycler;
    /**
     * Result list handed to the adapter; it is cleared when the box empties, replaced by each
     * page-1 search and appended to by load-more.
     */
    private List<VoteListBean> mList = new ArrayList<>();

    private String targetId;

    private String entId;

    /**
     * Last result page requested for the current keyword; reset to 1 by each new search.
     */
    private int page = 1;
    private int limit = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qy_chat_activity_vote_search);

        targetId = getIntent().getStringExtra("targetId");
        entId = getIntent().getStringExtra("entId");
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }

        searchView = findViewById(R.id.search);
        recycler = findViewById(R.id.recycler);

        searchView.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box empties the results and hides the empty view, so a blank box
                // shows a plain background rather than a no-results message.
                if (s.toString().isEmpty()) {
                    recycler.setShowEmpty(false);
                    mList.clear();
                    searchView.hideSearching();
                    recycler.setBackgroundColor(getResources().getColor(R.color.bg_second));
                    recycler.onFinishRequest(false, false);
                } else {
                    // The empty view is enabled only while there is a keyword, so "no results"
                    // appears only for an actual search.
                    recycler.setShowEmpty(true);
                    searchView.showSearching();
                    // A request goes out on every change with no delay; the keyword check in the
                    // callbacks sorts out overlapping replies.
                    getVoteSearchList(s.toString());
                }
            }
        });
        // When the search view reports it is no longer editing, handleSearchStatus closes the
        // screen.
        searchView.setOnStatusChangeListener(this::handleSearchStatus);

        recycler.setEmptyType(R.drawable.no_search, AppResourceUtils.getResourceString(this, R.string.qy_resource_no_search_data));
        recycler.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        adapter = new VoteListAdapter(this, mList);

        recycler.setAdapter(adapter);
        // Starts with the empty view hidden, since nothing has been searched yet.
        recycler.setShowEmpty(false);
        recycler.setOnRefreshLoadLister(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public int activityBgResId() {
        return R.color.bg_main;
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    private void handleSearchStatus(boolean isEditing) {
        if (!isEditing)
            finish();
    }


    @Override
    public void finish() {
        super.finish();
        // Exit animation that pairs with the search_in animation the vote list plays when it opens
        // this screen.
        overridePendingTransition(0, R.anim.search_out);
    }

    @Override
    public void loadFirst() {
        String keyword = searchView.editText.getText().toString();
        // Refresh is ignored while the box is empty; load-more below follows the same rule.
        if (!TextUtils.isEmpty(keyword)) {
            getVoteSearchList(keyword);
        }
    }

    @Override
    public void loadNext() {
        String keyword = searchView.editText.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            getVoteMoreSearchList(keyword);
        }
    }


    /**
     * Runs a new search from page 1 and replaces the results. keyword is captured so the reply can
     * be compared with the box text when it arrives.
     */
    private void getVoteSearchList(final String keyword) {
        //重置查询状态
        page = 1;
        Rx.req(
                RetrofitManager.create(SurveyService.class).searchSurveys(entId,
                        targetId, keyword, 1, limit), new ResultJsonObjectVerifiedMapper()).cast(JSONObject.class).subscribe(new AyResponseCallback<JSONObject>() {

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);
                searchView.hideSearching();
                // On failure the background follows whatever results are still held: bg_second
                // when there are none, bg_main otherwise.
                if (mList == null || mList.isEmpty()) {
                    recycler.setBackgroundColor(getResources().getColor(R.color.bg_second));
                } else {
                    recycler.setBackgroundColor(getResources().getColor(R.color.bg_main));
                }
                recycler.onFinishRequest(true, false);
            }

            @Override
            public void onSuccess(JSONObject t) {
                super.onSuccess(t);
                searchView.hideSearching();
                String textKey = searchView.editText.getText().toString();
                // Stale reply: if the user typed "ab" and then "abc", the reply for "ab" arrives
                // with keyword "ab" while the box holds "abc", and it returns here without
                // touching the list.
                if (!keyword.equals(textKey)) {
                    return;
                }
                String listString = t.getString("list");
                final List<VoteListBean> newList = JSON.parseArray(listString, VoteListBean.class);

                if (mList != null && !mList.isEmpty()) {
                    mList.clear();
                }

                // With results, more remain while count exceeds the loaded total, for example
                // count 30 after 20 are loaded. With no results, the bg_second background marks
                // the empty state.
                if (newList != null && !newList.isEmpty()) {
                    recycler.setBackgroundColor(getResources().getColor(R.color.bg_main));
                    mList.addAll(newList);
                    // 获取总数
                    recycler.onFinishRequest(false, t.getIntValue("count") > mList.size());
                } else {
                    recycler.setBackgroundColor(getResources().getColor(R.color.bg_second));
                    recycler.onFinishRequest(false, false);
                }

            }
        });
    }

    /**
     * Fetches the next page for keyword and appends it; the page is advanced first and rolled back
     * on failure, so the next load-more retries the same page.
     */
    private void getVoteMoreSearchList(final String keyword) {
        page++;
        Rx.req(
                RetrofitManager.create(SurveyService.class).searchSurveys(entId,
                        targetId, keyword, page, limit), new ResultJsonObjectVerifiedMapper()).cast(JSONObject.class).subscribe(new AyResponseCallback<JSONObject>() {

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);
                page--;
                searchView.hideSearching();
                recycler.onFinishRequest(true, true);
            }

            @Override
            public void onSuccess(JSONObject t) {
                super.onSuccess(t);
                String textKey = searchView.editText.getText().toString();
                // Same stale-keyword check as for the first page, so a page fetched for an older
                // keyword is never appended to newer results.
                if (!keyword.equals(textKey)) {
                    return;
                }
                searchView.hideSearching();
                String listString = t.getString("list");
                final List<VoteListBean> newList = JSON.parseArray(listString, VoteListBean.class);

                if (newList != null && !newList.isEmpty()) {
                    mList.addAll(newList);
                    // 获取总数
                    recycler.onFinishRequest(false, t.getIntValue("count") > mList.size());
                } else {
                    recycler.onFinishRequest(false, false);
                }

            }
        });
    }

    @Override
    public void onItemClick(View itemView, int position, RecyclerView.ViewHolder holder) {
        Intent intent = new Intent(this, VoteDetailActivity.class);
        intent.putExtra("targetId", targetId);
        // position indexes mList directly to pick the surveyId passed to the detail screen.
        intent.putExtra("surveyId", mList.get(position).getSurveyId());
        intent.putExtra("entId", entId);
        startActivity(intent);
    }
}
