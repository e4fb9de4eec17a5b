/*
 * Lists another user's spaces and the jobs held in each, in a pull-to-refresh list. The user id
 * comes from the userId extra, or login_id when that is empty. The enterprise id comes from entId,
 * or falls back to the base page's entId(). Each refresh calls UserInfoApi's getAppointUserInfo
 * with those ids, and OtherSpaceJobsCallback handles the result and fills entJobList.
 */
package com.galveza.component_ayprivate;

import android.os.Bundle;
import android.text.TextUtils;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.galveza.component_ayprivate.adapter.EntJobListAdapter;
import com.galveza.component_ayprivate.bean.EntJob;
import com.galveza.component_ayprivate.impl.UserInfoApi;
import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Another user's spaces with the jobs held in each. Extras: userId (or login_id), entId.
 */
public class OtherSpaceActivity extends AccountPageActivity implements AYSwipeRecyclerView.OnRefreshLoadListener {

    /**
     * These copy the views from ListPageViews and are public so the callback can end the refresh
     * and the shimmer.
     */
    public AYSwipeRecyclerView recyclerView;
    public ShimmerLoadLayout loadingView;
    public final List<EntJob> entJobList = new ArrayList<>();
    private String otherUserId;
    private String otherEntId;

    @Override
    protected int titleRes() {
        return R.string.ayp_other_space_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListPageViews views = new ListPageViews(this);
        recyclerView = views.recyclerView;
        loadingView = views.loadingView;
        // Accepts either extra name. MoreInformationActivity sends userId.
        otherUserId = getIntent().getStringExtra("userId");
        if (TextUtils.isEmpty(otherUserId)) {
            otherUserId = getIntent().getStringExtra("login_id");
        }
        otherEntId = getIntent().getStringExtra("entId");
        if (TextUtils.isEmpty(otherEntId)) {
            otherEntId = entId();
        }
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        recyclerView.setOnRefreshLoadLister(this);
        // "" as the current space and false, unlike MineSpaceActivity, so no row is marked as the
        // one in use.
        recyclerView.setAdapter(new EntJobListAdapter(entJobList, "", false));
        loadingView.startShimmer();
        recyclerView.startLoadFirst();
    }

    @Override
    public void loadFirst() {
        // Built with the same request as MineSpaceActivity, but with the other user's ids.
        Rx.req(RetrofitManager.create(UserInfoApi.class).getAppointUserInfo(otherEntId, otherUserId))
                .subscribe(new OtherSpaceJobsCallback(this));
    }

    @Override
    public void loadNext() {
    }
}
