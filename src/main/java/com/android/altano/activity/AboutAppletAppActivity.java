/*
 * Shows an about page for an applet. onCreate reads a WebBrowserParam from the intent and either
 * uses the AppletInfo it carries or fetches one through AppletInfoRepo. fillViews then renders the
 * icon, title, description, system name, version and administrator names, and wires the help row.
 * The appletInfo field is shared: onCreate or the fetch callback sets it, fillViews reads it, and
 * the help click needs it non-null to build the help URL that opens in WebRouterActivity.
 */
package com.android.altano.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.altano.R;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.AppletInfo;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ColorParseUtil;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FastClickUtil;

import java.util.ArrayList;
import java.util.List;

import app.binding.QyAppletAppAboutBinding;
import app.config.remote.AppletInfoRepo;

public class AboutAppletAppActivity extends BaseActivity2 {

  public QyAppletAppAboutBinding binding;
  public WebBrowserParam browserParam;

  public AppletInfo appletInfo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = QyAppletAppAboutBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());


    browserParam = getIntent().getParcelableExtra("webBrowserParam");
    // Without the param there is nothing to show or fetch, so the page closes.
    if (browserParam == null) {
      finish();
      return;
    }

    appletInfo = browserParam.getAppletInfo();
    if (appletInfo == null) {
      // The fetch is asynchronous; views stay empty until its callback calls fillViews.
      loadAppletInfo();
    } else {
      fillViews();
    }

  }


  @Nullable
  @Override
  public TitleBarConfig configTitleBar()
  {
    return new TitleBarConfig(getString(R.string.qy_resource_about));
  }

  private void onHelpClicked(View view) {
    // Ignores rapid repeat taps and taps made before applet info is loaded.
    if (FastClickUtil.isFastDoubleClick() || appletInfo == null) {
      return;
    }
    String entId = appletInfo.getEntId();
    if (TextUtils.isEmpty(entId)) {
      // Falls back to the cached user enterprise id; if that is also missing, entId is "" and the
      // URL ends in "/".
      entId = Cache.get("CacheKey_USER_ENT_ID", "");
    }
    // Example: appType "x", appId "42", entId "e1" give BaseInfo.URL +
    // "/microapp/h5/help/x/42/e1".
    String url =
            BaseInfo.URL + "/microapp/h5/help/" + appletInfo.getAppType() + "/" + appletInfo
                    .getAppId() + "/" + entId;
    WebBrowserParam param = new WebBrowserParam();
    param.setUrl(url);
    param.setSupportFloat(false);
    Intent intent = new Intent(this, WebRouterActivity.class);
    intent.putExtra("webBrowserParam", param);
    startActivity(intent);
  }

  /**
   * Every field defaults to "", so a null appletInfo still renders: default icon, blank texts,
   * hidden version row and empty administrator.
   */
  public final void fillViews() {
    String iconName = "";
    String iconColor = "";
    String title = "";
    String description = "";
    String systemName = "";
    String productVersion = "";
    String saasEntName = "";
    String administrator = "";
    if (appletInfo != null) {
      iconName = appletInfo.getIconName();
      iconColor = appletInfo.getIconColor();
      title = appletInfo.getName();
      description = appletInfo.getDescription();

      systemName = appletInfo.getSysName();
      productVersion = appletInfo.getPackageVersionCode();

      saasEntName = appletInfo.getSaasEntName();

      if (appletInfo.getManagers() != null) {
        List<AppletInfo.AppletManager> managers = null;
        // Only the first three managers are shown; the full list size is checked again later to
        // decide on the "etc" suffix.
        if (appletInfo.getManagers().size() > 3) {
          managers = appletInfo.getManagers().subList(0, 3);
        } else {
          managers = appletInfo.getManagers();
        }

        if (managers == null) {
          managers = new ArrayList<>();
        }

        int size = managers.size();

        StringBuilder adminNames = new StringBuilder();
        // A single manager gives the bare name with no separator; an empty name leaves
        // administrator as "".
        if (managers.size() == 1 && managers.get(0) != null) {
          if (!TextUtils.isEmpty(managers.get(0).getRealName())) {
            adminNames = new StringBuilder(managers.get(0).getRealName());
          }
        } else {
          // Two managers give "A、B"; the separator follows the first name only if it is non-empty,
          // so an empty first name yields just "B".
          if (managers.size() == 2) {
            for (int i = 0; i < managers.size(); i++) {
              AppletInfo.AppletManager am = managers.get(i);
              if (am != null && !TextUtils.isEmpty(am.getRealName())) {
                adminNames.append(am.getRealName());
                if (i == 0) {
                  adminNames.append("、");
                }
              }
            }
          } else {
            // 已追加的管理员个数
            int appended = 0;
            // With three managers, for names A, B and C the result is "A、B、C", followed by the
            // "etc" string only when the applet has more than three managers. Zero managers give "".
            for (int i = 0; i < managers.size(); i++) {
              AppletInfo.AppletManager am = managers.get(i);
              if (am != null && !TextUtils.isEmpty(am.getRealName())) {
                adminNames.append(am.getRealName());
                if (size != 1 && appended < size - 1) {
                  adminNames.append("、");
                }
                if (size != 1 && appended == size - 1 && appletInfo.getManagers().size() > 3) {
                  adminNames.append(AppResourceUtils.getResourceString(R.string.qy_app_applet_about_etc));
                  break;
                }
                appended++;
              }
            }
          }
        }

        administrator = adminNames.toString();
      }
    }

    // A missing icon name falls back to the "qy-earth" icon.
    if (TextUtils.isEmpty(iconName)) {
      iconName = "qy-earth";
    }
    binding.appletAppIcon.setIconWithColor(
            iconName,
            28F,
            ColorParseUtil.toColorStr(getResources().getColor(R.color.color_ffffff))
    );
    int appletBg = getResources().getColor(R.color.qy_app_theme_value);
    if (binding.appletAppIcon.getBackground() instanceof GradientDrawable) {
      Drawable drawable = binding.appletAppIcon.getBackground();
      drawable = drawable.mutate();// 独立修改，避免影响共享的背景
      // Any failure to parse iconColor, such as an empty or malformed string, falls back to the
      // theme colour.
      try {
        ((GradientDrawable) drawable).setColor(Color.parseColor(iconColor));
      } catch (Exception e) {
        // 处理iconColor空的时候
        ((GradientDrawable) drawable).setColor(appletBg);
      }
    } else {
      binding.appletAppIcon.setBackgroundColor(appletBg);
    }

    binding.appletAppTitleTv.setText(TextUtils.isEmpty(title) ? "" : title);
    binding.appletAppDescTv.setText(TextUtils.isEmpty(description) ? "" : description);

    binding.appletAppSystemName.setCardBackgroundNoCorner();
    binding.appletAppSystemName.setLeftLabel(R.string.qy_app_applet_about_system_name);
    binding.appletAppSystemName.setRightLabel(systemName);

    // The version row appears only when both the version and the SaaS enterprise name are present,
    // although only the version is displayed.
    if (TextUtils.isEmpty(productVersion) || TextUtils.isEmpty(saasEntName)) {
      binding.appletAppProductVersion.setVisibility(View.GONE);
    } else {
      binding.appletAppProductVersion.setVisibility(View.VISIBLE);
      binding.appletAppProductVersion.setCardBackgroundNoCorner();
      binding.appletAppProductVersion.setLeftLabel(R.string.qy_app_applet_about_product_version);
      binding.appletAppProductVersion.setRightLabel(productVersion);
    }

    binding.appletAppAdministrator.setCardBackgroundNoCorner();
    binding.appletAppAdministrator.setLeftLabel(R.string.qy_app_applet_about_admin);
    binding.appletAppAdministrator.setRightLabel(administrator);

    binding.appletAppHelp.setCardBackgroundNoCorner();
    binding.appletAppHelp.setLeftLabel(R.string.qy_app_applet_about_help);
    binding.appletAppHelp.setShowRightArrow(true);

    // Each fillViews call sets this listener again, replacing the earlier one, so repeated fills
    // do not stack listeners.
    binding.appletAppHelp.setOnClickListener(this::onHelpClicked);

  }

  public final void loadAppletInfo() {
    if (browserParam == null) {
      return;
    }
    showProgress();
    AppletInfoRepo.loadAppletInfo(
        browserParam.getEntId(), browserParam.getAppType(), browserParam.getAppId(),
        new AyResponseCallback<AppletInfo>() {

          @Override
          public void onSuccess(AppletInfo data) {
            super.onSuccess(appletInfo);
            hideProgress();
            // When data is null the progress is hidden but the views are not filled, so the page
            // stays as it was.
            if (data != null) {
              appletInfo = data;
              // Stored on browserParam as well, so this param object now carries the loaded info.
              browserParam.setAppletInfo(appletInfo);
              fillViews();
            }
          }

          @Override
          public void onFail(ApiException e) {
            super.onFail(e);
            hideProgress();
            ToastUtil.getInstance()
                .showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            // On failure the views are still filled from the current appletInfo, usually null
            // here, so the page shows its defaults after the error toast.
            fillViews();
          }
        });
  }

}
