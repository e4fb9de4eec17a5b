/*
 * Shows the spaces the signed-in user belongs to and the jobs in each. It fills entJobs from
 * UserInfoApi's getAppointUserInfo for the current entId() and userId(), with EntJobListCallback
 * handling the response. The adapter is given the current entId() and true, so it can mark the
 * space in use. Tapping another row starts a switch through UsersAndEntServieImpl, and
 * MineSpaceSwitchCallback handles the outcome.
 */
package com.galveza.component_ayprivate;

import android.os.Bundle;

import com.altano.appresource.entity.User;
import com.altano.appresource.user.UsersAndEntServieImpl;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.galveza.component_ayprivate.adapter.EntJobListAdapter;
import com.galveza.component_ayprivate.bean.EntJob;
import com.galveza.component_ayprivate.impl.UserInfoApi;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's spaces (enterprises) with the jobs held in each; the current one is marked, and a
 * tap on another switches to it.
 */
public class MineSpaceActivity extends AccountPageActivity implements AYSwipeRecyclerView.OnRefreshLoadListener {

    public ListPageViews binding;
    public final List<EntJob> entJobs = new ArrayList<>();
    /**
     * Read from the cache under CacheKey_USER in onCreate and may be null if nothing is cached.
     */
    public User user;

    @Override
    protected int titleRes() {
        return R.string.ayp_mine_space_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new ListPageViews(this);
        user = (User) Cache.get("CacheKey_USER");
        binding.recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        binding.recyclerView.setOnRefreshLoadLister(this);
        // The adapter shares entJobs, so the callback only needs to refill that list.
        // OtherSpaceActivity passes "" and false here instead.
        binding.recyclerView.setAdapter(new EntJobListAdapter(entJobs, entId(), true));
        binding.recyclerView.setOnItemClickListener((view, position, holder) -> switchTo(entJobs.get(position)));
        // The shimmer starts before the first load, and is not stopped anywhere in this class.
        binding.loadingView.startShimmer();
        binding.recyclerView.startLoadFirst();
    }

    private void switchTo(EntJob job) {
        // A row with no entId, or the space already in use, starts no request. For example,
        // tapping the current space just returns.
        if (job.entId == null || job.entId.equals(entId())) {
            return;
        }
        showProgress();
        // Passes the current and the target entId. The target id and name go to the callback for
        // use after the switch.
        UsersAndEntServieImpl.switchEnt(entId(), job.entId, new MineSpaceSwitchCallback(this, job.entId, job.entName));
    }

    @Override
    public void loadFirst() {
        // OtherSpaceActivity uses the same request with another user's ids.
        Rx.req(RetrofitManager.create(UserInfoApi.class).getAppointUserInfo(entId(), userId()))
                .subscribe(new EntJobListCallback(this));
    }

    @Override
    public void loadNext() {
    }
}
