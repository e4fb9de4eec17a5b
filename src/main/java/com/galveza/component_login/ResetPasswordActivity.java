/*
 * Resets a password in two phases on one screen. In phase one the user types a phone number or
 * email, and the complete button or `getCode` sends a verification code. When the cached
 * `enableVerify` flag is set, a captcha dialog is shown first and it performs that request. After
 * a successful send, `checkInput` sets `hasMainAccount` and reveals the code and password fields,
 * so the complete button then calls `resetPswSet`. The text and focus listeners rerun the
 * clear-icon and button-enable checks on every change. A runnable posted to `getCode` counts down
 * 60 seconds before a resend is allowed.
 */
package com.galveza.component_login;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.ToastUtils;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.captcha.bean.CaptchaBean;
import com.galveza.captcha.imp.DataCallBack;
import com.galveza.captcha.imp.OnCaptchaEventListener;
import com.galveza.captcha.imp.ResultCallBack;
import com.galveza.captcha.utils.VerifyDialogUtils;
import com.galveza.component_login.proce.interf.LoginService;
import com.galveza.component_login.proce.interfImpl.LoginServieImpl;
import com.galveza.fontlib.IconTextView;

import java.util.regex.Pattern;

import org.json.JSONObject;

@Route(path = "/login/resetPassword")
public class ResetPasswordActivity extends BaseActivity2 implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    private static final String REGEX_EMAIL = "^[A-Za-z\\d]+([-_.][A-Za-z\\d]+)*@([A-Za-z\\d]+[-.])+[A-Za-z\\d]{2,4}$";

    private EditText input,code, pswFirst, pswSecond;
    private IconTextView inputClear, pswFirstClear, pswSecondClear, pswOpen;
    private TextView getCode;
    private Button completeBtn;

    /**
     * Recomputed on each send from whether the account contains `@`, and read only inside
     * `resetPswSendCode`.
     */
    private boolean isPhoneMode = true;
    private boolean isHidePsw = true;
    /**
     * False during phase one; only `checkInput` sets it to true, and nothing shown sets it back.
     * It decides what the complete button does and which rule `afterTextChanged` uses to enable
     * it.
     */
    private boolean hasMainAccount = false;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_login_activity_reset_password);

        init();
    }

    private void init(){
        input = findViewById(R.id.input);
        pswOpen = findViewById(R.id.psw_open);
        inputClear = findViewById(R.id.input_clear);
        pswFirstClear = findViewById(R.id.psw_first_clear);
        pswSecondClear = findViewById(R.id.psw_second_clear);
        code = findViewById(R.id.code);
        pswFirst = findViewById(R.id.psw_first);
        pswSecond = findViewById(R.id.psw_second);
        getCode = findViewById(R.id.get_code);
        completeBtn = findViewById(R.id.complete_btn);

        pswOpen.setOnClickListener(this);
        inputClear.setOnClickListener(this);
        pswFirstClear.setOnClickListener(this);
        pswSecondClear.setOnClickListener(this);
        getCode.setOnClickListener(this);
        completeBtn.setOnClickListener(this);
        input.setOnClickListener(this);

        // The activity is the single focus and text listener for all four fields, so an edit or
        // focus change in any of them reruns `checkClear` and the button-enable rule.
        input.setOnFocusChangeListener(this);
        code.setOnFocusChangeListener(this);
        pswFirst.setOnFocusChangeListener(this);
        pswSecond.setOnFocusChangeListener(this);

        input.addTextChangedListener(this);
        code.addTextChangedListener(this);
        pswFirst.addTextChangedListener(this);
        pswSecond.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.get_code){
            //发送验证码
            resetPswSendCode(input.getText().toString());
        }else if (view.getId() == R.id.complete_btn){
            // In phase one the complete button does the same as `getCode`. After a code has been
            // sent, it submits that code with the new password.
            if(hasMainAccount){
                resetPswSet(input.getText().toString(), code.getText().toString());
            }else {
                resetPswSendCode(input.getText().toString());
            }
        }else if (view.getId() == R.id.psw_open){
            hideOrOpenPsw();
        }else if (view.getId() == R.id.input_clear){
            input.setText("");
        }else if (view.getId() == R.id.psw_first_clear){
            pswFirst.setText("");
        }else if (view.getId() == R.id.psw_second_clear){
            pswSecond.setText("");
        }

    }

    /**
     * Set only when a code send succeeds, and read by the countdown runnable and `canRefresh` to
     * measure time since that send.
     */
    private long sendCodeTime = 0;

    /**
     * Computes the remaining whole seconds and re-arms itself through `canRefresh`. For example,
     * 12,300 ms after the send, `passTime / 1000` is 12 and the label shows 48. Once 60,000 ms
     * have passed, `resTime` is 0, so the label switches to the retry text and the button is
     * re-enabled.
     */
    private Runnable setTimeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                long passTime = System.currentTimeMillis() - sendCodeTime;
                long resTime = 60 - passTime / 1000;
                if (resTime < 1) {
                    //提示重新获取验证码
                    String tips = AppResourceUtils.getResourceString(R.string.qy_resource_again_get);
                    getCode.setText(tips);
                    getCode.setEnabled(true);
                } else {
                    String reminder = AppResourceUtils.getResourceString(R.string.qy_login_refresh_request);
                    getCode.setText(String.format(reminder, resTime));
                    getCode.setEnabled(false);
                    canRefresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reposts the countdown every 500 ms while under 60 seconds. The half-second tick keeps the
     * label within half a second of the true remaining time. At 59,900 ms it shows 1 and posts
     * again, and the run at about 60,400 ms ends the countdown.
     */
    private void canRefresh() {
        if (System.currentTimeMillis() - sendCodeTime < 60 * 1000) {
            getCode.postDelayed(setTimeRunnable, 500);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * In phase one the button needs only a non-empty account. In phase two it needs a non-empty
     * code and both passwords at least 8 characters long; for example, passwords of 8 and 7
     * characters keep it disabled. Whether the two passwords match is checked only later, in
     * `resetPswSet`.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        checkClear();
        if((!TextUtils.isEmpty(input.getText().toString()) && !hasMainAccount)
                || (!TextUtils.isEmpty(code.getText().toString()) && !TextUtils.isEmpty(pswFirst.getText().toString())
                && !TextUtils.isEmpty(pswSecond.getText().toString())
                && pswFirst.getText().toString().length() >= 8 && pswSecond.getText().toString().length() >= 8
                && hasMainAccount)){
            completeBtn.setEnabled(true);
        }else {
            completeBtn.setEnabled(false);
        }
    }

    /**
     * A clear icon shows only while its field is both non-empty and focused. This is why the check
     * also runs on focus changes: the icon hides as soon as focus moves to another field.
     */
    private void checkClear() {
        inputClear.setVisibility(!TextUtils.isEmpty(input.getText().toString()) && input.isFocused()?View.VISIBLE:View.GONE);
        pswFirstClear.setVisibility(!TextUtils.isEmpty(pswFirst.getText().toString()) && pswFirst.isFocused()?View.VISIBLE:View.GONE);
        pswSecondClear.setVisibility(!TextUtils.isEmpty(pswSecond.getText().toString()) && pswSecond.isFocused()?View.VISIBLE:View.GONE);
    }

    /**
     * The flag flips first, and then the icon and both fields take their state from it, so the two
     * password fields always share the same visibility.
     */
    private void hideOrOpenPsw() {
        isHidePsw = !isHidePsw;
        pswOpen.setText(isHidePsw?R.string.icon_cipher_text:R.string.icon_plain_text);
        pswFirst.setInputType(isHidePsw ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        pswSecond.setInputType(isHidePsw ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

    }

    /**
     * The guard makes the layout switch happen once. A later resend calls this again but leaves
     * the button text and fields as they are. The button starts disabled in phase two until
     * `afterTextChanged` sees a code and both passwords filled.
     */
    private void checkInput(){
        if(!hasMainAccount){
            //输入验证码
            hasMainAccount = true;
            TextView tips = findViewById(R.id.tips);
            tips.setText(R.string.qy_login_reset_psw_tips2);

            findViewById(R.id.layout_input).setVisibility(View.GONE);
            findViewById(R.id.layout_code).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_psw).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_psw2).setVisibility(View.VISIBLE);

            completeBtn.setText(AppResourceUtils.getResourceString(R.string.qy_resource_confirm));
            completeBtn.setEnabled(false);
        }

    }

    private void resetPswSendCode(String mainAccount){
        // Any `@` in the text selects email mode. An empty account has no `@`, so it is treated as
        // phone mode and gets the phone-empty tip.
        isPhoneMode = !mainAccount.contains("@");
        String phoneEmptyTip = AppResourceUtils.getResourceString(R.string.qy_login_phone_number_cannot_be_empty);
        String emailEmptyTip = AppResourceUtils.getResourceString(R.string.qy_private_email_not_empty);
        String phoneFormatTip = AppResourceUtils.getResourceString(R.string.qy_resource_phone_format_incorrect);
        String emailFormatTip = AppResourceUtils.getResourceString(R.string.qy_login_email_format_incorrect);
        if(TextUtils.isEmpty(mainAccount)){
            String tips = isPhoneMode?phoneEmptyTip:emailEmptyTip;
            showToast(tips);
            return;
        }
        if (isPhoneMode) {
            // Only the first character and the length are checked: an 11-character string starting
            // with `1` passes whatever its other characters are, and a 10-character one fails.
            if (!mainAccount.startsWith("1") || mainAccount.length() != 11) {
                showToast(phoneFormatTip);
                return;
            }
        } else {
            if (!Pattern.matches(REGEX_EMAIL, mainAccount)) {
                showToast(emailFormatTip);
                return;
            }
        }

        // Both cached values have defaults: verification is off unless `enableVerify` was stored
        // as true, and the captcha type falls back to `char`.
        Boolean isEnabledVerify = Cache.get("enableVerify", Boolean.FALSE);
        if (isEnabledVerify) {
            // 弹验证码
            String type = Cache.get("verifyType", "char");
            OnCaptchaEventListener onCaptchaEventListener = new OnCaptchaEventListener() {
                @Override
                public void loadPic(@NonNull DataCallBack dataCallBack) {
                    // The captcha data is used only when `status` is 200 and `code` is 1000000,
                    // and a parsed bean is passed on only if it has a non-null identify. Every
                    // other outcome hands the dialog null, and a rejected response also toasts the
                    // server's `msg`.
                    Rx.req(RetrofitManager.create(LoginService.class).getCaptchaData(type, mainAccount))
                            .subscribe(new AyResponseCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    super.onSuccess(data);
                                    com.alibaba.fastjson.JSONObject captcha = JSON.parseObject(data);
                                    int status = captcha.getIntValue("status");
                                    if (status == 200 && captcha.getIntValue("code") == 1000000) {
                                        // 成功
                                        CaptchaBean captchaBean = JSON.parseObject(captcha.getString("result"), CaptchaBean.class);
                                        dataCallBack.callbackData(captchaBean != null && captchaBean.getIdentify() != null ? captchaBean : null);
                                    } else {
                                        ToastUtils.showToast(
                                            ResetPasswordActivity.this, captcha.getString("msg"));
                                        dataCallBack.callbackData(null);
                                    }
                                }

                                @Override
                                public void onFail(ApiException exception) {
                                    super.onFail(exception);
                                    dataCallBack.callbackData(null);
                                }
                            });
                }

                @Override
                public void startVerify(@NonNull ResultCallBack resultCallBack, @NonNull JSONObject params) {
                    requestSmsCode(mainAccount, resultCallBack, params);
                }

                // Nothing needs undoing here, because the progress indicator is shown only in the
                // path without a captcha.
                @Override
                public void cancel(@NonNull Dialog dialog) {
                }

            };
            VerifyDialogUtils.INSTANCE.startVerifyDialog(this, type, onCaptchaEventListener);
        } else {
            // Progress is shown only on this path; the request callbacks hide it on every outcome.
            showProgress();
            requestSmsCode(mainAccount, null, null);
        }
    }

    /**
     * A null `resultCallBack` marks the path without a captcha, where results are shown as toasts.
     * A non-null one means the captcha dialog is waiting for a pass or fail result.
     */
    private void requestSmsCode(String mainAccount, ResultCallBack resultCallBack, JSONObject params) {
        LoginServieImpl.resetPswSendCode(mainAccount, params, new AyResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                super.onSuccess(bool);
                if(bool){
                    if (null != resultCallBack) {
                        resultCallBack.onSuccess(getString(R.string.qy_resourse_verify_success));
                    }else {
                        String tips = AppResourceUtils.getResourceString(R.string.qy_login_message_code_send_success);
                        ToastUtil.getInstance().showShortToast(tips);
                    }
                    // On success the layout switches to phase two, focus moves to the code field,
                    // and the send time is stamped before the runnable is posted, so its first run
                    // computes a full 60 seconds.
                    checkInput();
                    code.requestFocus();
                    sendCodeTime = System.currentTimeMillis();
                    getCode.post(setTimeRunnable);
                }else {
                    if (null != resultCallBack) {
                        resultCallBack.onFailed(getString(R.string.qy_resourse_verify_failed));
                    }else {
                        String tips = AppResourceUtils.getResourceString(R.string.qy_login_message_code_send_failed);
                        ToastUtil.getInstance().showShortToast(tips);
                    }
                }
                hideProgress();
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();

                // With a captcha, an exception carrying code 200 is reported to the dialog as
                // passed, and the server message is toasted, or the generic failure tip if there
                // is none. For code 11003 the server message is toasted before the dialog is
                // failed; any other code fails the dialog without a toast.
                if (null != resultCallBack) {
                    if (e.code == 200) {
                        resultCallBack.onSuccess(getString(R.string.qy_resourse_verify_success));
                        if (e.message == null) {
                            String tips = AppResourceUtils.getResourceString(R.string.qy_login_message_code_send_failed);
                            ToastUtil.getInstance().showShortToast(tips);
                        } else {
                            ToastUtil.getInstance().showShortToast(e.message);
                        }

                    } else {
                        if (e.code == 11003) {
                            ToastUtil.getInstance().showShortToast(e.message);
                        }
                        resultCallBack.onFailed(getString(R.string.qy_resourse_verify_failed));
                    }
                } else {
                    // Without a captcha, the server's message is preferred, and the generic
                    // send-failed tip is used when there is none.
                    if (e != null && e.message != null) {
                        ToastUtil.getInstance().showShortToast(e.message);
                    } else {
                        String tips = AppResourceUtils.getResourceString(R.string.qy_login_message_code_send_failed);
                        ToastUtil.getInstance().showShortToast(tips);
                    }
                }

            }
        });
    }

    /**
     * The `code` parameter shadows the `EditText` field of the same name. The mismatch check runs
     * before the emptiness check, so for example `password1` against `password2` shows the
     * mismatch toast and sends no request.
     */
    private void resetPswSet(String mainAccount, String code){
        String password = pswFirst.getText().toString();
        String password2 = pswSecond.getText().toString();

        if(!password.equals(password2)){
            //提示两次密码不一致
            String tips = AppResourceUtils.getResourceString(R.string.qy_resource_password_mismatch);
            ToastUtil.getInstance().showToast(tips, ToastUtil.TOAST_TYPE.ERROR);
            return;
        }

        if(TextUtils.isEmpty(password) || TextUtils.isEmpty(password2)){
            //提示输入密码
            String tips = AppResourceUtils.getResourceString(R.string.qy_login_password_cannot_be_empty);
            ToastUtil.getInstance().showToast(tips, ToastUtil.TOAST_TYPE.ERROR);
            return;
        }

        showProgress();
        // On success the screen closes after the success toast. On failure it stays open with the
        // server message, so the user can edit and retry.
        LoginServieImpl.resetPswSet(mainAccount, password, code, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideProgress();
                String tips = AppResourceUtils.getResourceString(R.string.qy_login_password_reset_success);
                ToastUtil.getInstance().showToast(tips, ToastUtil.TOAST_TYPE.SUCCESS);
                finish();
            }

            @Override
            public void onFail(ApiException e) {
                hideProgress();
                showToast(e.message);
            }
        });
    }

    /**
     * Rechecks the clear icons so that the icon of the field losing focus hides.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        checkClear();
    }
}
