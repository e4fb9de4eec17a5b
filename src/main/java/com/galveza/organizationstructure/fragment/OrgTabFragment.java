/*
 * Hosts two tabs, the organization structure and the user groups, each built with this fragment's
 * globalModel so that both read and change the same selection state. Clicking the search box posts
 * LoadFragmentEvent with code 4 and no bundle, and the title bar's clear action posts
 * ClearOrgEvent; the subscribers of those events decide what happens next.
 */
package com.galveza.organizationstructure.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altano.appresource.BaseFragment2;
import com.altano.appresource.color.BaseColorManager;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.flyco.tablayout.SlidingTabLayout;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.fragment.sub.OrgStructureFragment;
import com.galveza.organizationstructure.fragment.sub.UserGroupFragment;
import com.galveza.organizationstructure.model.OrgGlobalModel;
import com.galveza.organizationstructure.model.event.ClearOrgEvent;
import com.galveza.organizationstructure.model.event.LoadFragmentEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/*
*   组织架构 + 群组的 TAB 容器
* */

public class OrgTabFragment extends BaseFragment2 {

    /**
     * Passed unchanged to both tab fragments in register.
     */
    public OrgGlobalModel globalModel;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    public OrgTabFragment() {
    }

    public OrgTabFragment(OrgGlobalModel model) {
        this.globalModel = model;
    }

    @Override
    @Nullable
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(StringIds.orgStructure)
                .withBackGroundColor(BaseColorManager.getHeadColor())
                .withFontColor(BaseColorManager.getIconTextColor())
                .withRightAction(new ActionBean(ViewIds.clearAction, FontIconUtil.getInstance().getIcon("清空")));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(LayoutIds.fragmentOrgTab);
        this.init();
        // register must follow init, because it uses the tab layout and the pager that init looks
        // up.
        this.register();
    }

    public final void init() {
        tabLayout = (SlidingTabLayout) findViewById(ViewIds.tabLayout);
        viewPager = (ViewPager) findViewById(ViewIds.viewPager);

        findViewById(ViewIds.searchView).setOnClickListener(view -> {
            EventBus.getDefault().post(new LoadFragmentEvent(4, null));
        });
    }

    public final void register() {
        // Titles are paired with fragments by index, so the two lists must keep the same order.
        String[] titles = {
                AppResourceUtils.getResourceString(StringIds.orgStructure),
                AppResourceUtils.getResourceString(StringIds.userGroup)
        };
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new OrgStructureFragment(globalModel));
        fragments.add(new UserGroupFragment(globalModel));

        // The child fragment manager ties the tab fragments to this fragment's lifecycle rather
        // than to the activity's.
        tabLayout.setViewPager(viewPager, titles, getChildFragmentManager(), fragments);
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer actionId, @Nullable String title) {
        super.onBarActionClick(view, actionId, title);
        // Only the clear action is handled here; any other action goes no further than the base
        // class.
        if (actionId == ViewIds.clearAction) {
            EventBus.getDefault().post(new ClearOrgEvent());
        }
    }
}
