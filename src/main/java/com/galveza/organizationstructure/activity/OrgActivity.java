/*
 * Hosts a stack of organization-picker fragments inside one container and returns the chosen lists
 * when the user submits. The activity builds an OrgGlobalModel from its launching intent and hands
 * that same instance to every fragment it creates and to the bottom selection view, so they share
 * selection state. Pages are pushed by showFragment, either directly or through sticky
 * LoadFragmentEvent posts on the EventBus, and popped by closeFragment or the back key. Submitting
 * from the bottom view puts the white list, black list and entity id into the result intent and
 * finishes.
 */
package com.galveza.organizationstructure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.galveza.organizationstructure.ColorRes;
import com.galveza.organizationstructure.AnimRes;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.fragment.ColleagueListFragment;
import com.galveza.organizationstructure.fragment.GroupMemberFragment;
import com.galveza.organizationstructure.fragment.MemberSearchFragment;
import com.galveza.organizationstructure.fragment.OrgHomeFragment;
import com.galveza.organizationstructure.fragment.OrgTabFragment;
import com.galveza.organizationstructure.model.OrgGlobalModel;
import com.galveza.organizationstructure.model.event.ClearOrgEvent;
import com.galveza.organizationstructure.model.event.CloseFragmentEvent;
import com.galveza.organizationstructure.model.event.LoadFragmentEvent;
import com.galveza.organizationstructure.model.event.RefreshOrgEvent;
import com.galveza.organizationstructure.view.SelectBottomView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/organizationstructure/OrganizationStructureActivity")
public class OrgActivity extends BaseActivity2 {

    /**
     * Shared selection state created once in onCreate from the launching intent; every fragment
     * and the bottom view receive this same instance.
     */
    public OrgGlobalModel globalModel;

    public FragmentManager fragmentManager;

    public SelectBottomView bottomView;

    /**
     * Pages in push order; the last element is the visible one, and each earlier one is hidden,
     * not removed, in the container.
     */
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * Called only from the Handler post in closeFragment, so the list shrinks after the pop
     * transaction has been committed.
     */
    private void removeFragment(Fragment fragment) {
        fragments.remove(fragment);
    }

    /**
     * Registered as the bottom view's submit listener in initView; returns RESULT_OK with both
     * lists and entId to the caller, then closes the activity.
     */
    private void submitResult(View view) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("whiteList", (ArrayList) globalModel.getWhiteList());
        intent.putParcelableArrayListExtra("blackList", (ArrayList) globalModel.getBlackList());
        intent.putExtra("entId", globalModel.getEntId());
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Type 1 opens OrgTabFragment, 2 ColleagueListFragment, 3 GroupMemberFragment, 4
     * MemberSearchFragment, and any other value OrgHomeFragment; extra is forwarded only for types
     * 2 to 4.
     */
    public final void showFragment(int type, Bundle extra) {

        BaseFragment2 showFragment;

        switch (type) {
            case 1:
                showFragment = new OrgTabFragment(globalModel);
                break;
            case 2:
              showFragment = new ColleagueListFragment(globalModel, extra);
                break;
            case 3:
                showFragment = new GroupMemberFragment(globalModel, extra);
                break;
            case 4:
                showFragment = new MemberSearchFragment(globalModel, extra);
                break;
            default:
                showFragment = new OrgHomeFragment(globalModel);
                break;
        }

        // Added before the size check, so the first page gives size 1 and takes the replace
        // branch, while a second push gives size 2 and hides the page at index 0.
        fragments.add(showFragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The first page replaces the container; later pages are stacked on top of the hidden previous one
        if (fragments.size() != 1) {
            if (showFragment instanceof MemberSearchFragment) {
                // The search page slides in with no exit animation on the page underneath.
                transaction.setCustomAnimations(AnimRes.searchEnterAnim, 0);
            } else {
                transaction.setCustomAnimations(AnimRes.enterAnim, AnimRes.exitAnim);
            }
            transaction.hide(fragments.get(fragments.size() - 2));
            transaction.add(ViewIds.containerId, showFragment);
        } else {
            transaction.replace(ViewIds.containerId, showFragment);
        }

        // Calling this after onSaveInstanceState does not throw; the transaction can be lost if
        // the state is later restored.
        transaction.commitAllowingStateLoss();

    }

    public final void closeFragment() {

        // With zero or one page, index is at most 0 and the whole activity finishes instead of
        // popping.
        int index = fragments.size() - 1;

        if (index <= 0) {
            finish();
        } else {

            Fragment closeFragment = fragments.get(index);
            Fragment show = fragments.get(index - 1);

            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (closeFragment instanceof MemberSearchFragment) {
                transaction.setCustomAnimations(0, AnimRes.searchExitAnim);
            } else {
                transaction.setCustomAnimations(AnimRes.popEnterAnim, AnimRes.popExitAnim);
            }

            // Removing the top page and showing the previous one reverses the hide and add done in
            // showFragment.
            transaction.remove(closeFragment);
            transaction.show(show);
            transaction.commitAllowingStateLoss();

            // The entry leaves the list only when this posted task runs on the main thread, so
            // until then fragments.size() still counts the closed page.
            new Handler(Looper.getMainLooper()).post(() -> removeFragment(closeFragment));

        }
    }

    /**
     * Must run after globalModel is set, because the bottom view receives it here, and before the
     * first showFragment, which needs fragmentManager.
     */
    public final void initView() {
        fragmentManager = getSupportFragmentManager();

        bottomView = findViewById(ViewIds.bottomViewId);

        bottomView.setGlobalModel(globalModel);

        bottomView.setOnSubmitClickListener(this::submitResult);
    }

    @Override
    public void onBackPressed() {
        // With more than one page the back key pops only the top page; with a single page the
        // default handling applies.
        if (fragments.size() > 1) {
            closeFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregister in onDestroy; the handlers below are sticky, so registering also
        // delivers the latest posted instance of each event type.
        EventBus.getDefault().register(this);

        setContentView(LayoutIds.orgActivity);

        globalModel = new OrgGlobalModel(getIntent());

        initView();

        // Starts at the tab page when the model asks to show user groups, otherwise at the home
        // page, since type 0 falls to the default case.
        showFragment(globalModel.isShowUserGroup() ? 1 : 0, null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int bodyBgResId() {
        return ColorRes.bodyBg;
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LoadFragmentEvent event) {
        showFragment(event.getType(), event.getExtra());
    }

    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ClearOrgEvent event) {
        // Clears the shared lists in place, so every fragment holding the same model sees the
        // empty selection.
        globalModel.getWhiteList().clear();
        globalModel.getBlackList().clear();
        bottomView.refreshList();
        // Code 3 marks this broadcast as coming from here; the RefreshOrgEvent handler below
        // ignores code 3, so the bottom view, already refreshed above, is not refreshed twice.
        EventBus.getDefault().post(new RefreshOrgEvent(3));
    }

    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CloseFragmentEvent event) {
        // Routed through onBackPressed, so when only one page remains the default back behaviour
        // runs instead of a pop.
        onBackPressed();
    }

    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshOrgEvent event) {
        if (event.getFromCode() != 3) {
            bottomView.refreshList();
        }
    }

}
