package com.galveza.appcenter;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.galveza.appcenter.models.AppCenterAppItemEntity;
import com.galveza.appcenter.search.AppCenterSubAppFragment;

/**
 * The app center as a page of its own (title bar "app center" entries): hosts HomeAppCenterFragment
 * with the back-style title; given a "mainApp" (an app center node of sub-groups), it hosts that
 * node's second-level page (AppCenterSubAppFragment) under the node's name.
 */
@Route(path = "/appcenter/AppCenterActivity")
public class AppCenterActivity extends BaseActivity2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_appcenter_activity_app_center);
        Fragment fragment = HomeAppCenterFragment.newInstance(
                TitleConfigUtil.genTitleConfig("应用中心-返回"), false);
        if (getIntent().hasExtra("mainApp")) {
            fragment = new AppCenterSubAppFragment();
            fragment.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.app_center_content, fragment)
                .commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        AppCenterAppItemEntity mainApp = getIntent().getParcelableExtra("mainApp");
        return mainApp == null ? null : new TitleBarConfig(mainApp.getName());
    }
}
