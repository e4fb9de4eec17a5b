/*
 * Lists the accounts the signed-in user can switch to, with paging and search. loadFirst and
 * loadNext set the page and call load, which asks UsersAndEntServieImpl for PAGE_SIZE entries
 * filtered by searchKey. SwitchAccountTrustCallback receives the result and holds this activity.
 * Every change to the search text restarts from page 1. Tapping a row other than the user's own
 * switches to it through switchUsers, and SwitchUserCallback handles the outcome.
 */
package com.galveza.component_ayprivate;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.altano.appresource.entity.TrustUserData;
import com.altano.appresource.entity.User;
import com.altano.appresource.user.UsersAndEntServieImpl;
import com.galveza.component_ayprivate.adapter.TrustUserAdapter;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts entrusted to the user (and the user's own), 20 a page, searchable once there are
 * many; a tap switches to that account (SwitchUserCallback).
 */
public class SwitchAccountActivity extends AccountPageActivity implements AYSwipeRecyclerView.OnRefreshLoadListener,
        TrustUserAdapter.OnUserClickListener {

    /**
     * Sent as a string together with page, so page 3 asks for entries 41 to 60.
     */
    private static final int PAGE_SIZE = 20;

    public ListPageViews binding;
    public final List<TrustUserData.TrustUserBean> trustUsers = new ArrayList<>();
    /**
     * Page numbers start at 1. Public, like trustUsers, for code outside this class to read.
     */
    public int page = 1;
    public String searchKey = "";
    public User user;
    private TrustUserAdapter adapter;

    @Override
    protected int titleRes() {
        return R.string.ayp_switch_account_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new ListPageViews(this);
        adapter = new TrustUserAdapter(trustUsers);
        adapter.listener = this;
        // BOTH enables pull-to-refresh and load-more, so loadNext is used here, unlike the other
        // list pages.
        binding.refreshView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        binding.refreshView.setOnRefreshLoadLister(this);
        binding.refreshView.setAdapter(adapter);
        binding.searchView.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including clearing the field, reloads from page 1 with the trimmed
                // text, so an empty key gives the unfiltered list.
                searchKey = s.toString().trim();
                loadFirst();
            }
        });
        binding.refreshView.startLoadFirst();
    }

    @Override
    public void loadFirst() {
        page = 1;
        // Clearing here means results from an earlier search or page never mix into a new first
        // page.
        trustUsers.clear();
        load();
    }

    @Override
    public void loadNext() {
        // page is raised before the request and is not lowered here if the request fails.
        page++;
        load();
    }

    private void load() {
        UsersAndEntServieImpl.getTrustUsers(entId(), String.valueOf(page), String.valueOf(PAGE_SIZE), searchKey, new SwitchAccountTrustCallback(this));
    }

    @Override
    public void onUserSelected(TrustUserData.TrustUserBean trustUser) {
        // A null row, or the signed-in user's own row, starts no switch.
        if (trustUser == null || TextUtils.equals(trustUser.getUser_id(), userId())) {
            return;
        }
        showProgress();
        UsersAndEntServieImpl.switchUsers(entId(), trustUser.getUser_id(), new SwitchUserCallback(this, trustUser));
    }
}
