/*
 * Last step of the password reset. It reads the new password twice, checks that it is non-empty
 * and that both entries match, and takes the account and code from the callback's bundle. The
 * verify step left them there. It then calls LoginServieImpl.resetPswSet and closes the activity
 * once the server accepts. onStepShown clears both inputs whenever the step comes back to the
 * front.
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
 * Legacy reset step 3: the new password, typed twice, set with the checked SMS code. The screen
 * closes once the server accepts it.
 */
public class ResetCodeFragment extends Fragment {

    private OldResetPasswordActivity.StepCallback stepCallback;
    /**
     * Kept as a field because onStepShown and setPassword use it after onCreateView; it is null
     * until then.
     */
    private ResetStepViews views;

    public ResetCodeFragment() {
    }

    public ResetCodeFragment(OldResetPasswordActivity.StepCallback stepCallback) {
        this.stepCallback = stepCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        views = new ResetStepViews(inflater, container);
        views.title.setText(R.string.qy_login_reset_step_password);
        // Both inputs mask their text.
        int passwordType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        views.input.setHint(R.string.qy_login_password_hint);
        views.input.setInputType(passwordType);
        // The second input is shown only in this step.
        views.input2.setVisibility(View.VISIBLE);
        views.input2.setHint(R.string.qy_login_retype_once);
        views.input2.setInputType(passwordType);
        views.next.setText(R.string.qy_resource_confirm);
        views.next.setOnClickListener(v -> setPassword());
        return views.root;
    }

    /** Called when the step comes to the front; both inputs start empty. */
    public void onStepShown() {
        // Null if the step is shown before its view was created, in which case there is nothing to
        // clear.
        if (views != null) {
            views.input.setText("");
            views.input2.setText("");
        }
    }

    private void setPassword() {
        // Not trimmed, unlike the account and code: "abc " and "abc" count as different and fail
        // the match below.
        String password = views.input.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getActivity(), getString(R.string.qy_login_password_cannot_be_empty));
            return;
        }
        if (!password.equals(views.input2.getText().toString())) {
            ToastUtils.showToast(getActivity(), getString(R.string.qy_login_password_mismatch));
            return;
        }
        // With no callback or no bundle, account and code are null and are still sent to the
        // server.
        Bundle bundle = stepCallback == null ? null : stepCallback.getBundle();
        String account = bundle == null ? null : bundle.getString(ResetAccountFragment.KEY_ACCOUNT);
        String code = bundle == null ? null : bundle.getString(ResetVerifyFragment.KEY_CODE);
        // The button is re-enabled only on failure; on success the activity closes instead.
        views.next.setEnabled(false);
        LoginServieImpl.resetPswSet(account, password, code, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ToastUtils.showToast(getActivity(), getString(R.string.qy_login_password_reset_success));
                // getActivity is null if the fragment was detached before the reply came.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                views.next.setEnabled(true);
                ToastUtils.showToast(getActivity(), e.message);
            }
        });
    }
}
