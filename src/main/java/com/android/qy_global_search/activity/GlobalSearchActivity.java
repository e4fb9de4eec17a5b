/*
 * Hosts a SearchFragment in a full-screen container with no title bar and no head view, and colors
 * the status bar from the module's resources. onCreate inflates the layout and adds the fragment
 * only on a fresh start. finish replaces the default close animation with the module's exit
 * animation.
 */
package com.android.qy_global_search.activity;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.qy_global_search.GlobalSearchRes;
import com.altano.appresource.BaseActivity;
import com.galveza.component.globalsearch.ui.SearchFragment;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 全局搜索MainActivity
 */

public class GlobalSearchActivity extends BaseActivity {
    @Override
    protected void configStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(GlobalSearchRes.color.status_bar_bg)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void finish() {
        finishWithNoAnim();
        // Called right after finishing, so the closing screen plays exit_anim and the screen
        // underneath gets no enter animation (0).
        overridePendingTransition(0, GlobalSearchRes.anim.exit_anim);
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(GlobalSearchRes.layout.activity_global_search);

        // When there is saved state, the fragment manager restores the earlier fragment into the
        // container, so a new SearchFragment is created only on first launch.
        if (savedInstanceState == null) {
            Fragment fragment = new SearchFragment();
            // show fragment
            showFragment(fragment);
        }
    }

    /** show next fragment */
    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(GlobalSearchRes.id.fragment_container, fragment);

        // Allowing state loss lets the transaction run even after state was saved, but the change
        // may then be missing if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    /** get current shown fragment */
    private Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(GlobalSearchRes.id.fragment_container);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
