/*
 * Hosts BindFragment for linking a third-party account. The intent's operationType,
 * sharemediatype, openid, nickname and sign extras become the fragment's arguments, extraInfo is
 * added when present, and the fragment is placed in bind_fragment. When a request 768 returns
 * RESULT_OK, the activity calls the fragment's oathBind.
 */
package com.galveza.component_login;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.galveza.component_login.fragment.BindFragment;

public class OauthBindActivity extends BaseActivity2 {

  private BindFragment bindFragment;

  @Override
  public int bodyBgResId() {
    return R.color.all_transparent;
  }

  @Nullable
  @Override
  public TitleBarConfig configTitleBar() {
    return null;
  }

  @Override
  public boolean isLightStatusBar() {
    return false;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qy_login_activity_auth_bind);

    // operationType defaults to 0; the string extras are null when absent.
    int operationType = getIntent().getIntExtra("operationType", 0);
    String sharemediatype = getIntent().getStringExtra("sharemediatype");
    String openid = getIntent().getStringExtra("openid");
    String nickname = getIntent().getStringExtra("nickname");
    String sign = getIntent().getStringExtra("sign");

    bindFragment = BindFragment.newInstance(
        operationType,
        sharemediatype,
        openid,
        nickname,
        sign);
    // Adds to the bundle newInstance attached to the fragment, before showFragment commits it.
    Bundle bundle = bindFragment.getArguments();

    Intent intent = getIntent();
    if (intent.hasExtra("extraInfo")) {
      bundle.putString("extraInfo", intent.getStringExtra("extraInfo"));
    }
    showFragment(bindFragment);

  }

  private void showFragment(Fragment fragment) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.bind_fragment, fragment);
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful request 768 continues binding; every other result is ignored.
    if (resultCode == RESULT_OK && requestCode == 768) {
      if (bindFragment != null) {
        bindFragment.oathBind();
      }
    }
  }

  @Override
  public int activityBgResId() {
    return R.color.bg_second;
  }
}
