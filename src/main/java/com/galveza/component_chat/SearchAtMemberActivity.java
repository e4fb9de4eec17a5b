/*
 * Searches group members by keyword on the server and lets the user pick people to mention.
 * onCreate restores earlier picks into two parallel lists, takes the enterprise id from the local
 * AyGroup row or the cached user enterprise id, and hands both lists to AtMemberListAdapter.
 * search() refills the adapter's dataSource with the reply for the newest keyword only. Taps come
 * back through onMemberSelected, which either returns one member at once or toggles the member in
 * both lists, and returnSelection sends both lists back.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.AtMemberListAdapter;
import com.galveza.component_chat.chatapi.ChatService;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.organizationstructure.models.AtMemberBean;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;

/**
 * Searches the members of a group (extra group_id) to mention. With multiSelect each tap ticks or
 * unticks a member and "done" returns them all ("selectUserIds", "selectUsers"); otherwise a tap
 * returns that one member. The members already picked come in the same extras.
 */
public class SearchAtMemberActivity extends BaseActivity2 {
    /**
     * selectUserIds and selectUsers are kept in step: each add or remove in onMemberSelected
     * changes both, and the adapter is given these same two lists.
     */
    private final ArrayList<String> selectUserIds = new ArrayList<>();
    private final ArrayList<AtMemberBean.MemberBean> selectUsers = new ArrayList<>();
    private AtMemberListAdapter adapter;
    private boolean multiSelect;
    private String groupId;
    private String entId;
    /**
     * Trimmed text of the newest search; replies for any other text are ignored.
     */
    private String lastWords;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        TitleBarConfig config = new TitleBarConfig(R.string.qy_chat_select_member);
        // The done action appears only in multi-select mode; single selection returns on the tap
        // itself.
        return getIntent().getBooleanExtra("multiSelect", false)
                ? config.withRightAction(new ActionBean(R.id.action, R.string.qy_resource_sure, ActionBean.ActionType.TEXT)) : config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_search_at_member);
        groupId = getIntent().getStringExtra("group_id");
        multiSelect = getIntent().getBooleanExtra("multiSelect", false);
        // Earlier picks from the caller, so they stay part of the selection that is returned.
        if (getIntent().getStringArrayListExtra("selectUserIds") != null) {
            selectUserIds.addAll(getIntent().getStringArrayListExtra("selectUserIds"));
        }
        ArrayList<AtMemberBean.MemberBean> picked = getIntent().getParcelableArrayListExtra("selectUsers");
        if (picked != null) {
            selectUsers.addAll(picked);
        }
        // Local database lookup of the group; when there is no row, the cached user enterprise id
        // is used instead.
        AyGroup group = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(groupId)).querySingle();
        entId = group != null ? group.getEntId() : Cache.get("CacheKey_USER_ENT_ID", "");
        EditText searchEdit = findViewById(R.id.search_at_member_edit);
        RecyclerView list = findViewById(R.id.search_at_member_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AtMemberListAdapter(this, selectUserIds, selectUsers);
        // Every tap on a member row reaches onMemberSelected.
        adapter.memberSelectListener = this::onMemberSelected;
        list.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends a request; text of only spaces counts as empty.
                search(s.toString().trim());
            }
        });
        searchEdit.requestFocus();
        showSoftKeyboard(searchEdit);
    }

    private void search(String words) {
        lastWords = words;
        // Empty text clears the list without a request; lastWords is set first, so a reply still
        // in flight for older text no longer matches and is dropped.
        if (TextUtils.isEmpty(words)) {
            adapter.dataSource.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        // The "1" argument is sent as it stands. The mapper throws ApiException with the server's
        // msg on any status other than 200, and a missing result gives an empty list.
        Rx.req(RetrofitManager.create(ChatService.class).searchGroupUsers(entId, groupId, words, "1"), s -> {
            JSONObject json = JSON.parseObject(s);
            if (json.getIntValue("status") != 200) {
                throw new ApiException(json.getString("msg"));
            }
            String result = json.getString("result");
            return result == null ? new ArrayList<AtMemberBean.MemberBean>() : new ArrayList<>(JSON.parseArray(result, AtMemberBean.MemberBean.class));
        }).subscribe(new AyResponseCallback<ArrayList<AtMemberBean.MemberBean>>() {
            @Override
            public void onSuccess(ArrayList<AtMemberBean.MemberBean> members) {
                super.onSuccess(members);
                // Drops replies for older text, for example a reply for "li" that arrives after
                // "lin" was typed.
                if (!TextUtils.equals(words, lastWords)) {
                    return;
                }
                adapter.dataSource.clear();
                adapter.dataSource.addAll(members);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                showToast(e.message);
            }
        });
    }

    private void onMemberSelected(AtMemberBean.MemberBean member) {
        // Single mode: the selection is replaced by this one member and returned at once.
        if (!multiSelect) {
            selectUserIds.clear();
            selectUsers.clear();
            selectUserIds.add(member.getUserId());
            selectUsers.add(member);
            returnSelection();
            return;
        }
        // Membership is checked by user id, so a member object from a new search still matches an
        // earlier pick of the same person.
        int index = selectUserIds.indexOf(member.getUserId());
        if (index >= 0) {
            selectUserIds.remove(index);
            // Walks backwards so a removal does not skip the next entry, and removes every bean
            // with that id, not just the first.
            for (int i = selectUsers.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(selectUsers.get(i).getUserId(), member.getUserId())) {
                    selectUsers.remove(i);
                }
            }
        } else {
            selectUserIds.add(member.getUserId());
            selectUsers.add(member);
        }
        // Redraws all rows after the selection changed, so they can show the new state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer actionId, @Nullable String text) {
        if (actionId != null && actionId == R.id.action) {
            // Done returns whatever is selected, which may be nothing.
            returnSelection();
        } else {
            super.onBarActionClick(view, actionId, text);
        }
    }

    private void returnSelection() {
        Intent data = new Intent();
        // Both lists go back under the same keys they were read from, so the caller can pass them
        // straight in again.
        data.putStringArrayListExtra("selectUserIds", selectUserIds);
        data.putParcelableArrayListExtra("selectUsers", selectUsers);
        setResult(RESULT_OK, data);
        finish();
    }
}
