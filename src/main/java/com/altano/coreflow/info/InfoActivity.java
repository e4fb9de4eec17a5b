/*
 * Reads the launch extras, then either waits for the app's base config or builds the list at once.
 * It swaps filter fragments in and out of the side drawer. onCreate looks up the drawer and
 * content views only on the path that skips loading. showFilter and filterFinish both use
 * drawerLayout, so it must be set by the time either runs.
 */
package com.altano.coreflow.info;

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
import com.altano.coreflow.R;
import com.altano.coreflow.customfilter.CustomFilterFragment;
import com.altano.coreflow.customfilter.CustomFilterMoreFragment;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.filter.FilterCallback;
import com.altano.coreflow.inter.filter.FilterResultCallback;
import com.galveza.flowbase.model.filter.FilterRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the list of an info app (extras entId, appId, labelId, params, isNeedLoadAppInfo), with a
 * drawer on the side for custom filters. Unless told otherwise it first asks for the app's base
 * config: a custom app opens its web page instead (see InfoActivityCallback).
 */
@Route(path = "/coreflow/info")
public class InfoActivity extends BaseActivity implements FilterCallback {

    /**
     * Found here only when isNeedLoadAppInfo is false; showFilter and filterFinish open and close
     * the drawer through it.
     */
    public DrawerLayout drawerLayout;
    public FrameLayout contentLayout;

    public String appId;
    public String labelId;
    public String entId;
    public String params;

    /**
     * Stored by showFilter and used by filterFinish to hand on the result; each showFilter call
     * replaces it.
     */
    public FilterResultCallback filterResultCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Intent intent = getIntent();
        appId = intent.getStringExtra("appId");
        labelId = intent.getStringExtra("labelId");
        entId = intent.getStringExtra("entId");
        params = intent.getStringExtra("params");
        // An empty or missing entId falls back to the user's enterprise id kept in Cache.
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }
        // The extra defaults to true, so the config is fetched unless the caller passes false.
        // Progress shows before the request, and InfoActivityCallback handles the answer.
        if (intent.getBooleanExtra("isNeedLoadAppInfo", true)) {
            showProgress();
            FlowNodeViewUtil.fetchAppBaseConfig(entId, "information", appId, "app", "view", null, null)
                    .subscribe(new InfoActivityCallback(this));
        } else {
            drawerLayout = findViewById(IdRes.drawerLayout);
            contentLayout = findViewById(IdRes.contentFrame);
            init();
        }
    }

    public final void init() {
        // The list fragment is set as current before it is committed, so onActivityResult can
        // forward results to it. commitAllowingStateLoss does not throw if the activity has
        // already saved its state.
        InfoListFragment fragment = InfoListFragment.newInstance(entId, appId, labelId, true, false, params);
        setCurrentFragment(fragment);
        getSupportFragmentManager().beginTransaction().replace(IdRes.contentFrame, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes on to the fragment last set as current; with none set, only the
        // activity sees it.
        Fragment fragment = getActivityCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public void showFilter(Bundle args, FilterResultCallback resultCallback) {
        filterResultCallback = resultCallback;
        CustomFilterFragment fragment = new CustomFilterFragment();
        fragment.setArguments(args);
        // The first filter page replaces whatever the container held and is not put on the back
        // stack, so hideMoreFilter pops only pages added by showMoreFilter.
        getSupportFragmentManager().beginTransaction().replace(IdRes.filter_container, fragment).commit();
        drawerLayout.openDrawer(findViewById(IdRes.filter_container));
    }

    @Override
    public void filterFinish(Object params) {
        // The drawer closes before the result is delivered. If no showFilter call stored a
        // callback, the result is dropped.
        drawerLayout.closeDrawer(findViewById(IdRes.filter_container));
        if (filterResultCallback != null) {
            filterResultCallback.onFilterResult(params);
        }
    }

    /** args is {appId, appType, tableId, the rule, entId, labelId, the selected rules}. */
    @Override
    public void showMoreFilter(List<Object> args) {
        // Each index is cast to the type its bundle key needs, so args must hold at least seven
        // entries in this order. A shorter list throws IndexOutOfBoundsException and a wrong type
        // throws ClassCastException.
        CustomFilterMoreFragment fragment = new CustomFilterMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("appId", (String) args.get(0));
        bundle.putString("type", (String) args.get(1));
        bundle.putString("tableId", (String) args.get(2));
        bundle.putParcelable("filterRule", (FilterRule) args.get(3));
        bundle.putString("entId", (String) args.get(4));
        bundle.putString("labelId", (String) args.get(5));
        bundle.putParcelableArrayList("selectRule", (ArrayList) args.get(6));
        fragment.setArguments(bundle);
        // Added to the back stack with enter, exit and pop animations, so hideMoreFilter's pop
        // animates back to the filter page beneath.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(AnimRes.filter_enter, AnimRes.filter_exit, AnimRes.filter_pop_enter, AnimRes.filter_pop_exit)
                .replace(IdRes.filter_container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void hideMoreFilter() {
        // Pops at once rather than later, so the previous filter page is back in the container
        // when this returns; with an empty back stack nothing changes.
        getSupportFragmentManager().popBackStackImmediate();
    }
}
