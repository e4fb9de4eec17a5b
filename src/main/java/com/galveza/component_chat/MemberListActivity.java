/*
 * Lets the user pick members from a list supplied by the caller, then returns the picked user ids
 * and a generated discussion name as the activity result. The full list arrives as allJoinedUser,
 * and datas holds the subset the ListView shows, rebuilt on every search edit. Taps on either list
 * toggle entries in selectUsers, and notifyAllChange then rebuilds the horizontal strip of
 * selected members. The title-bar finish action turns the selection into the result and closes the
 * screen.
 */
package com.galveza.component_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.ORGUser;
import com.altano.appresource.entity.User;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.galveza.component_chat.adapter.MemberListAdapter;
import com.galveza.component_chat.adapter.SelectedMemberAdapter;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemberListActivity extends BaseActivity2 implements
        AdapterView.OnItemClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private ListView listview;
    private MemberListAdapter adapter;
    private List<ORGUser> datas;
    private SelectedMemberAdapter scrollAdapter;
    private List<ORGUser> selectUsers;
    private RecyclerView scrollView;
    private EditText searchView;

    /**
     * Chooses the picking rule: in GroupDetailActivity.ACTION_REMOVE mode already-joined users can
     * be picked, in any other mode they are skipped. It is also the request code used when
     * starting this screen.
     */
    private int actionType = 0;
    private String entId;

    private View divider;
    /**
     * Ids of users already in the group, taken from the intent; onCreate removes the current
     * user's own id from it before any adapter sees it.
     */
    private ArrayList<String> joinedUser = new ArrayList<>();
    private ArrayList<String> userIdTargets = new ArrayList<>();
    private String discussName = "";

    /**
     * Unfiltered member list from the intent; searches always filter from this list, so clearing
     * the search restores every entry.
     */
    private List<ORGUser> allJoinedUser = new ArrayList<>();

    private void init() {
        listview = (ListView) findViewById(R.id.activity_chat_userlist_listview);
        listview.setOnItemClickListener(this);
        listview.setAdapter(adapter);
        searchView = findViewById(R.id.search_view);
        divider = findViewById(R.id.divider);

        scrollView = (RecyclerView) findViewById(R.id.chat_userlist_scroolview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        scrollView.setLayoutManager(layoutManager);
        scrollView.setAdapter(scrollAdapter);
    }

    /**
     * Rebuilds the strip's own datas list from the selection held by scrollAdapter, so the strip
     * and the main list are refreshed together after any selection change.
     */
    private void notifyAllChange() {
        adapter.notifyDataSetChanged();
        scrollAdapter.datas.clear();
        for (ORGUser user : scrollAdapter.selectUsers) {
            // outside removal mode, users already in the group are left out of the selected strip
            if (scrollAdapter.actionType == GroupDetailActivity.ACTION_REMOVE
                    || !scrollAdapter.joinedUser.contains(user.getUserId())) {
                scrollAdapter.datas.add(user);
            }
        }
        scrollAdapter.notifyDataSetChanged();
        // The strip and its divider are hidden whenever nothing is left to show, e.g. after the
        // last selected member is tapped away.
        if (scrollAdapter.datas.size() == 0) {
            scrollView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {

            scrollView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    private void register() {
        scrollAdapter.setOnItemClickListener(this);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the list is filtered again after each typed or deleted
                // character.
                requestAllUser(s.toString());
            }
        });
    }

    /**
     * Filters by case-sensitive substring on user name or user id; an empty key copies the whole
     * allJoinedUser list back. For example, the key "li" keeps a user named "Olivia" but not one
     * named "LI".
     */
    private void requestAllUser(String key) {
        if (key.isEmpty()) {
            datas.clear();
            datas.addAll(allJoinedUser);
            adapter.notifyDataSetChanged();
        } else {
            List<ORGUser> users = new ArrayList<>();
            for (ORGUser user : allJoinedUser) {
                if (user.getUserName().contains(key) || user.getUserId().contains(key)) {
                    users.add(user);
                }
            }
            datas.clear();
            datas.addAll(users);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Packs the arguments under the keys onCreate reads back; type is sent both as the mode and as
     * the request code, so the caller can tell the result apart in onActivityResult.
     */
    public static void startActivityWithData(Activity activity, String entId,
                                             String title, ArrayList<String> joinUsers, ArrayList<ORGUser> users, int type) {
        Intent intent = new Intent(activity, MemberListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("entId", entId);
        intent.putExtra("joinUsers", joinUsers);
        intent.putExtra("allJoinedUser", users);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, type);
    }


    public void complete() {
        Intent intent = getIntent();
        // The same id list is stored under two keys, "targets" and "userIdTargets", and the result
        // is written into the intent that started this screen.
        intent.putStringArrayListExtra("targets", userIdTargets);
        intent.putStringArrayListExtra("userIdTargets", userIdTargets);
        intent.putExtra("discussName", discussName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("title");
        joinedUser = getIntent().getStringArrayListExtra("joinUsers");
        allJoinedUser = getIntent().getParcelableArrayListExtra("allJoinedUser");
        // When the caller sends no type, the screen falls back to removal mode, where joined users
        // can be picked.
        actionType = getIntent().getIntExtra("type", GroupDetailActivity.ACTION_REMOVE);
        entId = getIntent().getStringExtra("entId");
        if (TextUtils.isEmpty(entId)) {
            entId = Cache.get("CacheKey_USER_ENT_ID");
        }
        setContentView(R.layout.qy_chat_activity_chat_member_list);
        setTitle(title);

        datas = Collections.synchronizedList(new ArrayList<>());
        selectUsers = Collections.synchronizedList(new ArrayList<>());
        User user = Cache.get("CacheKey_USER");
        // Done before the adapters are built, so the current user's id is not in the joined list
        // either adapter receives.
        joinedUser.remove(user.getUserid());
        scrollAdapter = new SelectedMemberAdapter(this, selectUsers, joinedUser, actionType);
        adapter = new MemberListAdapter(this, datas, selectUsers, joinedUser, actionType);

        // Must run after both adapters exist because init hands them to the views, and register
        // needs the search view that init looks up.
        init();
        register();
        datas.addAll(allJoinedUser);
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        TitleBarConfig config = new TitleBarConfig("");
        config.withRightAction(new ActionBean(R.id.action, R.string.qy_resource_finish, ActionBean.ActionType.TEXT));
        return config;
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer id, @Nullable String title) {
        super.onBarActionClick(view, id, title);

        if (id == R.id.action) {
            // With nothing selected the finish action does nothing and the screen stays open.
            if (selectUsers == null || selectUsers.size() == 0) {
                return;
            }

            userIdTargets.clear();
            discussName = "";
            // discussion name: up to three user names, followed by "..." when more are selected
            for (int i = 0; i < selectUsers.size(); i++) {
                ORGUser member = selectUsers.get(i);
                userIdTargets.add(member.getUserId());
                String name = member.getUserName();
                if (!TextUtils.isEmpty(name)) {
                    // Worked example: with five users A to E the loop gives "A、B、" after i = 1,
                    // then "A、B、C" at i = 2, then "A、B、C..." at i = 3, and E adds nothing. With
                    // exactly three it gives "A、B、C". Users with an empty name add no text.
                    if (selectUsers.size() <= 3) {
                        if (i != selectUsers.size() - 1) {
                            discussName += name + "、";
                        } else {
                            discussName += name;
                        }
                    } else {
                        if (i < 2) {
                            discussName += name + "、";
                        } else if (i == 2) {
                            discussName += name;
                        } else if (i == 3) {
                            discussName += "...";
                        }
                    }
                }
            }

            complete();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ORGUser member = datas.get(position);
        // Outside removal mode a tap on a user who is already joined is ignored and the selection
        // stays the same.
        if (actionType != GroupDetailActivity.ACTION_REMOVE) {
            if (joinedUser.contains(member.getUserId())) {
                return;
            }
        }
        if (selectUsers.contains(member)) {
            selectUsers.remove(member);
        } else {
            selectUsers.add(member);
        }
        notifyAllChange();
        // Scrolls the strip to its newest entry so a freshly added member is in view.
        scrollView.scrollToPosition(scrollAdapter.datas.size() - 1);
    }

    @Override
    public void onItemClick(View v, int position, RecyclerView.ViewHolder holder) {
        // The position indexes the strip's filtered datas, not selectUsers; tapping a strip entry
        // only ever deselects it.
        ORGUser member = scrollAdapter.datas.get(position);
        if (selectUsers.contains(member)) {
            selectUsers.remove(member);
        }
        notifyAllChange();
    }
}
