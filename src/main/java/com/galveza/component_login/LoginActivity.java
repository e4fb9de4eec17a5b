/*
 * Password login host screen. init picks the background image and resets the cached login state,
 * and the target extra chooses between a normal start and a signed-in-elsewhere notice. After a
 * 300 ms delay, initLoginLayout inserts LoginFragment, builds that notice for the offline target
 * and pads the fragment's bottom margin when the window is taller than the screen.
 * onActivityResult handles the result for request 512.
 */
package com.galveza.component_login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.AppManager;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.StatusBarParams;
import com.altano.appresource.callback.LoginMarkCallback;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.CleanCacheUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.utils.QYConfigUtils;
import com.altano.base.utils.ResUtil;
import com.altano.base.utils.ScreenUtils;
import com.altano.base.utils.ThemeUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.component_login.fragment.LoginFragment;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.view.AlertDialog;

import com.bumptech.glide.Glide;

@Route(path = "/login/login")
public class LoginActivity extends BaseActivity2 implements LoginMarkCallback {
  public static final int TARGET_HOME = 1;
  public static final int TARGET_OFFLINE = 2;

  /**
   * Read from the "target" extra; any value other than TARGET_OFFLINE behaves like TARGET_HOME.
   */
  public int tag = TARGET_HOME;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qy_login_activity_login);
    init();
    tag = getIntent().getIntExtra("target", TARGET_HOME);

    // The delay lets the window lay out first, so the decor view height read in initLoginLayout is
    // non-zero.
    new Handler().postDelayed(this::initLoginLayout, 300);

  }

  private void initLoginLayout() {

    showLogin();

    if (tag == TARGET_OFFLINE) {
      String warnText = AppResourceUtils.getResourceString(
          R.string.qy_login_other_place_login);
      String knowText = AppResourceUtils.getResourceString(R.string.qy_resource_know);
      AlertDialog dialog = new AlertDialog(this);
      dialog.setTipTextGravity(Gravity.CENTER);
      dialog.setMessage(warnText);
      dialog.setNegativeButton(
          knowText,
          view -> dialog.dismiss());
    }

    // 窗口高于屏幕时，调整login布局底部Margin
    View content = getWindow().getDecorView();

    // Example: a decor height of 2400, a screen height of 2300 and a status bar of 60 give a
    // bottom margin of 40. Zero or below leaves the margin unchanged.
    int shouldBottomMargin = content.getHeight() - ScreenUtils.getScreenHeight(this)
        - StatusBarParams.statusBarHeight;
    if (shouldBottomMargin > 0) {
      View loginFragment = findViewById(R.id.login_fragment);
      ((ViewGroup.MarginLayoutParams) loginFragment.getLayoutParams()).bottomMargin = shouldBottomMargin;
    }
  }

  private void init() {

    // 初试化背景图片
    ImageView backgroundImg = findViewById(R.id.login_img);
    String path = QYConfigUtils.getImage("login_bg");
    String localPath = (String) Cache.get("login_bg_key", "");
    if (!TextUtils.isEmpty(localPath) && localPath.startsWith("http")) {
      Glide.with(this).load(localPath).into(backgroundImg);
    } else if (!TextUtils.isEmpty(path) && path.startsWith("res://")) {
      int resId = ResUtil.getDrawableId(this, path.replace("res://", ""));
      backgroundImg.setScaleType(ImageView.ScaleType.FIT_XY);
      backgroundImg.setImageResource(resId);
    } else {
      if (!TextUtils.isEmpty(path) && path.startsWith("asset:///")) {
        path = path.replace("asset:///", "file:///android_asset/");
      }
      Glide.with(this).load(path).into(backgroundImg);
    }

    // Resets the double-check flag and drops the cached user on every launch of this screen.
    Cache.put("CacheKey_login_double_check_status", false);
    Cache.delete("CacheKey_USER");

  }

  private void showFragment(Fragment fragment) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.login_fragment, fragment);
    // Called from a delayed post that may run after the state is saved; this commit variant does
    // not throw in that case.
    transaction.commitAllowingStateLoss();
  }

  private void showLogin() {
    Intent intent = getIntent();
    Bundle bundle = null;
    // extraInfo reaches LoginFragment only when the launch intent carries it; otherwise the
    // fragment gets no arguments.
    if (intent.hasExtra("extraInfo")) {
      bundle = new Bundle();
      bundle.putString("extraInfo", intent.getStringExtra("extraInfo"));
    }
    Fragment fragment = new LoginFragment();
    if (bundle != null) {
      fragment.setArguments(bundle);
    }
    showFragment(fragment);
  }

  @Override
  public int activityBgResId() {
    return R.color.bg_second;
  }

  @Nullable
  @Override
  public TitleBarConfig configTitleBar() {
    return null;
  }

  @Override
  public int bodyBgResId() {
    return R.color.all_transparent;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // For request 512, RESULT_OK closes every activity and opens the main screen, and any other
    // result does nothing. Any other request clears the caches and finishes, whatever its result.
    if (resultCode == RESULT_OK && requestCode == 512) {
      AppManager.getAppManager().finishAllActivity();
      RouterServiceUtil.jumpToMainActivity(
        true,
        getIntent().getStringExtra("extraInfo"));
    } else {
      if (requestCode != 512) {
        CleanCacheUtil.clearShareCache(LoginActivity.this);
        OrgServiceUtil.getOrgStructureService().cleanCacheOrg();
        finish();
      }
    }
  }

  @Override
  public void configStatusBar() {
    ImmersionBar.with(this)
        .fitsSystemWindows(false)
        .statusBarDarkFont(!ThemeUtil.isAppNightMode(this))
        .navigationBarColor(R.color.bg_second)
        .init();
  }

  @Override
  public void onBackAction() {
    AppManager.getAppManager().AppExit(LoginActivity.this, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

}
