/*
 * First step of a step-by-step password reset. It reads the phone number or account, asks
 * LoginServieImpl.resetPswSendCode to send a code to it, and on success hands the account onward
 * under KEY_ACCOUNT. The onward hand-off is a Bundle given to the step callback followed by
 * onStepFinished, and later steps read that account back from the callback's bundle.
 */
package com.galveza.component_login.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.altano.appresource.util.ToastUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_login.OldResetPasswordActivity;
import com.galveza.component_login.R;
import com.galveza.component_login.proce.interfImpl.LoginServieImpl;

/**
 * Legacy reset step 1: the phone number (or account) whose password is reset. Next asks the
 * server to send the reset code to it.
 */
public class ResetAccountFragment extends Fragment {

    /**
     * Bundle key under which the account travels; ResetVerifyFragment and ResetCodeFragment read
     * it back.
     */
    public static final String KEY_ACCOUNT = "reset_account";

    private OldResetPasswordActivity.StepCallback stepCallback;

    /**
     * Leaves stepCallback null; a fragment made this way sends the code but never advances the
     * flow.
     */
    public ResetAccountFragment() {
    }

    public ResetAccountFragment(OldResetPasswordActivity.StepCallback stepCallback) {
        this.stepCallback = stepCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ResetStepViews views = new ResetStepViews(inflater, container);
        views.title.setText(R.string.qy_login_reset_step_account);
        views.input.setHint(R.string.qy_login_phone_hint);
        views.input.setInputType(InputType.TYPE_CLASS_PHONE);
        // The lambda captures this call's views, so the request uses the same input and button.
        views.next.setOnClickListener(v -> sendCode(views));
        return views.root;
    }

    private void sendCode(ResetStepViews views) {
        // Trimmed, so an input of only spaces counts as empty and no request is made.
        String account = views.input.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(getActivity(), getString(R.string.qy_login_phone_number_cannot_be_empty));
            return;
        }
        // Blocks repeat taps while the request is pending; both outcomes enable the button again.
        views.next.setEnabled(false);
        LoginServieImpl.resetPswSendCode(account, null, new AyResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean sent) {
                super.onSuccess(sent);
                views.next.setEnabled(true);
                if (stepCallback == null) {
                    return;
                }
                // A fresh Bundle replaces whatever the callback held, so the flow starts over with
                // only this account.
                Bundle bundle = new Bundle();
                bundle.putString(KEY_ACCOUNT, account);
                stepCallback.setBundle(bundle);
                stepCallback.onStepFinished();
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                views.next.setEnabled(true);
                // Shows the server's failure text; the step stays open for another try.
                ToastUtils.showToast(getActivity(), e.message);
            }
        });
    }
}
