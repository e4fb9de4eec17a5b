/*
 * Loads a group's members with one ChatConstants.getGroupMembers request and shows them in an
 * AYSwipeRecyclerView. The activity is the view's OnRefreshLoadListener, and startLoadFirst in
 * onCreate begins the first load. The members list is shared by the adapter, the item click
 * handler and the load callback; loadFirst replaces its contents and then calls onFinishRequest to
 * end the view's request state. loadNext adds nothing, so the whole list comes from that single
 * request.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.bumptech.glide.Glide;
import com.galveza.component_chat.api.ChatConstants;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * All members of a private group (extras entId, targetId), with their avatars; a tap opens the
 * member's page.
 */
public class PrGroupMemberActivity extends BaseActivity2 implements AYSwipeRecyclerView.OnRefreshLoadListener {
    /**
     * Cleared and refilled in place by loadFirst; the adapter and the click listener index into it
     * by position.
     */
    private final List<AyUserInfo> members = new ArrayList<>();
    private AYSwipeRecyclerView listView;
    private String entId;
    private String targetId;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_chat_group_member);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_pr_group_member);
        entId = getIntent().getStringExtra("entId");
        targetId = getIntent().getStringExtra("targetId");
        listView = findViewById(R.id.pr_group_member_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        listView.setOnRefreshLoadLister(this);
        listView.setAdapter(new BaseRecyclerAdapter<BaseHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // BaseHolder wraps the inflated row; the avatar and name views are looked up again
                // on each bind.
                return new BaseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_pr_group_member, parent, false));
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                AyUserInfo member = members.get(position);
                ImageView avatar = holder.itemView.findViewById(R.id.pr_group_member_avatar);
                TextView name = holder.itemView.findViewById(R.id.pr_group_member_name);
                // With no portrait, Glide leaves the circular user placeholder.
                Glide.with(avatar).load(member.portrait).circleCrop().placeholder(R.drawable.user_circle).into(avatar);
                name.setText(member.username);
            }

            @Override
            public int getItemCount() {
                return members.size();
            }
        });
        listView.setOnItemClickListener((view, position, holder) -> {
            AyUserInfo member = members.get(position);
            // Opens the member's colleague page, passing this group's entId as the last argument.
            AyPrivateServiceUtil.navigateColleagueDetailPage(member.userid, member.username, false, true, entId);
        });
        listView.startLoadFirst();
    }

    @Override
    public void loadFirst() {
        // Both "0" arguments are sent as strings; the reply is a JSON string with the members
        // under "users".
        ChatConstants.getGroupMembers(entId, targetId, "0", "0", new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                members.clear();
                // A reply without a "users" array leaves the list empty instead of failing.
                JSONArray users = JSON.parseObject(result).getJSONArray("users");
                if (users != null) {
                    members.addAll(users.toJavaList(AyUserInfo.class));
                }
                // The first flag is false here and true in onFail, the only difference between the
                // two ways a request ends.
                listView.onFinishRequest(false, false);
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // On failure the previous members stay listed, since the list is only cleared on
                // success.
                showToast(e.message);
                listView.onFinishRequest(true, false);
            }
        });
    }

    @Override
    public void loadNext() {
    }
}
