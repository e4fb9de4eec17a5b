/*
 * Full-screen page that blocks use of the app until it is upgraded. It shows an optional message
 * from the intent, leaves the whole app on back, and the upgrade button opens UpdateDialog. The
 * dialog uses the VersionInfo passed in the intent, or, when none was passed, first asks the
 * version service. The versionInfo field is set only in onCreate, so without it every tap repeats
 * the network check.
 */
package com.android.altano.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.altano.R;
import com.altano.appresource.AppManager;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.apkversion.ApkVersionServiceImpl;
import com.altano.appresource.entity.VersionInfo;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.UpdateDialog;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.SystemUtil;
import com.altano.base.utils.ThemeUtil;
import com.gyf.immersionbar.ImmersionBar;

@Route(path = "/anyuan_android" + "/AppForcedUpgradeActivity")
public class AppForcedUpgradeActivity extends BaseActivity2 implements
    View.OnClickListener
{

  public TextView tipText;
  public TextView upgradeButton;
  public VersionInfo versionInfo;
  public String upgradeMsg = "";

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_forced_upgrade);
    tipText = findViewById(R.id.app_forced_upgrade_tip_tv);
    upgradeButton = findViewById(R.id.app_forced_upgrade_bt);
    upgradeButton.setOnClickListener(this);

    versionInfo = getIntent().getParcelableExtra("version_info");
    // If the extra is missing or empty, the layout's own tip text stays.
    upgradeMsg = getIntent().getStringExtra("app_forced_upgrade_msg");
    if (!TextUtils.isEmpty(upgradeMsg)) {
      tipText.setText(upgradeMsg);
    }

  }

  @Nullable
  @Override
  public TitleBarConfig configTitleBar()
  {
    return null;
  }

  @Override
  public int activityBgResId()
  {
    return R.color.qy_app_force_upgrade_bg;
  }

  @Override
  public void configStatusBar()
  {
    //状态栏
    ImmersionBar.with(AppForcedUpgradeActivity.this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.qy_app_force_upgrade_bg)
                .statusBarDarkFont(!ThemeUtil.isAppNightMode(this))
                //导航栏
                .navigationBarColor(R.color.qy_app_force_upgrade_bg)
                .init();
  }

  @Override
  public void onBackPressed()
  {

    // Back calls AppManager's AppExit instead of finishing, so it leaves the app rather than
    // returning to an earlier screen.
    AppManager.getAppManager().AppExit(AppForcedUpgradeActivity.this,false);
  }

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.app_forced_upgrade_bt) {
      if (versionInfo == null) {
        checkVersion();
      } else {
        showUpdateDialog(versionInfo);
      }
    }
  }

  public final void checkVersion()
  {
    // Sends the installed version code; on success data[0] is the needs-upgrade flag and data[1]
    // the VersionInfo used when the flag is true.
    ApkVersionServiceImpl.versionCheck(SystemUtil.getAppVersionCode(this))
                         .subscribe(new AyResponseCallback<Object[]>()
                         {
                           @Override
                           public void onFail(ApiException e)
                           {
                             super.onFail(e);
                             showDownloadFailToast();
                           }

                           @Override
                           public void onSuccess(Object[] data)
                           {
                             boolean needToUpgrade = (boolean) data[0];
                             if (needToUpgrade) {
                               // This local shadows the field, so the field stays null and the
                               // next tap checks the version again.
                               VersionInfo versionInfo = (VersionInfo) data[1];
                               showUpdateDialog(versionInfo);
                             } else {
                               // A response that says no upgrade is needed shows the same failure
                               // toast as a network error.
                               showDownloadFailToast();
                             }

                           }
                         });
  }

  public final void showDownloadFailToast()
  {
    ToastUtil.getInstance()
             .showToast(AppResourceUtils.getResourceString(this, R.string.qy_app_download_update_fail_try_again),
                     ToastUtil.TOAST_TYPE.ERROR);
  }

  public final void showUpdateDialog(VersionInfo versionInfo)
  {
    UpdateDialog updateDialog = new UpdateDialog(this);
    updateDialog.showDialog(versionInfo, new AyResponseCallback<String>()
    {
      @Override
      public void onSuccess(String data)
      {

      }
    });
  }
}
