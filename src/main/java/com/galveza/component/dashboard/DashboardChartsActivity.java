/*
 * Hosts a HomeDashboardFragment in the contentPanel container, reached by the route
 * /dashboard/charts, and returns no title bar config of its own.
 */
package com.galveza.component.dashboard;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;

@Route(path = "/dashboard/charts")
public class DashboardChartsActivity extends BaseActivity2 {

    public HomeDashboardFragment homeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_dashboard_activity_charts);
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up rather than added a second time.
        if (savedInstanceState != null) {
            homeFragment = (HomeDashboardFragment) getSupportFragmentManager().findFragmentById(R.id.contentPanel);
        }
        if (homeFragment == null) {
            // A new fragment gets the back-style title config and needInit set to true.
            TitleConfig titleConfig = TitleConfigUtil.genTitleConfig("仪表盘-返回");
            homeFragment = HomeDashboardFragment.newInstance(titleConfig, true);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentPanel, homeFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }
}
