/*
 * Second step of the password reset. It reads the SMS code and rejects anything but six digits
 * locally. The account comes from the callback's bundle, and LoginServieImpl.resetPswCheckCode is
 * asked to confirm the code against it. On success the account and code are passed on together for
 * the password step, and onStepShown empties the input whenever the step returns to the front.
 */
package com.galveza.component_login.fragment;

import android.os.Bundle;
import android.text.InputType;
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
import com.galveza.component_login.utils.SmsCodeVerifyUtil;

/**
 * Legacy reset step 2: the SMS code sent in step 1, checked with the server before the new
 * password is asked for.
 */
public class ResetVerifyFragment extends Fragment {

    /**
     * Bundle key for the checked code; ResetCodeFragment sends it with the new password.
     */
    public static final String KEY_CODE = "reset_code";

    private OldResetPasswordActivity.StepCallback stepCallback;
    /**
     * Set in onCreateView and used later by onStepShown and checkCode.
     */
    private ResetStepViews views;

    public ResetVerifyFragment() {
    }

    public ResetVerifyFragment(OldResetPasswordActivity.StepCallback stepCallback) {
        this.stepCallback = stepCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        views = new ResetStepViews(inflater, container);
        views.title.setText(R.string.qy_login_reset_step_code);
        views.input.setHint(R.string.qy_login_code_hint);
        // Numeric keyboard for the digit-only code.
        views.input.setInputType(InputType.TYPE_CLASS_NUMBER);
        views.next.setOnClickListener(v -> checkCode());
        return views.root;
    }

    /** Called when the step comes to the front; the code input starts empty. */
    public void onStepShown() {
        if (views != null) {
            views.input.setText("");
        }
    }

    private void checkCode() {
        String code = views.input.getText().toString().trim();
        // Only exactly six digits pass: "12345" and "1234567" are refused here without a request.
        if (!SmsCodeVerifyUtil.codeRegexLimit(code)) {
            ToastUtils.showToast(getActivity(), getString(R.string.qy_login_verification_code_failed));
            return;
        }
        Bundle bundle = stepCallback == null ? null : stepCallback.getBundle();
        // The account that step 1 stored; null if there is no callback or bundle.
        String account = bundle == null ? null : bundle.getString(ResetAccountFragment.KEY_ACCOUNT);
        views.next.setEnabled(false);
        LoginServieImpl.resetPswCheckCode(account, code, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                views.next.setEnabled(true);
                // setBundle replaces the callback's bundle, so the account is copied into the new
                // one next to the code; otherwise the password step would lose it.
                Bundle next = new Bundle();
                next.putString(ResetAccountFragment.KEY_ACCOUNT, account);
                next.putString(KEY_CODE, code);
                if (stepCallback != null) {
                    stepCallback.setBundle(next);
                    stepCallback.onStepFinished();
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // Failure keeps this step open with the button usable again and shows the server's
                // message.
                views.next.setEnabled(true);
                ToastUtils.showToast(getActivity(), e.message);
            }
        });
    }
}
