/*
 * Forced password-change screen with a new-password field, a confirm field, a strength meter and a
 * complete button. The text watchers clear error marks, toggle the clear icons and enable the
 * button only when both fields hold text. On tap, checkValue validates locally, then modifyPwd
 * sends the password with the cached enterprise id through LoginService.changePwd and reads the
 * JSON reply. finish always clears the shared and org caches, whatever the outcome.
 */
package com.galveza.component_login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.CleanCacheUtil;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FastClickUtil;
import com.galveza.component_login.proce.interf.LoginService;
import com.galveza.component_login.view.CheckPswLevelView;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.fontlib.IconTextView;

import org.json.JSONObject;

public class FirstChangePswActivity extends BaseActivity2 {

  private EditText pswFirst;
  /**
   * Clear icon for the first field; it is visible only while that field holds text.
   */
  private IconTextView status1Psw;
  private View divider1;
  /**
   * Error line under the first field; it is set by checkValue or by a code-5001 reply and emptied
   * on the next edit.
   */
  private TextView toast1;
  private EditText pswSecond;
  private IconTextView status2Psw;
  private View divider2;
  private TextView toast2;
  private CheckPswLevelView checkLevelView;
  private TextView completeBtn;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qy_login_activity_first_change_psw);
    initView();
    register();

  }

  private void register() {
    status1Psw.setOnClickListener(this::clearFirstPsw);
    status2Psw.setOnClickListener(this::clearSecondPsw);

    pswFirst.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Any edit resets the warning colour and message that checkValue or modifyPwd may have
        // set.
        toast1.setText("");
        divider1.setBackgroundColor(getColor(R.color.line_level1));
        status1Psw.setVisibility(pswFirst.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
        // Only the first field drives the strength meter; the confirm field's watcher leaves it
        // alone.
        checkLevelView.setValue(pswFirst.getText().toString());

        // 根据两次密码是否有数据，设置完成按钮状态
        completeBtn.setEnabled(pswFirst.getText().toString().length()>0 && pswSecond.getText().toString().length()>0);

      }
    });

    pswSecond.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        toast2.setText("");
        divider2.setBackgroundColor(getColor(R.color.line_level1));
        status2Psw.setVisibility(pswSecond.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
        // 根据两次密码是否有数据，设置完成按钮状态
        completeBtn.setEnabled(pswFirst.getText().toString().length()>0 && pswSecond.getText().toString().length()>0);

      }
    });
    completeBtn.setOnClickListener(this::onCompleteClick);


  }

  private void onCompleteClick(View view) {
    checkValue();
  }

  private void checkValue() {
    // Repeated taps within FastClickUtil's window are dropped, so one tap sends at most one
    // request.
    if(FastClickUtil.isFastDoubleClick()){
      return;
    }

    String pwd1 = pswFirst.getText().toString();
    String pwd2 = pswSecond.getText().toString();
    // Checks run in order and stop at the first failure. For example, with both fields empty only
    // the first field's error appears.
    if(TextUtils.isEmpty(pwd1)){
      String emptyErrorText = AppResourceUtils.getResourceString(R.string.qy_login_new_password_cant_be_empty);
      toast1.setText(emptyErrorText);
      divider1.setBackgroundColor(getColor(R.color.qy_login_register_warn));
      return;
    }else if(TextUtils.isEmpty(pwd2)){
      String emptyErrorText = AppResourceUtils.getResourceString(R.string.qy_login_retype_once);
      toast2.setText(emptyErrorText);
      divider2.setBackgroundColor(getColor(R.color.qy_login_register_warn));
      return;
    }else if(!pwd1.equals(pwd2)){
      String equalErrorText = AppResourceUtils.getResourceString(R.string.qy_login_password_mismatch);
      toast2.setText(equalErrorText);
      divider2.setBackgroundColor(getColor(R.color.qy_login_register_warn));
      return;
    }

    modifyPwd(pwd1);
  }


  private void initView(){
    pswFirst = (EditText) findViewById(R.id.psw_first);
    status1Psw = (IconTextView) findViewById(R.id.status_1_psw);
    divider1 = findViewById(R.id.divider_1);
    toast1 = (TextView) findViewById(R.id.toast_1);
    pswSecond = (EditText) findViewById(R.id.psw_second);
    status2Psw = (IconTextView) findViewById(R.id.status_2_psw);
    divider2 = findViewById(R.id.divider_2);
    toast2 = (TextView) findViewById(R.id.toast_2);
    checkLevelView = (CheckPswLevelView) findViewById(R.id.check_level_view);
    completeBtn = (TextView) findViewById(R.id.complete_btn);
  }


  private void clearFirstPsw(View view){
    pswFirst.setText("");
  }

  private void clearSecondPsw(View view){
    pswSecond.setText("");
  }



  @Override
  public int activityBgResId() {
    return R.color.bg_second;
  }


  @Override
  public int bodyBgResId() {
    return R.color.all_transparent;
  }


  @Nullable
  @Override
  public TitleBarConfig configTitleBar() {
    // An empty-titled bar is supplied, unlike the login screens, which return null.
    return new TitleBarConfig("");
  }

  @Override
  public void finish() {
    // Runs on every finish, including after a successful change, so the cached session data is
    // cleared before leaving.
    CleanCacheUtil.clearShareCache(this);
    OrgServiceUtil.getOrgStructureService().cleanCacheOrg();
    super.finish();
  }

  private void modifyPwd(String pwd) {
    // Read from the cache as a String and passed unchanged with the new password.
    String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
    this.showProgress();
    Rx.req(RetrofitManager.create(LoginService.class).changePwd(entId, pwd))
        .subscribe(new AyResponseCallback<String>() {
          @Override
          public void onFail(ApiException e) {
            super.onFail(e);
            hideProgress();
            // Transport or API errors show the exception's message as is; the fields keep their
            // content for a retry.
            ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);


          }

          @Override
          public void onSuccess(String result) {
            try {
              // Progress is hidden before parsing, so a parse failure still leaves the screen
              // usable.
              hideProgress();
              JSONObject jsonObject = new JSONObject(result);
              // Both fields must be 200. For example, status 200 with code 5001 goes to the else
              // branch.
              if(jsonObject.getInt("status") == 200 && jsonObject.getInt("code") == 200){
                String successHintText = AppResourceUtils.getResourceString(R.string.qy_resource_reset_pwd_success);
                ToastUtil.getInstance().showToast(successHintText,ToastUtil.TOAST_TYPE.SUCCESS);

                finish();
              }else{
                if(jsonObject.getInt("code") == 5001){
                  String passwordLevelTooLowHTTPStatusCodeText = AppResourceUtils.getResourceString(R.string.qy_login_suggest_input);
                  // The strength error is shown twice, inline under the first field and as a
                  // warning toast.
                  toast1.setText(passwordLevelTooLowHTTPStatusCodeText);
                  divider1.setBackgroundColor(getColor(R.color.qy_login_register_warn));

                  // 密码强度太低，状态码 5001
                  String hintText = AppResourceUtils.getResourceString(R.string.qy_login_password_level_cannot_be_low);
                  ToastUtil.getInstance().showToast(hintText, ToastUtil.TOAST_TYPE.WARNING);

                }else {
                  // Any other code shows the server's msg text as a warning.
                  ToastUtil.getInstance().showToast(jsonObject.getString("msg"), ToastUtil.TOAST_TYPE.WARNING);

                }
              }

            } catch (Exception e) {
              // Reached when the reply is not JSON or lacks status, code or msg, because the
              // JSONObject getters throw on missing keys.
              String errorAnalyzeText = AppResourceUtils.getResourceString(R.string.qy_login_analyze_failed);
              ToastUtil.getInstance().showToast(errorAnalyzeText, ToastUtil.TOAST_TYPE.ERROR);
            }

          }
        });

  }


}
