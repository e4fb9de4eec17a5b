/*
 * Shows a paged list of votes for one target within an enterprise, loaded from SurveyService
 * twenty at a time into a swipe-to-refresh list. loadFirst resets to page 1 and replaces the
 * shared mList, while loadNext advances the page and appends to it. Both tell the recycler whether
 * more remain by comparing the server's count with the items held. The list is refetched from page
 * 1 on every onResume, so it reloads after returning from any screen it opens. The title-bar
 * action, the search header and item taps open the create, search and detail screens, passing on
 * targetId and entId.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.facebook.shimmer.Shimmer;
import com.galveza.component_chat.adapter.VoteListAdapter;
import com.galveza.component_chat.api.ResultJsonObjectCheckedMapper;
import com.galveza.component_chat.chatapi.SurveyService;
import com.galveza.component_chat.models.VoteListBean;
import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoteListActivity extends BaseActivity2 implements AYSwipeRecyclerView.OnRefreshLoadListener,
        BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Target whose votes are listed; read from the launching intent and forwarded to every screen
     * this one opens.
     */
    private String targetId;

    /**
     * Enterprise id; falls back to the cached user enterprise id when the intent gives none or an
     * empty one.
     */
    private String entId;

    private VoteListAdapter adapter;

    private AYSwipeRecyclerView recycler;

    /**
     * The one list instance handed to the adapter: loadFirst clears and refills it, loadNext
     * appends to it, and onItemClick indexes into it.
     */
    private final List<VoteListBean> mList = new ArrayList<>();

    private ShimmerLoadLayout shimmerLoadLayout;

    /**
     * Last page requested, 1-based; loadNext increments it before the request and rolls it back on
     * failure.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private final int limit = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_vote_list);
        targetId = getIntent().getStringExtra("targetId");
        entId = getIntent().getStringExtra("entId");
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }
        initView();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_chat_group_vote)
                .withRightAction(new ActionBean(R.id.action, R.string.qy_chat_new, ActionBean.ActionType.TEXT));
    }

    @Override
    public void onBarActionClick(@Nullable View action, @Nullable Integer actionId,
                                 @Nullable String text) {
        super.onBarActionClick(action, actionId, text);
        // Only the right-hand action added in configTitleBar carries R.id.action, so only it opens
        // the create-vote screen.
        if (actionId == R.id.action) {
            Intent intent = new Intent(this, CreateVoteActivity.class);
            intent.putExtra("targetId", targetId);
            startActivity(intent);
        }
    }

    private View initHeadView() {
        View view = View.inflate(this, R.layout.qy_chat_head_common_search, null);
        view.findViewById(R.id.search).setOnClickListener(v -> {
            openSearch(v);
        });
        return view;
    }

    private void initView() {
        recycler = findViewById(R.id.recycler);
        // BOTH enables pull-to-refresh and load-more, which arrive here as loadFirst and loadNext.
        recycler.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        adapter = new VoteListAdapter(this, mList);
        recycler.setOnRefreshLoadLister(this);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recycler.setEmptyType(R.drawable.no_message, AppResourceUtils.getResourceString(this, R.string.qy_chat_no_vote));
        recycler.setHeadView(initHeadView());

        //加载效果
        shimmerLoadLayout = findViewById(R.id.shimmerLoadLayout);
        Shimmer.ColorHighlightBuilder builder = new Shimmer.ColorHighlightBuilder();
        builder.setBaseColor(getResources().getColor(R.color.loading_base));
        builder.setHighlightColor(getResources().getColor(R.color.loading_light));
        Shimmer shimmer = builder.setDuration(1500L).build();
        // Shimmer placeholder for the first load; loadFirst's callbacks stop it whether the
        // request succeeds or fails.
        shimmerLoadLayout.setShimmer(shimmer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, not just the first, so the list is fetched again
        // from page 1 each time.
        recycler.startLoadFirst();
    }


    @Override
    public void loadFirst() {
        page = 1;
        // Always requests page 1 with the current page size; the response carries "list", a JSON
        // array of votes, and "count", the total on the server.
        Rx.req(
                RetrofitManager.create(SurveyService.class).getSurveys(entId,
                        targetId, 1, limit), new ResultJsonObjectCheckedMapper()).cast(JSONObject.class).subscribe(new AyResponseCallback<JSONObject>() {

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);
                shimmerLoadLayout.stop();
                ToastUtil.getInstance().showToast(ex.message, ToastUtil.TOAST_TYPE.ERROR);
                recycler.onFinishRequest(true, false);
            }

            @Override
            public void onSuccess(JSONObject t) {
                super.onSuccess(t);
                shimmerLoadLayout.stop();

                String listString = t.getString("list");
                final List<VoteListBean> newList = JSON.parseArray(listString, VoteListBean.class);

                // Replace rather than append: earlier pages are dropped, so a refresh starts over
                // with the first page only.
                if (mList != null && !mList.isEmpty()) {
                    mList.clear();
                }

                // More remain while the server's total exceeds what is loaded. For example, with
                // count 45 the first page gives 20 < 45, so load-more stays on; an empty or
                // missing array turns it off.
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
    public void loadNext() {
        // The page is advanced before the request so that it asks for the next one; with page 1
        // loaded, this asks for page 2.
        page++;
        Rx.req(
                RetrofitManager.create(SurveyService.class).getSurveys(entId,
                        targetId, page, limit), new ResultJsonObjectCheckedMapper()).cast(JSONObject.class).subscribe(new AyResponseCallback<JSONObject>() {

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);
                // Rolling back lets the next load-more retry the same page: if page 2 fails, page
                // returns to 1 and the next attempt asks for 2 again.
                page--;
                ToastUtil.getInstance().showToast(ex.message, ToastUtil.TOAST_TYPE.ERROR);
                recycler.onFinishRequest(true, true);
            }

            @Override
            public void onSuccess(JSONObject t) {
                super.onSuccess(t);

                String listString = t.getString("list");
                final List<VoteListBean> newList = JSON.parseArray(listString, VoteListBean.class);
                // Continuing the count 45 example, pages 2 and 3 bring the total to 40 and then
                // 45. Since 45 is not above 45, load-more is switched off.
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

    private void openSearch(View view) {
        Intent intent = new Intent(this, VoteSearchActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("entId", entId);
        startActivity(intent);
        // Plays the search_in enter animation; the search screen plays search_out in its finish.
        overridePendingTransition(R.anim.search_in, 0);
    }

    @Override
    public void onItemClick(View itemView, int position, RecyclerView.ViewHolder holder) {
        Intent intent = new Intent(this, VoteDetailActivity.class);
        intent.putExtra("targetId", targetId);
        // position indexes mList directly, so that item's surveyId is what the detail screen
        // receives.
        intent.putExtra("surveyId", mList.get(position).getSurveyId());
        intent.putExtra("entId", entId);
        startActivity(intent);
    }
}
