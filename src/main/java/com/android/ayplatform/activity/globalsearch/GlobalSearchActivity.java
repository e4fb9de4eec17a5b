/*
 * Shows a title-less search screen whose only content is a SearchFragment placed in the
 * R.id.activity_worksearch_content container. onCreate sets the window and layout, then
 * showFragment swaps the fragment in.
 */
package com.android.ayplatform.activity.globalsearch;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.ayplatform.R;
import com.altano.appresource.BaseActivity;
import com.galveza.component.globalsearch.ui.SearchFragment;

public class GlobalSearchActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        // On recreation the fragment manager restores the earlier fragment itself, so adding one
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            showFragment(new SearchFragment());
        }
    }


    private void showFragment(Fragment mFragment) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.activity_worksearch_content, mFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


    /**
     * Overrides the BaseActivity hook with true, as GlobalSearchResultActivity does.
     */
    @Override
    public boolean hideHeadView() {
        return true;
    }

}
