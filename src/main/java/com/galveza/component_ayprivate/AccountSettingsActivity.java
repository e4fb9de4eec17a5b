/*
 * Hosts the settings fragment in a container built in code and turns off the activity's own title
 * bar.
 */
package com.galveza.component_ayprivate;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;

/**
 * The "mine" page on its own (route /ayprivate/AccountSettingsActivity): AccountSettingsFragment,
 * which has its own title bar.
 */
public class AccountSettingsActivity extends BaseActivity2 {

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // Returning null means the base class draws no title bar, since the fragment draws its own
        // with the mine title passed in.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction finds this container by this id.
        container.setId(R.id.account_settings_container);
        setContentView(container);
        // Only on a fresh start. After recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.account_settings_container,
                            AccountSettingsFragment.newInstance(TitleConfigUtil.genTitleConfig(getString(R.string.ayp_mine_title))))
                    .commitAllowingStateLoss();
        }
    }
}
