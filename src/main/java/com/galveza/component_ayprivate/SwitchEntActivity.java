/*
 * Lists the user's enterprises in a pull-to-refresh list and, on a tap, either hands the pick back
 * to the caller or asks the server to switch to it. onCreate builds the adapter on entJobs, makes
 * this activity both its click listener and the list's refresh listener, and then starts the first
 * load. loadFirst asks for the user's enterprises through SwitchEntCallback. A switch request is
 * answered through SwitchEntReplyCallback, which updates the cached user and leaves the screen.
 */
package com.galveza.component_ayprivate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.altano.appresource.entity.User;
import com.altano.appresource.user.UsersAndEntServieImpl;
import com.galveza.component_ayprivate.adapter.EntJobSelectAdapter;
import com.galveza.component_ayprivate.bean.EntJob;
import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an enterprise (space) of the user. With onlySelect the pick is returned (entId, entName)
 * and nothing is switched; otherwise the app switches to it. Extras: onlySelect, entId (the
 * marked one).
 */
public class SwitchEntActivity extends AccountPageActivity implements AYSwipeRecyclerView.OnRefreshLoadListener,
        EntJobSelectAdapter.OnEntClickListener {

    public ListPageViews binding;
    public ShimmerLoadLayout loadingView;
    public final List<EntJob> entJobs = new ArrayList<>();
    public User user;
    private boolean onlySelect;

    @Override
    protected int titleRes() {
        return R.string.ayp_switch_ent_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new ListPageViews(this);
        loadingView = binding.loadingView;
        onlySelect = getIntent().getBooleanExtra("onlySelect", false);
        String selected = getIntent().getStringExtra("entId");
        // The marked row is the entId extra when one is given, otherwise the current enterprise
        // from entId(). An empty extra counts as absent, because TextUtils.isEmpty treats "" and
        // null alike.
        EntJobSelectAdapter adapter = new EntJobSelectAdapter(entJobs, TextUtils.isEmpty(selected) ? entId() : selected);
        adapter.listener = this;
        // Only pulling from the start is allowed, and loadNext is empty, so the list has no
        // paging.
        binding.refreshView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        binding.refreshView.setOnRefreshLoadLister(this);
        binding.refreshView.setAdapter(adapter);
        loadingView.startShimmer();
        binding.refreshView.startLoadFirst();
    }

    @Override
    public void onEntSelected(String entId, String name) {
        if (onlySelect) {
            setResult(RESULT_OK, new Intent().putExtra("entId", entId).putExtra("entName", name));
            finish();
        } else if (!entId.equals(entId())) {
            // This activity is passed twice: as the screen that the callback updates and closes,
            // and as the progress dialog callback the request uses.
            UsersAndEntServieImpl.switchEnt(entId(), entId, new SwitchEntReplyCallback(this, this, entId, name));
        }
    }

    @Override
    public void loadFirst() {
        UsersAndEntServieImpl.getUsersAndEnt(entId(), new SwitchEntCallback(this));
    }

    @Override
    public void loadNext() {
    }
}
