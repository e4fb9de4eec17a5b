/*
 * Hosts the flow list fragment together with a side drawer used for filtering. onCreate resolves
 * appId, labelId and entId, falling back to the cached user enterprise id. It then either fetches
 * the app base config, handing control to FlowLoadCallback, or binds the drawer views and calls
 * init directly. Fragments reach the filter UI through FilterCallback: showFilter opens the first
 * filter page, showMoreFilter pushes a detail page onto the back stack, hideMoreFilter pops it,
 * and filterFinish closes the drawer and forwards the result.
 */
package com.altano.coreflow.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity;
import com.altano.base.cache.Cache;
import com.altano.coreflow.AnimRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.customfilter.CustomFilterFragment;
import com.altano.coreflow.customfilter.CustomFilterMoreFragment;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.filter.FilterCallback;
import com.altano.coreflow.inter.filter.FilterResultCallback;
import com.galveza.flowbase.model.filter.FilterRule;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/coreflow/flow")
public class FLowActivity extends BaseActivity implements FilterCallback {

    public DrawerLayout drawerLayout;

    public FrameLayout filterContainer;

    public String appId;
    public String labelId;
    public String entId;

    public FilterResultCallback filterResultCallback;

    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_flow);

        Intent intent = getIntent();
        appId = intent.getStringExtra("appId");
        labelId = intent.getStringExtra("labelId");
        entId = intent.getStringExtra("entId");

        // An empty or missing entId falls back to the enterprise id stored in Cache under the user
        // key.
        if (TextUtils.isEmpty(entId)) {
            //默认从缓存中获取
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }

        //是否需要请求
        boolean isNeedLoadAppInfo = intent.getBooleanExtra("isNeedLoadAppInfo", true);
        if (isNeedLoadAppInfo) {
            //需要
            showProgress();
            // Progress is shown before subscribing; FlowLoadCallback receives this activity to
            // continue setup once the config arrives.
            FlowNodeViewUtil.fetchAppBaseConfig(entId, "workflow", appId, "app", "view", null, null).subscribe(new FlowLoadCallback(this));
        } else {
            // showFilter and filterFinish rely on these two views, so they must be assigned before
            // any filter is opened.
            drawerLayout = findViewById(IdRes.drawer_layout);

            filterContainer = findViewById(IdRes.filter_container);

            init();
        }
    }

    public final void init() {
        // setCurrentFragment records the list fragment so onActivityResult can forward results to
        // it; commitAllowingStateLoss lets the commit go through even after state has been saved.
        FlowListFragment flowListFragment = FlowListFragment.newInstance(appId, labelId, entId, true, false);
        setCurrentFragment(flowListFragment);
        getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, flowListFragment).commitAllowingStateLoss();
    }

    /**
     * Results are passed on to whichever fragment was last registered as current, since that
     * fragment starts the requests.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment activityCurrentFragment = getActivityCurrentFragment();
        if (activityCurrentFragment != null) {
            activityCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public void showFilter(Bundle args, FilterResultCallback resultCallback) {
        // Each call replaces the drawer content and overwrites the stored callback, so only the
        // latest requester receives filterFinish.
        filterResultCallback = resultCallback;
        CustomFilterFragment fragment = new CustomFilterFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(IdRes.filter_container, fragment).commit();
        drawerLayout.openDrawer(filterContainer);
    }

    @Override
    public void filterFinish(Object params) {
        // The drawer closes even when no callback was stored; params are passed through unchanged.
        drawerLayout.closeDrawer(filterContainer);
        if (filterResultCallback != null) {
            filterResultCallback.onFilterResult(params);
        }
    }

    @Override
    public void showMoreFilter(List<Object> args) {
        String appId = (String) args.get(0);
        String appType = (String) args.get(1);
        String tableId = (String) args.get(2);
        FilterRule rule = (FilterRule) args.get(3);
        String entId = (String) args.get(4);
        String labelId = (String) args.get(5);
        ArrayList selectRules = (ArrayList) args.get(6);

        CustomFilterMoreFragment fragment = new CustomFilterMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("entId", entId);
        bundle.putString("appId", appId);
        // appType is stored under the key "type", not "appType".
        bundle.putString("type", appType);
        bundle.putString("tableId", tableId);
        bundle.putParcelable("filterRule", rule);
        bundle.putString("labelId", labelId);
        bundle.putParcelableArrayList("selectRule", selectRules);
        fragment.setArguments(bundle);
        // addToBackStack lets hideMoreFilter or the back key return to the first filter page,
        // using the pop animations.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        AnimRes.filter_enter,
                        AnimRes.filter_exit,
                        AnimRes.filter_pop_enter,
                        AnimRes.filter_pop_exit
                )
                .replace(
                        IdRes.filter_container,
                        fragment
                )
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void hideMoreFilter() {
        // Pops synchronously, so the previous filter page is restored before this call returns.
        getSupportFragmentManager().popBackStackImmediate();
    }
}
