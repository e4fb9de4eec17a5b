/*
 * Lets the user pick a different portal from a list and switch to it. onCreate inflates the
 * layout, binds the recycler and shimmer views, sets up the list, then starts the first load;
 * loadFirst fetches portals for the enterprise id held in Cache and hands the reply to
 * PortalListCallback, which refills portalList and ends the refresh. Tapping an item not already
 * in use sends a switch request through PortalSwitchCallback, which on success returns the chosen
 * portal id as the activity result. Both callbacks reach into the public fields portalList, views
 * and shimmerLayout, so these must be set before any request is issued.
 */
package com.galveza.qy_portal;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.galveza.qy_portal.activity.PortalListCallback;
import com.galveza.qy_portal.activity.PortalSwitchCallback;
import com.galveza.qy_portal.adapter.PortalSwitchAdapter;
import com.galveza.qy_portal.data.PortalData;
import com.galveza.qy_portal.layout.PortalFragmentBinding;
import com.galveza.qy_portal.request.PortalRequests;
import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import com.facebook.shimmer.Shimmer;

/**
 * Registered under this route path so other modules can open the screen by path rather than by
 * class.
 */
@Route(path = "/portal/portalSwitch")
public class PortalSwitchActivity extends BaseActivity2 implements AYSwipeRecyclerView.OnRefreshLoadListener {

    public static final int defaultCode = 0;

    /**
     * Handed to PortalSwitchAdapter when it is created, and PortalListCallback clears and refills
     * this same instance rather than assigning a new list.
     */
    public List<PortalData> portalList;

    public PortalFragmentBinding views;
    public ShimmerLoadLayout shimmerLayout;

    /**
     * Must run after views is assigned in onCreate, since every step here goes through
     * views.recyclerView.
     */
    private void initViews() {
        portalList = new ArrayList<>();
        BaseRecyclerAdapter portalAdapter = new PortalSwitchAdapter(this, portalList);
        portalAdapter.setOnItemClickListener(this::onPortalItemClick);
        views.recyclerView.setAdapter(portalAdapter);
        views.recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        views.recyclerView.setOnRefreshLoadLister(this);
        // Rows with no portals show this inflated placeholder, for example after a failed load has
        // cleared portalList.
        views.recyclerView.setEmptyView(View.inflate(this, R.layout.qy_portal_view_port_switch_nothing_bg, null));

        // Found on the activity content, so this works only after setContentView; it resolves to
        // the same view already held in views.
        shimmerLayout = findViewById(R.id.shimmerLoadLayout);

        // Loading placeholder: base colour, highlight colour and a 1500 ms sweep
        Shimmer.ColorHighlightBuilder shimmerBuilder = new Shimmer.ColorHighlightBuilder();
        shimmerBuilder.setBaseColor(getResources().getColor(R.color.loading_base));
        shimmerBuilder.setHighlightColor(getResources().getColor(R.color.loading_light));
        Shimmer shimmer = ((Shimmer.ColorHighlightBuilder) shimmerBuilder.setDuration(1500L)).build();
        shimmerLayout.setShimmer(shimmer);
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(AppResourceUtils.getResourceString(this, R.string.qy_resource_switch_portal));
    }

    @Override
    public void loadFirst() {
        // The cast assumes the value cached under this key is a String; any other type throws
        // ClassCastException here.
        String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        PortalRequests.getPortals(entId, new PortalListCallback(this));
    }

    /**
     * Left empty because the whole portal list comes back from a single request in loadFirst.
     */
    @Override
    public void loadNext() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent so the root can be checked and cast to FrameLayout before it
        // becomes the content view.
        View inflate = getLayoutInflater().inflate(R.layout.qy_portal_activity_portal_switch, null, false);

        // Bind the required views; the id of the first missing one is reported
        int missingId = R.id.activity_portal_switch_recycler;
        AYSwipeRecyclerView activityPortalSwitchRecycler = inflate.findViewById(missingId);
        // For example, if the recycler exists but the shimmer view does not, missingId already
        // holds R.id.shimmerLoadLayout when control falls through to the throw.
        if (activityPortalSwitchRecycler != null) {
            missingId = R.id.shimmerLoadLayout;
            ShimmerLoadLayout shimmerLoadLayout = inflate.findViewById(missingId);
            if (shimmerLoadLayout != null) {
                // The cast assumes the layout root is a FrameLayout; another root type throws
                // ClassCastException.
                FrameLayout root = (FrameLayout) inflate;
                views = new PortalFragmentBinding(root, activityPortalSwitchRecycler, shimmerLoadLayout);
                setContentView(root);

                initViews();
                // initViews runs first because it attaches the adapter and registers this activity
                // as the refresh listener that startLoadFirst works with.
                views.recyclerView.startLoadFirst();
                return;
            }
        }
        // getResourceName turns the numeric id into its full resource name so the message names
        // the view.
        String resourceName = inflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * position indexes portalList directly, so it relies on adapter positions matching list order.
     * Choosing the portal already in use only shows a toast; otherwise the progress indicator
     * stays up until PortalSwitchCallback hides it on success or failure.
     */
    private void onPortalItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        PortalData portalData = portalList.get(position);
        if (portalData.isUse()) {
            showToast(R.string.qy_portal_switch_same_portal_tips);
            return;
        }
        showProgress();
        String entId = (String) Cache.get("CacheKey_USER_ENT_ID");

        PortalRequests.switchPortal(entId, portalData.get_id(), new PortalSwitchCallback(this, portalData));
    }
}
