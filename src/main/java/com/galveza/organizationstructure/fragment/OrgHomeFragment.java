/*
 * Sets up a screen that fills the title bar and shows a row whose visibility follows the model's
 * isCanJumpColleagues flag. It also nests an OrgStructureFragment, bound to the same
 * OrgGlobalModel, in a child container. It reaches the rest of the app by posting EventBus events:
 * a LoadFragmentEvent on a row click and a ClearOrgEvent on the right bar action.
 */
package com.galveza.organizationstructure.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.appresource.BaseFragment2;
import com.altano.appresource.color.BaseColorManager;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.activity.OrgActivity;
import com.galveza.organizationstructure.fragment.sub.OrgStructureFragment;
import com.galveza.organizationstructure.model.OrgGlobalModel;
import com.galveza.organizationstructure.model.event.ClearOrgEvent;
import com.galveza.organizationstructure.model.event.LoadFragmentEvent;

import org.greenrobot.eventbus.EventBus;

public class OrgHomeFragment extends BaseFragment2 {

  /**
   * Null after the no-argument constructor until onViewCreated copies the activity's model.
   */
  public OrgGlobalModel globalModel;

  public OrgHomeFragment() {
  }

  public OrgHomeFragment(OrgGlobalModel orgGlobalModel) {
    this.globalModel = orgGlobalModel;
  }


  @Nullable
  @Override
  public TitleBarConfig configTitleBar() {
    // Uses the same title, colors and right action id as ColleagueListFragment, so both screens
    // post ClearOrgEvent from that action.
    return new TitleBarConfig(StringIds.p)
        .withBackGroundColor(BaseColorManager.getHeadColor())
        .withFontColor(BaseColorManager.getIconTextColor())
        .withRightAction(new ActionBean(ViewIds.a, FontIconUtil.getInstance().getIcon("清空")));
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A fragment restored by the fragment manager has no model of its own: it takes the activity's.
    if (globalModel == null) {
      globalModel = ((OrgActivity) requireActivity()).globalModel;
    }
    // 设置内容视图
    setContentView(LayoutIds.k);

    initView();

    // Using replace rather than add keeps a single child in the container when the view is
    // recreated. commitAllowingStateLoss lets the commit go through even after state was saved, at
    // the risk that it is lost on restore.
    getChildFragmentManager()
        .beginTransaction()
        .replace(ViewIds.j,new OrgStructureFragment(globalModel))
        .commitAllowingStateLoss();
  }

  public final void initView(){
    findViewById(ViewIds.k0).setVisibility(globalModel.isCanJumpColleagues()?View.VISIBLE:View.GONE);
    findViewById(ViewIds.k0).setOnClickListener(v->{
      // Posts with no bundle, whereas ColleagueListFragment's openDetail passes one carrying
      // currentId.
      EventBus.getDefault().post(new LoadFragmentEvent(4,null));
    });
  }


  @Override
  public void onBarActionClick(@Nullable View v, @Nullable Integer buttonId, @Nullable String buttonType) {
    super.onBarActionClick(v, buttonId, buttonType);
    if ((buttonId == ViewIds.a)){
      EventBus.getDefault().post(new ClearOrgEvent());
    }
  }

}
