/*
 * Searches the subscribable apps of the current user's enterprise as the user types, and lets the
 * user change an app's status from the results. Each non-empty edit sends a request tagged with an
 * increasing sequence number, and replies whose number is no longer current are dropped, so an
 * older query never overwrites newer results. A status change sets hasChanged, which makes finish
 * report RESULT_OK so the manager screen that opened this one reloads.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.view.SearchSuperView;
import com.altano.base.cache.AppConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.SubscribeSearchAdapter;
import com.galveza.component_chat.models.SubscribeBean;
import com.galveza.component_chat.chat.ChatMessageActions;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SubscribeSearchActivity extends BaseActivity {

    private List<SubscribeBean> searchResults;
    private List displayList;
    private AYSwipeRecyclerView recyclerView;
    private SubscribeSearchAdapter adapter;
    private SearchSuperView searchView;
    private TextView emptyText;

    /**
     * Set when a status change is sent, before its result is known; read only in finish.
     */
    boolean hasChanged = false;

    @Override
    public boolean hideHeadView() {
        // The search view takes the place of the standard head view.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_subscribe_search);
        initView();
    }

    @Override
    public void finish() {
        // Exits through finish, including the cancel button, report the result.
        if (hasChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private void initView() {
        searchView = (SearchSuperView) findViewById(R.id.search);
        recyclerView = (AYSwipeRecyclerView) findViewById(R.id.recycler);
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        recyclerView.setShowBottomOffset(10000);
        displayList = new ArrayList();
        adapter = new SubscribeSearchAdapter(this, displayList, new SubscribeSearchAdapter.SubscribeSearchActionListener() {
            @Override
            public void onStatusChanged(String appId,boolean isChecked,String entId) {
                changeSearchStatus(appId,isChecked,entId);
            }
        });
        recyclerView.setAdapter(adapter);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.qy_chat_subscribe_nothing_bg, null);
        emptyText = emptyView.findViewById(R.id.empty_text);
        recyclerView.setEmptyView(emptyView);
        searchView.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchView.searchEdit.requestFocus();
        searchView.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Clearing the text bumps searchSeq so a reply still in flight for an earlier
                // keyword is ignored, then empties the list and shows the prompt.
                if (content.isEmpty()) {
                    searchSeq++;
                    displayList.clear();
                    searchView.hideLoading();
                    emptyText.setText("输入应用名称搜索");
                    recyclerView.onFinishRequest(false,false);
                } else {
                    searchView.showLoading();
                    search(content);
                }
            }
        });

        emptyText.setText("输入应用名称搜索");
        recyclerView.onFinishRequest(false,false);
    }

    /**
     * Incremented for each search and on clearing; only the callback holding the latest value may
     * touch the UI.
     */
    private int searchSeq = 0;

    private void search(String key) {
        // Captured by the callbacks: typing "a" then "ab" gives seq 1 and 2, and a reply for 1
        // arriving after 2 started fails the check and is discarded.
        final int seq = ++searchSeq;
        // Searches the enterprise cached for the current user, passing the keyword.
        ChatMessageActions.getSubscribeChildren((String) AppConfig.getValue("CacheKey_USER_ENT_ID"), key, new AyResponseCallback<List<SubscribeBean>>() {
            @Override
            public void onSuccess(List<SubscribeBean> subscribeBeans) {
                super.onSuccess(subscribeBeans);
                if (seq != searchSeq) {
                    return;
                }
                searchView.hideLoading();
                searchView.hideLoading();
                searchResults = subscribeBeans;
                displayList.clear();
                // getSearchList flattens the reply into displayList, and the empty text switches
                // to the no-results message, so an empty reply shows as no results rather than the
                // prompt.
                displayList.addAll(SubscribeBean.getSearchList(searchResults));
                emptyText.setText("暂无搜索结果");
                recyclerView.onFinishRequest(false,false);
            }

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);
                if (seq != searchSeq) {
                    return;
                }
                showToast(ex.message);
                searchView.hideLoading();
                emptyText.setText("暂无搜索结果");
                recyclerView.onFinishRequest(true,false);
            }
        });
    }

    boolean requesting = false;

    /**
     * targetId is passed as the enterprise argument of the request and again to checkSearchStatus
     * to find the row.
     */
    public void changeSearchStatus(final String id, final boolean status, final String targetId) {
        if (requesting) {
            return;
        }
        requesting = true;
        hasChanged = true;
        ChatMessageActions.updateSubscribeStatus(id,"",status, targetId, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                requesting = false;
                showToast(s);
                // Updates the matching row in displayList in place, then redraws.
                SubscribeBean.checkSearchStatus(displayList,id,targetId,status);
                recyclerView.notifyDataSetChanged();
            }

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);
                requesting = false;
                showToast(ex.message);
            }
        });
    }
}
