/*
 * Runs a three-step password reset as fragments stacked in one container: the account, verify and
 * code steps are created once and shown in that order. A single StepCallback shared by all three
 * lets a fragment move on to the next step and store a Bundle that a later step can read back.
 * Forward steps are added on top of earlier ones, so Back removes fragments to uncover an earlier
 * step. currentStep, an index from 0 to 2, tracks which step is on top.
 */
package com.galveza.component_login;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.altano.appresource.BaseActivity;
import com.galveza.component_login.fragment.ResetCodeFragment;
import com.galveza.component_login.fragment.ResetAccountFragment;
import com.galveza.component_login.fragment.ResetVerifyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @discripe 重置密码
 */
@Deprecated
public class OldResetPasswordActivity extends BaseActivity {
    public static int resultCode;
    public static int startStep = 1;
    private List<Fragment> fragments;
    private int currentStep = 0;
    private StepCallback stepCallback;
    /**
     * Holds the Bundle passed between steps; it is null until a fragment calls setBundle, and each
     * call replaces the previous one.
     */
    private Bundle savedBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this precedes the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            // Only the light-status-bar flag is set, so status bar icons draw dark over the color
            // set above; any other visibility flags on the decor view are replaced.
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_old_reset_password);
        initFragments();
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        stepCallback =
                new StepCallback() {
                    @Override
                    public void onStepFinished() {
                        OldResetPasswordActivity.this.showNextStep();
                    }

                    @Override
                    public void setBundle(Bundle bundle) {
                        savedBundle = bundle;
                    }

                    @Override
                    public Bundle getBundle() {
                        return savedBundle;
                    }
                };
        fragments.add(new ResetAccountFragment(stepCallback));
        fragments.add(new ResetVerifyFragment(stepCallback));
        fragments.add(new ResetCodeFragment(stepCallback));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace clears anything already in the container, so the account step starts alone;
        // later steps use add on top of it.
        transaction.replace(R.id.fragment_container, fragments.get(currentStep));
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commitAllowingStateLoss();
    }

    public void showNextStep() {
        // Incremented before the bounds check: from the last step the counter still rises, but no
        // fragment is added.
        currentStep++;
        if (currentStep < fragments.size()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = fragments.get(currentStep);
            transaction.add(R.id.fragment_container, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commitAllowingStateLoss();

            // onStepShown is called on the verify and code steps each time one is shown; the
            // account step gets no such call.
            if (fragment instanceof ResetVerifyFragment) {
                ((ResetVerifyFragment) fragment).onStepShown();
            } else if (fragment instanceof ResetCodeFragment) {
                ((ResetCodeFragment) fragment).onStepShown();
            }
        }
    }

    public void onBack(View v) {
        Back();
    }

    @Override
    public void Back() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Trace from the code step: currentStep 2 removes fragments[2], drops to 1, falls through,
        // removes fragments[1] and ends at 0, so Back returns straight to the account step. From
        // the verify step only fragments[1] is removed. At step 0 the activity finishes.
        switch (currentStep) {
            case 0:
                finish();
                break;
            case 2:
                transaction.remove(fragments.get(currentStep));
                currentStep--;
                // falls through: the second step is removed as well
            case 1:
                transaction.remove(fragments.get(currentStep));
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commitAllowingStateLoss();
                currentStep--;
                break;
        }
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public boolean isNeedLoadUserInfo() {
        return false;
    }

    /**
     * Implemented once in initFragments and handed to every step fragment, so all steps share one
     * bundle slot and one way forward.
     */
    public interface StepCallback {
        void onStepFinished();

        void setBundle(Bundle bundle);

        Bundle getBundle();
    }
}
