/*
 * Runs a three-step registration flow (phone, info, complete) inside one screen, showing each step
 * as a fragment in `contentPanel`. `setStatus` records the current step and swaps in that step's
 * fragment, and `onBackAction` reads that step to decide whether back moves to an earlier step or
 * leaves the screen. The phone number, code, `entName`, `entId` and invite-code fields live here
 * rather than in any fragment, so their values survive fragment swaps and can be read and written
 * through the public accessors from any step.
 */
package com.galveza.component_login;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.callback.LoginMarkCallback;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.galveza.component_login.databinding.QyLoginActivityRegisterBinding;
import com.galveza.component_login.register.RegisterStepCompleteFragment;
import com.galveza.component_login.register.RegisterStepPhoneFragment;
import com.galveza.component_login.register.RegisterStepSetInfoFragment;

@Route(path = "/login/register")
public class RegisterActivity extends BaseActivity2 implements LoginMarkCallback {
    public enum StepStatus {
        STEP_STATUS_PHONE,
        STEP_SET_INFO,
        STEP_STATUS_COMPLETE
    }

    /**
     * Null until `onCreate` calls `setStatus`, and then always holds the step whose fragment was
     * last requested.
     */
    private StepStatus stepStatus;
    /**
     * Registration values start as empty strings rather than null, so readers can call string
     * methods on them before any step has set them.
     */
    private String phoneNumber = "";
    private String codeNumber = "";
    private String entName = "";
    private String entId = "";

    private String inviteCode = "";
    private boolean hasInviteCode = false;

    @Override
    public int activityBgResId() {
        return R.color.bg_second;
    }

    @Override
    @Nullable
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig("");
    }

    @Override
    public int bodyBgResId() {
        return R.color.all_transparent;
    }

    public String getCodeNumber() {
        return codeNumber;
    }

    public void setCodeNumber(String codeNumber) {
        this.codeNumber = codeNumber;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isHasInviteCode() {
        return hasInviteCode;
    }

    public void setHasInviteCode(boolean hasInviteCode) {
        this.hasInviteCode = hasInviteCode;
    }

    /**
     * Only the info step goes back within the flow, to the phone step; on the phone or complete
     * step, back falls through to the base activity's default behaviour.
     */
    @Override
    public void onBackAction() {
        if (stepStatus == StepStatus.STEP_SET_INFO) {
            setStatus(StepStatus.STEP_STATUS_PHONE);
        } else {
            super.onBackAction();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化界面
        QyLoginActivityRegisterBinding binding = QyLoginActivityRegisterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Must run after `setContentView`, because the transaction replaces into `contentPanel`,
        // which exists only once the binding's layout is attached.
        setStatus(StepStatus.STEP_STATUS_PHONE);
    }

    /**
     * `status` must be non-null: a switch on a null enum throws `NullPointerException` before any
     * fragment is chosen. The step is stored first, so `onBackAction` sees the new step even if
     * the transaction is still pending.
     */
    public void setStatus(StepStatus status) {
        this.stepStatus = status;
        BaseFragment2 fragment = null;
        switch (status) {
            case STEP_STATUS_PHONE:
                fragment = RegisterStepPhoneFragment.getInstance();
                break;
            case STEP_SET_INFO:
                fragment = RegisterStepSetInfoFragment.getInstance();
                break;
            case STEP_STATUS_COMPLETE:
                fragment = RegisterStepCompleteFragment.getInstance();
                break;
        }
        // `commitAllowingStateLoss` avoids the `IllegalStateException` that a plain `commit`
        // throws after the activity state has been saved; the cost is that this swap may be lost
        // on restore.
        if (fragment != null) {
            getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.alpha_in1, R.anim.qy_view_alpha_out)
                .replace(R.id.contentPanel, fragment)
                .commitAllowingStateLoss();
        }
    }
}
