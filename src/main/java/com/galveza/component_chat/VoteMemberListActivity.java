/*
 * Lists the members who took part in one survey, fetched in a single request and shown with a
 * total count above the list. Only pull-to-refresh is enabled, so loadFirst does all the loading
 * and replaces the list each time, while loadNext and item taps do nothing. The survey is
 * identified by the surveyId, targetId and entId extras, with entId falling back to the cached
 * user enterprise id.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.VoteMemberAdapter;
import com.galveza.component_chat.chatapi.SurveyService;
import com.galveza.component_chat.api.VoteMemberListMapper;
import com.galveza.component_chat.models.VoteMemberBean;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoteMemberListActivity extends BaseActivity2 implements AYSwipeRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener {

    private VoteMemberAdapter adapter;
    private AYSwipeRecyclerView recycler;
    private String targetId;
    private String entId;

    private int surveyId;
    private TextView voteMemberCountTextView;
    private List<VoteMemberBean> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_vote_member_list);

        targetId = getIntent().getStringExtra("targetId");
        entId = getIntent().getStringExtra("entId");
        // A missing surveyId extra becomes 0, which is then sent as-is in the request.
        surveyId = getIntent().getIntExtra("surveyId", 0);
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }

        voteMemberCountTextView = findViewById(R.id.vote_member_list_count_tv);

        recycler = findViewById(R.id.recycler);
        // ONLY_START allows refresh but no load-more, which matches the single unpaged request in
        // loadFirst.
        recycler.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        recycler.setShowEmpty(true);
        adapter = new VoteMemberAdapter(this, list);
        recycler.setOnRefreshLoadLister(this);
        recycler.setAdapter(adapter);
        View emptyView = View.inflate(this, R.layout.qy_chat_view_vote_user_nothing_bg, null);
        // Layout shown when the fetched list is empty, since setShowEmpty(true) is on.
        recycler.setEmptyView(emptyView);
        recycler.setShowBottomOffset(20);
        adapter.setOnItemClickListener(this);
        // The first load starts here, once per creation; unlike the vote list, this screen does
        // not reload on resume.
        recycler.startLoadFirst();
    }

    @Override
    public void loadFirst() {
        // VoteMemberListMapper turns the response into the member list that onSuccess receives.
        Rx.req(
                RetrofitManager.create(SurveyService.class).getSurveyUsers(entId, targetId, surveyId)
                , new VoteMemberListMapper()).subscribe(new AyResponseCallback<List<VoteMemberBean>>() {

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);
                ToastUtil.getInstance().showToast(ex.message, ToastUtil.TOAST_TYPE.ERROR);
                // On failure the count still updates from whatever the list already held, so it
                // reads 0 after a failed first load and keeps the old total after a failed
                // refresh.
                voteMemberCountTextView.setText(String.format(AppResourceUtils.getResourceString(VoteMemberListActivity.this, R.string.qy_chat_sum_member_in), list.size()));
                recycler.onFinishRequest(true, false);
            }

            @Override
            public void onSuccess(List<VoteMemberBean> t) {
                super.onSuccess(t);
                // The whole list is replaced on each refresh; a null or empty result leaves it
                // empty and the count shows 0.
                if (list != null && !list.isEmpty()) {
                    list.clear();
                }
                if (t != null && !t.isEmpty()) {
                    list.addAll(t);
                }
                voteMemberCountTextView.setText(String.format(AppResourceUtils.getResourceString(VoteMemberListActivity.this, R.string.qy_chat_sum_member_in), list.size()));
                recycler.onFinishRequest(true, false);
            }
        });
    }

    /**
     * Nothing to do, because all members come back in one response.
     */
    @Override
    public void loadNext() {
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_resource_vote_member);
    }

    @Override
    public void onItemClick(View itemView, int position, RecyclerView.ViewHolder holder) {

    }
}
