/*
 * Shows one group's announcement list, loaded a page at a time and opened one by one. onCreate
 * reads the group id and the creator flag, then init builds the list and starts the first load.
 * The list's loadFirst and loadNext callbacks call getGroupPlacardList with an offset of 0 or the
 * current item count. The shared data list is filled by the network callback and read by the
 * adapter. Clicking a row marks it read, remembers its index in position and opens the detail
 * screen; the result can remove that row.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.AYTextView;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.api.GroupPlacardListFunc;
import com.galveza.component_chat.chatapi.ChatService;
import com.galveza.component_chat.models.GroupPlacardListBean;
import com.galveza.component_chat.models.GroupPlacardMessage;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.view.ShimmerLoadLayout;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import com.facebook.shimmer.Shimmer;

public class GroupPlacardListActivity extends BaseActivity2 implements BaseRecyclerAdapter.OnItemClickListener,
        AYSwipeRecyclerView.OnRefreshLoadListener {

    /**
     * Request code used for both the detail screen and the write screen, so onActivityResult
     * handles results from either one the same way.
     */
    private static final int VIEW_DETAIL = 4081;

    /**
     * Backing list for the adapter; a load at offset 0 replaces it and any later page is appended
     * to it.
     */
    private List<GroupPlacardMessage> data = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    private AYSwipeRecyclerView listView;
    private ShimmerLoadLayout shimmerLoadLayout;
    private String targetId;
    private boolean isCreator;
    /**
     * Index of the last clicked row, kept so a delete result from the detail screen removes the
     * right item.
     */
    private int position = 0;

    /**
     * The start argument is an offset into the server list: 0 refreshes, and data.size() fetches
     * the next page.
     */
    private void getGroupPlacardList(final int start) {
        String targetId = this.targetId;
        // One callback serves both the network reply and the local lookup failure, so the shimmer
        // always stops and the list always leaves its loading state.
        AyResponseCallback<GroupPlacardListBean> callback = new AyResponseCallback<GroupPlacardListBean>() {
            @Override
            public void onFail(ApiException exception) {
                shimmerLoadLayout.stop();
                super.onFail(exception);
                showToast(exception.message);
                // The first argument is true on failure and false on success; here it also reports
                // that no more pages are available.
                listView.onFinishRequest(true, false);
            }

            @Override
            public void onSuccess(GroupPlacardListBean groupPlacardListBean) {
                shimmerLoadLayout.stop();
                super.onSuccess(groupPlacardListBean);
                // A refresh replaces the list, while a next-page load appends to it.
                if (start == 0)
                    data.clear();
                data.addAll(groupPlacardListBean.getGroupPlacardMessageList());
                // More pages remain while fewer items are held than the server's total. For
                // example, with a total of 45, a list of 20 or 40 items still has more, and at 45
                // it has none.
                listView.onFinishRequest(false, data.size() < groupPlacardListBean
                        .getCount());
            }
        };
        boolean connecting = com.galveza.component_chat.api.ChatService.connecting;
        // The request needs the group's enterprise id, which is read from the local database using
        // the group id.
        AyGroup group = new Select()
                .from(AyGroup.class)
                .where(AyGroup_Table.groupId.is(targetId))
                .querySingle();
        // With no local group row, no request is sent and the failure goes through the normal
        // callback path.
        if (group == null) {
            callback.onFail(new ApiException(AppResourceUtils.getResourceString(R.string.qy_chat_data_error)));
            return;
        }
        Rx.req(RetrofitManager.create(ChatService.class).
                        getGroupPlacard(group.getEntId(), targetId, start))
                .map(new GroupPlacardListFunc())
                .subscribe(callback);

    }

    private void init() {
        // Starts from an empty list each time the screen is built.
        data = new ArrayList<>();

        listView = findViewById(R.id.group_placard_list_view);

        listView.setShowEmpty(true);
        listView.setEmptyType(R.drawable.no_data, AppResourceUtils.getResourceString(this, R.string.qy_chat_no_placard));

        // Enables both pull-to-refresh and load-more, which reach this activity through loadFirst
        // and loadNext.
        listView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        listView.setOnRefreshLoadLister(this);
        listView.setOnItemClickListener(this);
        adapter = new BaseRecyclerAdapter<ViewHolder>() {
            @Override
            public int getItemCount() {
                return data.size();
            }

            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ViewHolder holder = new ViewHolder(
                        LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.qy_chat_item_group_placard, parent, false)
                );
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                GroupPlacardMessage item = data.get(position);
                if (item != null) {
                    holder.desc.setmText(item.getDesc());
                    holder.title.setText(item.getTitle());
                    // A settop value of "0" hides the pinned marker; any other value shows it.
                    holder.topTips.setVisibility(item.getSettop().equals("0") ? View.GONE : View.VISIBLE);
                    // Only a status of "true" counts as read; any other value, including null,
                    // gets a bold title and the darker body colour.
                    if (!"true".equals(item.getStatus())) {
                        holder.title.setTypeface(Typeface.DEFAULT_BOLD);
                        holder.desc.setTextColor(getResources().getColor(R.color.text_content_level1));
                    } else {
                        holder.title.setTypeface(Typeface.DEFAULT);
                        holder.desc.setTextColor(getResources().getColor(R.color.text_content_level2));
                    }
                    holder.sub_info.setText(item.getCreator_name() + "      " + item.getCreated_at());
                    // The last row has no divider beneath it.
                    holder.divider.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
                }
            }
        };
        listView.setAdapter(adapter);

        shimmerLoadLayout = findViewById(R.id.shimmerLoadLayout);
        Shimmer.ColorHighlightBuilder shimmerBuilder = new Shimmer.ColorHighlightBuilder();
        shimmerBuilder.setBaseColor(getResources().getColor(R.color.loading_base));
        shimmerBuilder.setHighlightColor(getResources().getColor(R.color.loading_light));
        Shimmer shimmer = shimmerBuilder.setDuration(1500L).build();
        shimmerLoadLayout.setShimmer(shimmer);
        // Triggers the first load through the refresh listener, after the adapter and shimmer are
        // in place.
        listView.startLoadFirst();

    }

    private void register() {

        listView.setOnItemClickListener(this);
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_chat_group_placard);
    }

    @Override
    public void loadFirst() {
        getGroupPlacardList(0);
    }

    @Override
    public void loadNext() {
        getGroupPlacardList(data.size());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the detail and write screens report with this code and RESULT_OK.
        if (requestCode == VIEW_DETAIL && resultCode == RESULT_OK) {
            // Here data is the result Intent, not the list. With no result Intent the whole list
            // is reloaded from offset 0.
            if (data == null) {
                listView.startLoadFirst();
            } else {
                if (data.getBooleanExtra("delete", false)) {
                    // this.data is the list; the row removed is the one stored in position by the
                    // last click.
                    this.data.remove(position);
                    listView.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBarActionClick(@Nullable View v, @Nullable Integer id, @Nullable String name) {
        super.onBarActionClick(v, id, name);
        // This action only exists when the title bar was given the write button in onCreate, which
        // happens only for the creator.
        if (id == R.id.action) {
            Intent intent = new Intent(this, WriteGroupPlacardActivity.class);
            intent.putExtra("targetId", targetId);
            startActivityForResult(intent, VIEW_DETAIL);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up its views.
        setContentView(R.layout.qy_chat_activity_group_placard_list);
        targetId = getIntent().getStringExtra("targetId");
        isCreator = getIntent().getBooleanExtra("isCreator", false);
        // Only the group creator gets the write action in the title bar.
        if (isCreator && getTitleBarConfig() != null) {
            TitleBarConfig config = getTitleBarConfig();
            config.withRightAction(new ActionBean(R.id.action, R.string.qy_chat_icon_write));
            setTitleConfig(config);
        }
        init();
        register();
    }

    @Override
    public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        // The index is stored before opening the detail screen, so a later delete result removes
        // the right row.
        this.position = position;
        GroupPlacardMessage message = data.get(position);
        // An unread item is marked read on the server and locally, then redrawn, before the detail
        // screen opens.
        if (!"true".equals(message.getStatus())) {
            com.galveza.component_chat.api.ChatService.updateGroupPlacard(message.getGroup_id(), message.getId());
            message.setStatus("true");
            adapter.notifyItemChanged(position);
        }
        Intent intent = new Intent(this, GroupPlacardDetailActivity.class);
        intent.putExtra("can_action", isCreator);
        // isCreator is passed as can_action to the detail screen.
        intent.putExtra("item", message);
        startActivityForResult(intent, VIEW_DETAIL);
    }


    /**
     * Looks up each row's views once, so binding only sets their contents.
     */
    public static class ViewHolder extends BaseHolder {

        public TextView title;
        public TextView sub_info;
        public TextView topTips;
        public AYTextView desc;
        public View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            topTips = itemView.findViewById(R.id.top_tips);
            sub_info = itemView.findViewById(R.id.sub_info);
            desc = itemView.findViewById(R.id.desc);
            divider = itemView.findViewById(R.id.divider);
        }
    }

}
