/*
 * Changes the signed-in user's password. onCreate shows a progress dialog and asks
 * PasswordVerifyServiceImpl for the enterprise's rules, passing this page to
 * PasswordRulesCallback. submit checks the three fields, then the rules if rulesEnabled. It then
 * sends both passwords RSA-encrypted to UserSecurityApi and hands the result to
 * PasswordChangeCallback. onPasswordChanged sends the user to sign in again. While forceModify is
 * set, back only shows a tip.
 */
package com.galveza.component_ayprivate;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.proce.interfImpl.PasswordVerifyServiceImpl;
import com.altano.appresource.util.PasswordRuleUtils;
import com.altano.base.encrypt.RSAEncryptUtils;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_ayprivate.impl.UserSecurityApi;
import com.galveza.component.login.api.util.LoginServiceUtil;
import com.galveza.view.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes the password. The enterprise's password rules (if any) are loaded first and checked
 * before sending; the passwords go RSA-encrypted. A forced change (extra forceModify, or rules
 * marking it forced) cannot be left without changing. Extras: forceModify, fromSecurityCheck.
 */
public class ModifyPasswordActivity extends AccountPageActivity {

    public TextView tipsView;
    /**
     * The minimum length of a new password. This class never writes countLeast or the two rule
     * lists; they are public so code outside it can fill them.
     */
    public int countLeast;
    /**
     * Rule codes, each of which must appear in the new password.
     */
    public final List<String> involveAllRules = new ArrayList<>();
    /**
     * Rule codes of which at least one must appear; an empty list adds no condition.
     */
    public final List<String> involveLeastOneRules = new ArrayList<>();
    /**
     * The limits above apply only when this is true, so while it is false only the empty and
     * mismatch checks run.
     */
    private boolean rulesEnabled;
    private boolean forceModify;
    private EditText oldInput;
    private EditText newInput;
    private EditText confirmInput;

    @Override
    protected int titleRes() {
        return R.string.ayp_modify_password_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password_ayprivate);
        forceModify = getIntent().getBooleanExtra("forceModify", false);
        oldInput = findViewById(R.id.password_old);
        newInput = findViewById(R.id.password_new);
        confirmInput = findViewById(R.id.password_confirm);
        tipsView = findViewById(R.id.password_tips);
        findViewById(R.id.password_submit).setOnClickListener(v -> submit());
        showProgressDialog();
        PasswordVerifyServiceImpl.fetchPasswordRules(entId(), new PasswordRulesCallback(this));
    }

    /**
     * Static so code outside the page can set the private flag.
     */
    public static void setRulesEnabled(ModifyPasswordActivity activity, boolean enabled) {
        activity.rulesEnabled = enabled;
    }

    public static void setForceModify(ModifyPasswordActivity activity, boolean force) {
        // The extra and the rules are ORed together, so a rule can make the change forced but
        // never unforced. For example, with extra true and force false, the flag stays true.
        activity.forceModify = activity.forceModify || force;
    }

    private void submit() {
        String oldPwd = oldInput.getText().toString();
        String newPwd = newInput.getText().toString();
        // Checked in order: empty, then mismatch, then rules. Only the first failure is shown.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            showMessage(getString(R.string.ayp_password_empty));
            return;
        }
        if (!newPwd.equals(confirmInput.getText().toString())) {
            showMessage(getString(R.string.ayp_password_mismatch));
            return;
        }
        // For example, with countLeast 8, "abc123" (length 6) fails before the classes are looked
        // at. The tip lists the rule classes but not the length.
        if (rulesEnabled && (newPwd.length() < countLeast || !matchesRules(newPwd))) {
            showMessage(PasswordRuleUtils.localVerifyTips(involveAllRules, involveLeastOneRules));
            return;
        }
        JSONObject body = new JSONObject();
        // The plain passwords stay in local variables and go to the callback. Only the encrypted
        // form goes into the request body.
        body.put("oldPassword", RSAEncryptUtils.getEncryptRSAString(this, oldPwd));
        body.put("newPassword", RSAEncryptUtils.getEncryptRSAString(this, newPwd));
        showProgressDialog();
        // A reply whose status is not 200 is turned into an ApiException with the server's msg, so
        // the callback's failure path handles it rather than the success path.
        Rx.req(RetrofitManager.create(UserSecurityApi.class).updatePassword(entId(), json(body)), s -> {
            JSONObject reply = JSON.parseObject(s);
            if (reply.getIntValue("status") != 200) {
                throw new ApiException(reply.getString("msg"));
            }
            return Boolean.TRUE;
        }).subscribe(new PasswordChangeCallback(this, oldPwd, newPwd));
    }

    /**
     * Every "involve all" class must occur, and one of the "involve least one" classes. The rule
     * codes are those of PasswordRuleUtils: 1 digits, 2 lower case, 3 upper case, 4 other characters.
     */
    private boolean matchesRules(String pwd) {
        // For example, with all = ["1"] and leastOne = ["2","3"]: "abc123" has a digit and a
        // lower-case letter, so it passes. "ABCDEF" has no digit, so it returns false here.
        for (String rule : involveAllRules) {
            if (!contains(pwd, rule)) {
                return false;
            }
        }
        // Without this, an empty list would fall through the loop and reject every password.
        if (involveLeastOneRules.isEmpty()) {
            return true;
        }
        for (String rule : involveLeastOneRules) {
            if (contains(pwd, rule)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(String pwd, String rule) {
        // matches() must cover the whole string, hence the .* on both sides. Any code other than
        // 1, 2 or 3 falls to the "other character" class.
        String regex = "1".equals(rule) ? ".*\\d.*" : "2".equals(rule) ? ".*[a-z].*" : "3".equals(rule) ? ".*[A-Z].*" : ".*[^A-Za-z0-9].*";
        return pwd.matches(regex);
    }

    private void showMessage(String message) {
        AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(R.string.ayp_ok), new DismissDialogListener(this, dialog));
        dialog.show();
    }

    /**
     * The server took the new password: the user signs in again with it.
     */
    public void onPasswordChanged(String oldPassword, String newPassword) {
        showToast(getString(R.string.ayp_password_changed));
        LoginServiceUtil.goLogin(1);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is blocked only here. Closing the page in any other way is not affected.
        if (forceModify) {
            showMessage(getString(R.string.ayp_password_force_tip));
            return;
        }
        super.onBackPressed();
    }
}
