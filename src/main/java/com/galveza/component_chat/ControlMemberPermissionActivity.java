/*
 * Lists the pending requests to join one group and lets an admin accept or refuse each. The group
 * comes from the intent extras read in onCreate. loadFirst fetches the requests with
 * getGroupAudit, parses the reply as a JSON array into the requests list, and tells the swipe list
 * to redraw. Each row's two buttons call audit with that row's request. audit posts auditGroupUser
 * and, on success, restarts loadFirst, so a handled request drops out of the reloaded list.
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
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.bumptech.glide.Glide;
import com.galveza.component_chat.api.ResultStringMapper;
import com.galveza.component_chat.chatapi.GroupService;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Who may join a group (extras targetId, targetName, entId): the requests to join that wait for
 * the group's admins, each accepted or refused here.
 */
public class ControlMemberPermissionActivity extends BaseActivity2 implements AYSwipeRecyclerView.OnRefreshLoadListener {
    /**
     * Backs the adapter. Each successful loadFirst replaces it as a whole, and onBindViewHolder
     * and getItemCount read it by position. Each entry is one request object as the server sent
     * it, read by the keys avatar, inviteeName, inviterName and invitee.
     */
    private final List<JSONObject> requests = new ArrayList<>();
    private AYSwipeRecyclerView listView;
    private String entId;
    private String groupId;
    private String groupName;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_chat_member_permission);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_control_member_permission);
        // All three extras are read once here and sent with every request; a missing extra leaves
        // its field null.
        entId = getIntent().getStringExtra("entId");
        groupId = getIntent().getStringExtra("targetId");
        groupName = getIntent().getStringExtra("targetName");
        listView = findViewById(R.id.member_permission_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Only pull-down refresh is enabled, so the whole list comes from one call and no next
        // page is asked for.
        listView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        listView.setOnRefreshLoadLister(this);
        listView.setAdapter(new BaseRecyclerAdapter<BaseHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BaseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_join_request, parent, false));
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                JSONObject request = requests.get(position);
                ImageView avatar = holder.itemView.findViewById(R.id.join_request_avatar);
                TextView name = holder.itemView.findViewById(R.id.join_request_name);
                TextView inviter = holder.itemView.findViewById(R.id.join_request_inviter);
                TextView agree = holder.itemView.findViewById(R.id.join_request_agree);
                TextView refuse = holder.itemView.findViewById(R.id.join_request_refuse);
                // Glide is bound to the avatar view, so a load is dropped when the view goes away;
                // the placeholder shows until the avatar arrives.
                Glide.with(avatar).load(request.getString("avatar")).circleCrop().placeholder(R.drawable.user_circle).into(avatar);
                name.setText(request.getString("inviteeName"));
                inviter.setText(String.format(getString(R.string.qy_chat_invited_by), request.getString("inviterName")));
                // Both listeners capture this row's request object, not its position, so a click
                // acts on the request that was bound here.
                agree.setOnClickListener(v -> audit(request, "agree"));
                refuse.setOnClickListener(v -> audit(request, "refuse"));
            }

            @Override
            public int getItemCount() {
                return requests.size();
            }
        });
        listView.startLoadFirst();
    }

    @Override
    public void loadFirst() {
        Rx.req(RetrofitManager.create(GroupService.class).getGroupAudit(entId, groupId), new ResultStringMapper())
                .subscribe(new AyResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                        // The list is cleared only once a reply has arrived, so a failed refresh
                        // keeps the rows already shown.
                        requests.clear();
                        JSONArray array = JSON.parseArray(String.valueOf(result));
                        // The null check on array keeps a reply that parses to no array from
                        // throwing; the list is then shown empty because it was already cleared.
                        for (int i = 0; array != null && i < array.size(); i++) {
                            requests.add(array.getJSONObject(i));
                        }
                        // Reports a successful request with no further page, matching the
                        // refresh-only mode.
                        listView.onFinishRequest(false, false);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        showToast(e.message);
                        // Marks the refresh as failed; the earlier requests stay in the list
                        // because nothing was cleared.
                        listView.onFinishRequest(true, false);
                    }
                });
    }

    /**
     * Left empty: the list mode set in onCreate never asks for a next page.
     */
    @Override
    public void loadNext() {
    }

    /** Accepts ("agree") or refuses ("refuse") one request, then reloads the requests. */
    private void audit(JSONObject request, String operate) {
        // The progress shown here is hidden in both callbacks, so every outcome of the request
        // closes it.
        showProgress();
        // The request is named by its invitee id, and the group name is sent along with the
        // decision.
        Rx.req(RetrofitManager.create(GroupService.class).auditGroupUser(entId, groupId, operate, request.getString("invitee"), groupName),
                new ResultStringMapper()).subscribe(new AyResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                hideProgress();
                // Reloads from the server instead of removing the row locally, so the list shows
                // what the server now holds, including requests another admin has handled.
                listView.startLoadFirst();
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                // On failure the row stays in place, so the same request can be tried again.
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }
        });
    }
}
