/*
 * Lets the user search people by keyword and toggle them into a selection. Each edit of the search
 * text sends a server query whose results fill the list. Tapping a result adds it to or removes it
 * from selectUsers, and a horizontal strip shows the picks, where a tap removes one. joinedUser
 * holds the people already in the group plus the current user and is handed to both adapters.
 * finish is overridden, so any exit, including closing the search box, goes through complete,
 * which returns the selection on the launching intent.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.SearchSuperView;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.AllUserSelectAdapter;
import com.galveza.component_chat.adapter.MemberSelectorAdapter;
import com.galveza.component_chat.chatapi.GroupService;
import com.galveza.component_chat.api.SearchRequestConfig;
import com.galveza.organizationstructure.models.AtMemberBean.MemberBean;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupSearchUserActivity extends BaseActivity2 implements AdapterView.OnItemClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private SearchSuperView searchView;
    private ListView listview;
    private AllUserSelectAdapter adapter;
    private List<MemberBean> datas;
    private View emptyLayout;
    private RecyclerView scrollView;
    private View divider;

    private List<MemberBean> selectUsers;
    /**
     * Filled from the "joinUsers" extra, with the current user appended in onCreate.
     */
    private ArrayList<String> joinedUser = null; //已经在本群聊中的人
    private MemberSelectorAdapter scrollAdapter;
    /**
     * Cleared and rebuilt on every call to complete.
     */
    private ArrayList<String> userIdTargets = new ArrayList<>();
    private User currentUser;
    private String entId;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    @Override
    public int activityBgResId() {
        return R.color.bg_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_create_group_search_user);

        currentUser = (User) Cache.get("CacheKey_USER");

        // The caller must supply "joinUsers" and a user must be cached, because the current user's
        // ID is appended to this list below.
        joinedUser = getIntent().getStringArrayListExtra("joinUsers");
        selectUsers = getIntent().getParcelableArrayListExtra("selectUsers");
        if (selectUsers == null) {
            selectUsers = new ArrayList<>();
        }

        entId = getIntent().getStringExtra("entId");

        if (TextUtils.isEmpty(entId)) {
            // Falls back to the cached enterprise ID when the intent carries none.
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }

        joinedUser.add(currentUser.getUserid());
        datas = new ArrayList<MemberBean>();
        // Both adapters receive selectUsers and joinedUser. The list adapter also gets datas,
        // which the search callbacks refill.
        scrollAdapter = new MemberSelectorAdapter(this, selectUsers, joinedUser);
        adapter = new AllUserSelectAdapter(this, datas, selectUsers, joinedUser);
        init();
        register();
    }

    private void init() {
        searchView = findViewById(R.id.search_view);
        listview = findViewById(R.id.activity_chat_userlist_listview);
        listview.setOnItemClickListener(this);
        listview.setAdapter(adapter);
        divider = findViewById(R.id.divider);
        emptyLayout = findViewById(R.id.empty_layout);
        scrollView = findViewById(R.id.chat_userlist_scroolview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        scrollView.setLayoutManager(layoutManager);
        scrollView.setAdapter(scrollAdapter);
        // Closing the search box ends the screen, which through the overridden finish returns the
        // current selection.
        searchView.setOnStatusChangeListener(isOpen -> {
            finishIfSearchClosed(isOpen);
        });
    }


    private void finishIfSearchClosed(boolean isOpen) {
        if (!isOpen) {
            finish();
        }
    }

    private void register() {
        scrollAdapter.setOnItemClickListener(this);
        searchView.editText.addTextChangedListener(new MyTextInputListen());
        // Builds the strip once at start, so it and the divider stay hidden when nothing is
        // preselected.
        notifyAllChange();
    }

    private class MyTextInputListen implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                requestSearchUser(s.toString());
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    private void requestSearchUser(String key) {
        searchView.showSearching();
        // The request is scoped to entId, and the response body is handled as a raw String.
        Rx.req(RetrofitManager.create(GroupService.class)
                                .searchAppUsers(entId, "1", key, 1, 40),
                        new SearchRequestConfig())
                .cast(String.class).subscribe(new AyResponseCallback<String>() {

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);

                        // On failure the list is emptied and the empty view and an error toast are
                        // shown.
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        searchView.hideSearching();
                        emptyLayout.setVisibility(View.VISIBLE);

                        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                    }

                    @Override
                    public void onSuccess(String o) {
                        super.onSuccess(o);
                        searchView.hideSearching();
                        // Drops stale replies. If the user typed "li" and then "lin", the reply
                        // for "li" no longer matches the box and is ignored, though the spinner is
                        // already hidden.
                        if (!key.equals(searchView.editText.getText().toString())) {
                            return;
                        }
                        if (!TextUtils.isEmpty(o)) {
                            // Expects a JSON object whose "result" field holds a member array. A
                            // missing or empty "result" leaves the list as it was.
                            JSONObject object = JSONObject.parseObject(o);
                            String userListStr = object.getString("result");
                            if (!TextUtils.isEmpty(userListStr)) {
                                List<MemberBean> userInfos = JSON.parseArray(userListStr, MemberBean.class);
                                datas.clear();
                                if (userInfos != null && !userInfos.isEmpty()) {
                                    datas.addAll(userInfos);
                                }
                                emptyLayout.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideSoftInput();

        MemberBean u = datas.get(position);
        List<String> uidList = new ArrayList<String>();
        for (MemberBean member : selectUsers) {
            uidList.add(member.getUserId());
        }
        // Walks a copy, so removals from selectUsers do not disturb the loop.
        ArrayList<MemberBean> temp = new ArrayList<>();
        temp.addAll(selectUsers);
        if (uidList.contains(u.getUserId()) || joinedUser.contains(u.getUserId())) { //选择已经存在的时候执行删除
            for (MemberBean member : temp) {
                if (member.getUserId().equals(u.getUserId())) {
                    int index = temp.indexOf(member);
                    selectUsers.remove(index);
                }
            }
        } else {
            selectUsers.add(u);
        }

        notifyAllChange();
        // Scrolls the strip to its last entry, so the newest pick is visible.
        scrollView.scrollToPosition(scrollAdapter.items.size() - 1);

    }

    private void hideSoftInput() {
        if (searchView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds the strip from the adapter's members, skipping any whose ID is in selectedUids. The
     * strip and its divider are hidden while the strip is empty.
     */
    private void notifyAllChange() {
        adapter.notifyDataSetChanged();
        scrollAdapter.items.clear();
        for (MemberBean u : scrollAdapter.members) {
            if (!scrollAdapter.selectedUids.contains(u.getUserId())) {
                scrollAdapter.items.add(u);
            }
        }
        scrollAdapter.notifyDataSetChanged();
        if (scrollAdapter.items.size() == 0) {
            scrollView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        MemberBean u = scrollAdapter.items.get(position);
        if (selectUsers.contains(u))
            selectUsers.remove(u);
        notifyAllChange();
    }

    @Override
    public void finish() {
        complete();
    }

    /**
     * Collects the IDs of picked members who are not already joined and marks each of those
     * members selected. The extra "targets" still carries the whole selectUsers list.
     */
    public void complete() {
        //选中结束，获取数据
        userIdTargets.clear();
        for (int i = 0; i < selectUsers.size(); i++) {
            MemberBean member = selectUsers.get(i);
            if (joinedUser.contains(member.getUserId())) {
                continue;
            }
            member.setSelect(true);
            userIdTargets.add(member.getUserId());

            if (TextUtils.isEmpty(member.getRealName())) {

            }
        }


        Intent intent = getIntent();
        intent.putParcelableArrayListExtra("targets", (ArrayList<? extends Parcelable>) selectUsers);
        intent.putStringArrayListExtra("userIdTargets", userIdTargets);

        setResult(RESULT_OK, intent);
        super.finish();

        // Applied after the real finish, so the screen leaves with the search_out animation.
        overridePendingTransition(0, R.anim.search_out);


    }
}
