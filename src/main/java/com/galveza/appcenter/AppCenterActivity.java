package com.galveza.appcenter;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;

/**
 * The app center as a page of its own (title bar "app center" entries): hosts HomeAppCenterFragment
 * with the back-style title.
 */
@Route(path = "/appcenter/AppCenterActivity")
public class AppCenterActivity extends BaseActivity2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_appcenter_activity_app_center);
        HomeAppCenterFragment fragment = HomeAppCenterFragment.newInstance(
                TitleConfigUtil.genTitleConfig("应用中心-返回"), false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.app_center_content, fragment)
                .commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }
}
