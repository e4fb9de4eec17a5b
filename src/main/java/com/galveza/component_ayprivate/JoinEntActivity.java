/*
 * Lets the user join an enterprise either by typing its name or, with the switch on, by entering
 * an invite code. Text watchers on both inputs keep the submit button enabled only while the
 * active field has text. Edits to the invite code also trigger a debounced lookup that shows the
 * matching enterprise and role. Submitting in name mode calls joinEnterprise directly; in invite
 * mode it first repeats the lookup and joins only from its success callback, so entName then holds
 * the server's name. Join errors appear inline or as a toast, and success shows a dialog whose
 * button closes the activity.
 */
package com.galveza.component_ayprivate;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_ayprivate.api.EntRequests;
import com.galveza.component_ayprivate.databinding.JoinEntLayoutBinding;
import com.galveza.view.AlertDialog;

public class JoinEntActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * False means join-by-name mode. The switch listener keeps it in step with the switch, and it
     * selects which field updateSubmitState checks and which error view is used.
     */
    private boolean inviteMode = false;
    /**
     * Name sent by joinEnterprise. hasEntName fills it from the name input, or the lookup result
     * fills it in invite mode.
     */
    private String entName = "";

    private JoinEntLayoutBinding binding;

    /**
     * Code most recently read by queryEnterprise.
     */
    private String inviteCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = JoinEntLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot(), "加入容器");

        setupListeners();
    }

    private void setupListeners() {
        binding.clearInviteCode.setOnClickListener(this);
        binding.submitButton.setOnClickListener(this);
        // The name field uses the activity itself as its watcher; that watcher's afterTextChanged
        // only refreshes the submit state.
        binding.entNameInput.addTextChangedListener(this);
        binding.inviteCodeInput.addTextChangedListener(new TextWatcher() {
            // The handler and runnable live in this watcher so that each edit can cancel the same
            // pending lookup.
            Handler handler = new Handler();
            Runnable queryRunnable = new Runnable() {
                @Override
                public void run() {
                    // Passing false only displays the lookup result and does not join.
                    queryEnterprise(false);
                }
            };

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();

                binding.clearInviteCode.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);

                // Only codes longer than 3 characters trigger a lookup. Each edit cancels the
                // pending lookup and, for such codes, posts it again, so the query runs 1200 ms after the last
                // keystroke. For example, typing 8 characters quickly sends one request. The
                // posted runnable reads the field when it runs, not when it was posted.
                handler.removeCallbacks(queryRunnable);
                if (s.length() > 3) {
                    handler.postDelayed(queryRunnable, 1200);
                }
            }
        });

        binding.inviteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing mode checks the button against the newly active field and swaps the
                // visible input. It also hides both error texts so a message from the other mode
                // does not linger.
                inviteMode = isChecked;
                updateSubmitState();

                binding.inviteLayout.setVisibility(inviteMode ? View.VISIBLE : View.GONE);
                binding.entNameLayout.setVisibility(inviteMode ? View.GONE : View.VISIBLE);

                binding.entNameError.setVisibility(View.GONE);
                binding.inviteCodeError.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the code from the field at call time and looks it up with the cached enterprise-user
     * id; on success it fills the name and role rows. With isJoin true, the join request is sent
     * only after this lookup succeeds. On failure the server message is shown under the code field
     * and the result rows are hidden.
     */
    private void queryEnterprise(boolean isJoin) {
        inviteCode = binding.inviteCodeInput.getText().toString();
        // An empty code shows an inline prompt and sends no request.
        if (TextUtils.isEmpty(inviteCode)) {
            binding.inviteCodeError.setVisibility(View.VISIBLE);
            showError(binding.inviteCodeError, "请输入邀请码");
            return;
        }

        String userId = (String) Cache.get("CacheKey_USER_ENT_ID");

        EntRequests.queryInviteCode(userId, inviteCode, new AyResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);

                binding.inviteCodeError.setVisibility(View.GONE);

                // The response text is parsed as JSON, and its result object supplies entName and
                // roleName. The entName stored here is what joinEnterprise later sends.
                JSONObject obj = JSON.parseObject((String) result).getJSONObject("result");

                binding.entNameText.setVisibility(View.VISIBLE);
                entName = obj.getString("entName");
                binding.entNameText.setText(entName);

                binding.resultDivider.setVisibility(View.VISIBLE);
                binding.roleLabel.setVisibility(View.VISIBLE);
                binding.roleNameText.setVisibility(View.VISIBLE);

                String roleName = obj.getString("roleName");
                binding.roleNameText.setText(roleName);

                if (isJoin) joinEnterprise();
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);

                binding.inviteCodeError.setVisibility(View.VISIBLE);
                showError(binding.inviteCodeError, e.message);

                binding.entNameText.setVisibility(View.GONE);
                binding.resultDivider.setVisibility(View.GONE);
                binding.roleLabel.setVisibility(View.GONE);
                binding.roleNameText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the message and paints it opaque red (ARGB 0xFFFF4444). Callers make the view visible
     * themselves.
     */
    void showError(TextView tv, String errMsg) {
        tv.setText(errMsg);
        tv.setTextColor(0xFFFF4444);
    }

    /**
     * Shows progress and sends the join with the current mode and entName. Both callbacks hide
     * progress before touching the views.
     */
    private void joinEnterprise() {
        showProgress();
        String userId_M = (String) Cache.get("CacheKey_USER_ENT_ID");

        EntRequests.joinEnt(userId_M, inviteMode, entName, new AyResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                hideProgress();

                if (inviteMode)
                    binding.inviteCodeError.setVisibility(View.GONE);
                else
                    binding.entNameError.setVisibility(View.GONE);

                // The server's msg field becomes the secondary text of the success dialog.
                JSONObject jsonObject = JSON.parseObject((String) result);
                String msg = jsonObject.getString("msg");
                showJoinSuccess(msg);
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();

                // In invite mode, and for the two listed error codes in either mode, the message
                // goes to a warning toast. Otherwise it appears inline under the name field.
                if (inviteMode || 6100004 == e.code || 6100006 == e.code) {
                    ToastUtil.getInstance()
                            .showToast(e.message, ToastUtil.TOAST_TYPE.WARNING);
                } else {
                    binding.entNameError.setVisibility(View.VISIBLE);
                    showError(binding.entNameError, e.message);
                }
            }
        });
    }

    //显示成功提示
    private void showJoinSuccess(String msg) {
        // Built on the activity that AppManager reports as current. It cannot be cancelled, so the
        // user leaves through the button, which dismisses it and finishes this activity.
        AlertDialog dialog = new AlertDialog(AppManager.getAppManager().currentActivity());
        dialog.setCannotCancel();
        dialog.setTipTextGravity(Gravity.CENTER);
        dialog.getMessageView().setTextColor(Color.parseColor("#ff333333"));
        dialog.getMessageView().setTextSize(17);
        dialog.setMessage("加入完成");

        dialog.getMessageExtraView().setGravity(Gravity.CENTER);
        dialog.getMessageExtraView().setTextColor(Color.parseColor("#ff666666"));
        dialog.getMessageExtraView().setTextSize(13);
        dialog.setMessageExtra(msg);
        dialog.setNegativeButton("我知道了", "#ff4680ff", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Copies the name input into entName as a side effect, so joinEnterprise sends the latest
     * typed name.
     */
    private boolean hasEntName() {
        entName = binding.entNameInput.getText().toString();

        return !TextUtils.isEmpty(entName);
    }

    /**
     * Enables submit only when the field for the current mode has text. An empty field also hides
     * that mode's error and, for invite codes, the lookup result rows, so clearing an input resets
     * the screen.
     */
    private void updateSubmitState() {
        if (inviteMode) {
            String code = binding.inviteCodeInput.getText().toString();

            if (code.length() > 0) {
                binding.submitButton.setEnabled(true);
            } else {
                binding.submitButton.setEnabled(false);

                binding.inviteCodeError.setVisibility(View.GONE);
                binding.resultDivider.setVisibility(View.GONE);
                binding.roleLabel.setVisibility(View.GONE);
                binding.entNameText.setVisibility(View.GONE);
                binding.roleNameText.setVisibility(View.GONE);
            }
        } else {
            String name = binding.entNameInput.getText().toString();
            if (name.length() > 0) {
                binding.submitButton.setEnabled(true);
            } else {
                binding.submitButton.setEnabled(false);
                binding.entNameError.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.clear_invite_code) {
            // Setting empty text fires the code watcher, which disables submit, hides the result
            // rows and cancels any pending lookup.
            binding.inviteCodeInput.setText("");
            binding.entNameText.setVisibility(View.GONE);
            binding.roleNameText.setVisibility(View.GONE);
        } else if (v.getId() == R.id.submit_button) {
            // Invite mode runs the lookup again with join enabled rather than relying on an
            // earlier result. Name mode joins only with a non-empty name.
            if (inviteMode) {
                queryEnterprise(true);
            } else {
                if (!hasEntName()) return;
                joinEnterprise();
            }
        }
    }
}
