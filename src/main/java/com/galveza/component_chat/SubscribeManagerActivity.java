/*
 * Lists subscription entries per enterprise, grouped with expandable children in a four-column
 * grid, and lets the user change status for single items or whole containers. The full tree lives
 * in subscribeBeans. displayList is rebuilt from it through SubscribeBean.getList or checkStatus,
 * and it is the list the adapter shows. The first load fetches the top level and at once loads
 * children for the first entry. Expanding another entry loads its children once, and later taps
 * only toggle their visibility. A search screen opened from the header triggers a full reload when
 * it reports changes.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.SubscribeAdapter;
import com.galveza.component_chat.models.SubscribeBean;
import com.galveza.component_chat.chat.ChatMessageActions;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SubscribeManagerActivity extends BaseActivity implements AYSwipeRecyclerView.OnRefreshLoadListener {

    /**
     * Null until the first load succeeds, then whatever list the server returned.
     */
    private List<SubscribeBean> subscribeBeans;
    /**
     * Holds rows of several types; the span lookup tells SubChild rows from the others with
     * instanceof.
     */
    private List displayList;
    private AYSwipeRecyclerView recyclerView;
    private SubscribeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_subscribe_manager);
        getTitleView().setText("订阅管理");
        initView();
    }

    private void initView() {
        recyclerView = (AYSwipeRecyclerView) findViewById(R.id.recycler);
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        recyclerView.setShowBottomOffset(10000);
        // Four columns: only SubChild rows share a line, and every other row spans the full width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup treats position 0 as the header set by setHeadView, so positions are
                // shifted by one against displayList; the header and any position past the list
                // take all four columns.
                int pos = position - 1;
                if (pos < 0 || pos >= displayList.size()) {
                    return 4;
                }
                Object obj = displayList.get(pos);
                if (!(obj instanceof SubscribeBean.PlatForm.Child.SubChild)) {
                    return 4;
                }
                // The last SubChild in a run fills the rest of its line: count is how many
                // SubChild rows precede it in the run, and 4 - count % 4 gives the columns left.
                // In a run of five, the last has count 4 and spans all 4 on the second line; in a
                // run of three, count is 2, so it spans 2.
                if (pos == displayList.size() - 1 || pos < displayList.size() - 1 && !(displayList.get(pos + 1) instanceof SubscribeBean.PlatForm.Child.SubChild)) {
                    int lastPos = pos - 1;
                    int count = 0;
                    while (lastPos > 0 && displayList.get(lastPos) instanceof SubscribeBean.PlatForm.Child.SubChild) {
                        count++;
                        lastPos--;
                    }
                    return 4 - count % 4;
                }
                // SubChild rows that are not last in their run take one column.
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The adapter and the span lookup both read this list, so it is created before the
        // adapter.
        displayList = new ArrayList();
        adapter = new SubscribeAdapter(this, displayList, new SubscribeAdapter.SubscribeItemActionListener() {
            @Override
            public void onStatusChanged(String id,boolean isContainer,boolean isChecked,String entId) {
                changeSubscribeStatus(id,isContainer,isChecked,entId);
            }

            @Override
            public void onQueryChanged(String query, String entId) {
                filterList(query, entId);
            }

            @Override
            public void onItemExpand(String entId) {
                for (int i = 0; i < subscribeBeans.size(); i++) {
                    SubscribeBean subscribeBean = subscribeBeans.get(i);
                    // Finds the tapped entry by entId. The first tap fetches its children; later
                    // taps flip showSystem and rebuild displayList with no request, using the same
                    // empty query and entId as the other full rebuilds.
                    if (subscribeBean.getEntId().equals(entId)) {
                        if (subscribeBean.getChildren() == null) {
                            loadChildren(i);
                        } else {
                            subscribeBean.setShowSystem(!subscribeBean.isShowSystem());
                            displayList.clear();
                            displayList.addAll(SubscribeBean.getList(subscribeBeans,"",""));
                            recyclerView.onFinishRequest(false,false);
                        }
                        break;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.qy_chat_favorite_nothing_bg, null);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setOnRefreshLoadLister(this);
        recyclerView.setHeadView(createHeadView());

        // Reaches loadFirst through the listener set above.
        recyclerView.startLoadFirst();
    }

    private View createHeadView() {
        View contentView = View.inflate(this, R.layout.qy_chat_head_common_search, null);
        contentView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 273 is checked in onActivityResult.
                startActivityForResult(new Intent(SubscribeManagerActivity.this,SubscribeSearchActivity.class),273);
            }
        });
        return contentView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 273 && resultCode == RESULT_OK) {
            // The search screen returns RESULT_OK only after a status change there, and then the
            // whole list is fetched again.
            recyclerView.startLoadFirst();
        }
    }

    @Override
    public void loadFirst() {
        ChatMessageActions.getSubscribeList(new AyResponseCallback<List<SubscribeBean>>() {
            @Override
            public void onSuccess(List<SubscribeBean> subscribeBeans) {
                super.onSuccess(subscribeBeans);
                SubscribeManagerActivity.this.subscribeBeans = subscribeBeans;
                displayList.clear();
                displayList.addAll(SubscribeBean.getList(SubscribeManagerActivity.this.subscribeBeans,"",""));
                // Only the first entry's children are fetched here, so the first group opens
                // expanded; the others wait for onItemExpand.
                if (SubscribeManagerActivity.this.subscribeBeans != null && SubscribeManagerActivity.this.subscribeBeans.size() > 0) {
                    loadChildren(0);
                }
                recyclerView.onFinishRequest(false,false);
            }

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);
                showToast(ex.message);
                recyclerView.onFinishRequest(true,false);
            }
        });
    }

    @Override
    public void loadNext() {

    }

    /**
     * pos must index subscribeBeans. Children are fetched by that entry's entId with an empty
     * keyword, and the children of the first returned bean are taken and shown. An empty reply
     * leaves the entry unchanged, but displayList is still rebuilt.
     */
    public void loadChildren(final int pos) {
        showProgress();
        ChatMessageActions.getSubscribeChildren(subscribeBeans.get(pos).getEntId(), "", new AyResponseCallback<List<SubscribeBean>>() {
            @Override
            public void onSuccess(List<SubscribeBean> pageData) {
                super.onSuccess(pageData);
                hideProgress();
                if (pageData != null && pageData.size() > 0) {
                    if (pageData.size() > 0) {
                        SubscribeBean child = pageData.get(0);
                        subscribeBeans.get(pos).setShowSystem(true);
                        subscribeBeans.get(pos).setChildren(child.getChildren());
                    }
                }
                displayList.clear();
                displayList.addAll(SubscribeBean.getList(subscribeBeans,"",""));
                recyclerView.onFinishRequest(false,false);
            }

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);
                showToast(ex.message);
                hideProgress();
                recyclerView.onFinishRequest(true,false);
            }
        });
    }

    public void filterList(String query, String entId) {
        displayList.clear();
        displayList.addAll(SubscribeBean.getList(subscribeBeans,query,entId));
        // Rebuilt in place; the filtering itself is done by SubscribeBean.getList.
        recyclerView.notifyDataSetChanged();
    }

    /**
     * Guards against overlapping updates; a tap made while one is pending is dropped.
     */
    boolean requesting = false;
    public void changeSubscribeStatus(final String id, final boolean isContainer, final boolean isChecked, final String entId) {
        if (requesting) {
            return;
        }
        requesting = true;
        // For a container the id goes in the container argument with an empty appId; for a single
        // item it is the reverse.
        ChatMessageActions.updateSubscribeStatus(isContainer ? "" : id, isContainer ? id : "", isChecked, entId, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String messageDTO) {
                super.onSuccess(messageDTO);
                requesting = false;
                // The server's reply string is shown as the toast.
                showToast(messageDTO);
                displayList.clear();
                // checkStatus applies the new status to the tree and returns the list to display.
                displayList.addAll(SubscribeBean.checkStatus(subscribeBeans,id,entId,isChecked,isContainer));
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
