/*
 * Hosts the home dashboard fragment in its own activity, with the base activity's head view
 * hidden.
 */
package com.galveza.dashboard;

import android.os.Bundle;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.TitleConfigUtil;

/**
 * 将HomeDashboardFragment放入Activity中
 */
public class DashboardChartsActivity extends BaseActivity {

    private HomeDashboardFragment homeFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_charts);
        // After recreation, the fragment manager already holds the fragment, so it is looked up
        // instead of being added a second time. A new fragment is created only when none is found.
        if (savedInstanceState != null) {
            homeFragment = (HomeDashboardFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        if (homeFragment == null) {
            homeFragment = HomeDashboardFragment.newInstance(TitleConfigUtil.genTitleConfig("仪表盘-返回"), true);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, homeFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }
}
