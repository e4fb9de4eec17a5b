/*
 * Hosts a role selection list in a RoleSelectFragment and passes the chosen items back to whoever
 * started it. onCreate resolves the enterprise id, adds the fragment in non-search mode, and wires
 * the search bar to open RoleGroupSearchActivity with the current selection under request code 11.
 * When that screen returns, its isSubmit flag decides the outcome: either this activity relays the
 * list to its caller and finishes, or it copies the list into the fragment and resyncs the checks.
 * The title bar's clear action and an EventBus message both clear the fragment's checks. The
 * EventBus registration made in onCreate is removed in onDestroy.
 */
package com.galveza.organizationstructure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.color.BaseColorManager;
import com.altano.appresource.entity.event.ReceivedMessageEvent;
import com.altano.appresource.view.SearchBarView;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.fragment.RoleSelectFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this router path so other modules can open it by path string instead of by
 * class.
 */
@Route(path = "/organizationstructure/RoleGroupActivity")
public class RoleGroupActivity extends BaseActivity2 {

    /**
     * Read from the "entId" extra in onCreate, falling back to the cached user enterprise id when
     * the extra is null or empty; passed on to both the fragment and the search screen.
     */
    public String entId;

    public SearchBarView searchBar;
    /**
     * Created in onCreate; startSearch and onActivityResult dereference it without a null check,
     * so they rely on onCreate having run first.
     */
    public RoleSelectFragment fragment;

    private void onSearchClick(View view) {
        startSearch();
    }

    /**
     * Sends the fragment's current selection, the caller's "roleGroupIds" extra unchanged and the
     * enterprise id, so the search screen opens with the same checks; request code 11 is what
     * onActivityResult matches.
     */
    public final void startSearch() {
        Intent intent = new Intent(this, RoleGroupSearchActivity.class);
        intent.putExtra("displayScrollData", fragment.getSelectedItems());
        intent.putExtra("roleGroupIds", getIntent().getStringArrayListExtra("roleGroupIds"));
        intent.putExtra("entId", entId);
        startActivityForResult(intent, 11);
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // The right action's id, ViewIds.clearAction, is the one onBarActionClick reacts to.
        return new TitleBarConfig(StringIds.roleGroupTitle)
                .withBackGroundColor(BaseColorManager.getHeadColor())
                .withFontColor(BaseColorManager.getIconTextColor())
                .withRightAction(new ActionBean(ViewIds.clearAction, FontIconUtil.getInstance().getIcon("\u6e05\u7a7a")));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the search launched in startSearch are handled; other request codes
        // and non-OK results leave the selection as it was.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                ArrayList displayItems = data.getParcelableArrayListExtra("displayScrollData");
                boolean isSubmit = data.getBooleanExtra("isSubmit", false);
                // A submit from the search screen ends this screen too, relaying the same list to
                // the caller under the same key; otherwise the list replaces the fragment's
                // selection and syncChecked makes the visible checks match it.
                if (isSubmit) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("displayScrollData", displayItems);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    fragment.setSelectedItems(displayItems);
                    fragment.syncChecked();
                }

            }
        }
    }

    @Override
    public void onBarActionClick(@Nullable View barView, @Nullable Integer viewId, @Nullable String actionId) {
        super.onBarActionClick(barView, viewId, actionId);
        // Only the clear action declared in configTitleBar is handled; the null check covers a
        // click that arrives before onCreate has created the fragment.
        if (viewId == ViewIds.clearAction) {
            if (fragment != null) {
                fragment.clearChecked();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityRoleGroup);
        // Registered before the fragment exists, which is why onReceivedMessage checks the
        // fragment for null; onDestroy unregisters so the default bus stops holding this activity.
        EventBus.getDefault().register(this);
        entId = getIntent().getStringExtra("entId");
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }
        searchBar = findViewById(ViewIds.searchBar);
        fragment = RoleSelectFragment.newInstance(entId, false);
        // commitAllowingStateLoss lets the transaction run even after state has been saved,
        // accepting that it may not be restored.
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragment).commitAllowingStateLoss();
        searchBar.setOnClickListener(this::onSearchClick);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread so the fragment's views can be updated directly; only the exact
     * message "role_group_clear_all_data" clears the checks, and any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMessage(ReceivedMessageEvent event) {
        if (event != null && event.getMessage() != null && !TextUtils.isEmpty(event.getMessage())) {
            String message = event.getMessage();
            if (message.equals("role_group_clear_all_data") && fragment != null) {
                fragment.clearChecked();
            }
        }
    }

}
