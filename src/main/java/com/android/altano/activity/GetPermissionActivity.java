/*
 * Shows the first-run consent screen: an app logo and title, six permission rows filled from
 * string resources, and a footer in which the user-agreement and privacy-policy phrases are
 * tappable links. Either button stores the user's answer under "isGetAgreement".
 * saveAgreementAndProceed then marks the consent step done and shows a progress indicator. About
 * 100 ms later, enterApp initializes the app, opens either StartBannerActivity or the regular
 * launch route, and finishes this screen. The hardware back key is swallowed, so the only way past
 * this screen is one of the two buttons.
 */
package com.android.altano.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.altano.R;
import app.binding.ActivityGetPermissionBinding;
import app.applet.menu.AppInitializer;
import app.applet.menu.LaunchRouter;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.FlavorUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.QYConfigUtils;
import com.altano.base.utils.richtext.NoLineClickSpan;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;

public class GetPermissionActivity extends BaseActivity2 {

    public ActivityGetPermissionBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGetPermissionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    /**
     * Consuming KEYCODE_BACK here, together with the empty onBackPressed below, keeps the user
     * from leaving the consent screen without choosing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    @Override
    public void onBackPressed() {
    }


    /**
     * Wraps the whole of linkText in one click span. A tap that is not a fast double click opens
     * the page of type "useragreement", passing linkText along with that type.
     */
    @NonNull
    public static SpannableString makeUserAgreementSpan(String linkText) {
      SpannableString agreement = new SpannableString(linkText);
      NoLineClickSpan itemUserAgreementSpan = new NoLineClickSpan(agreement.toString(), "", 3);
      itemUserAgreementSpan.setLineClick((view, type, text) -> {
        if (!FastClickUtil.isFastDoubleClick()) {
          AyPrivateServiceUtil.navigatePrivacyPage(linkText, "useragreement");
        }
      });
      agreement.setSpan(itemUserAgreementSpan, 0, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      return agreement;
    }

    /**
     * Records a refusal (false) but then takes the same path as acceptance, so the app is still
     * entered; only the stored "isGetAgreement" value differs.
     */
    private void rejectAgreement(View v) {
        LogUtils.i("GetPermissionActivity", "=================== 拒绝授权 ");
        Cache.getAppConfig().encode("isGetAgreement", false);
        saveAgreementAndProceed();
    }

    private void acceptAgreement(View v) {
        LogUtils.i("GetPermissionActivity", "=================== 接受授权 ");
        Cache.getAppConfig().encode("isGetAgreement", true);
        saveAgreementAndProceed();
    }

    /**
     * Runs from the delayed post in saveAgreementAndProceed, after the progress indicator is
     * already showing.
     */
    private void enterApp() {
        AppInitializer.initialize(getApplicationContext());
        // The banner tour opens only for the flavor checked by FlavorUtil, when config asks for a
        // banner, and while "banner_key_2018_6" is unset or true. StartBannerActivity writes false
        // there when it finishes, so later launches go straight to LaunchRouter.
        if (FlavorUtil.isGalveza() && QYConfigUtils.needBanner() && Cache.getAppConfig().decodeBool("banner_key_2018_6", true)) {
            openBannerActivity();
        } else {
            LaunchRouter.route(this, getIntent());
        }
        hideProgress();
        finish();
    }

    /**
     * Writes "agreement_version625" as true whichever button was pressed, so this key marks that
     * the consent step was completed, not which answer was given.
     */
    public final void saveAgreementAndProceed() {
        Cache.getAppConfig().encode("agreement_version625", true);
        showProgress();
        // new Handler() binds to the calling thread's looper, here the main thread, so enterApp
        // runs there about 100 ms later.
        new Handler().postDelayed(this::enterApp, 100);
    }

    public final void openBannerActivity() {
        Intent intent = new Intent();
        intent.setClass(this, StartBannerActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in2, R.anim.qy_view_alpha_in);
    }

    /**
     * Called once from onCreate, after the binding is set as the content view; it fills every view
     * and wires both buttons.
     */
    @SuppressLint("SetTextI18n")
    public final void init() {
        String logo = QYConfigUtils.getImage("logo_icon");
        if (!TextUtils.isEmpty(logo) && logo.startsWith("asset:///")) {
            logo = logo.replace("asset:///", "file:///android_asset/");
        }
        Glide.with(this).load(logo).dontAnimate().into(binding.appIcon);
        String appName = AppResourceUtils.getResourceString(this, R.string.app_name);
        // The title is the app name followed directly by the privacy-policy string, with no
        // separator between them.
        binding.title.setText(appName + AppResourceUtils.getResourceString(this, R.string.qy_app_privacy_policy));
        binding.microphoneCheck.setInfo(AppResourceUtils.getResourceString(this, R.string.qy_app_permission_mic_title),
                AppResourceUtils.getResourceString(this, R.string.qy_app_permission_mic_desc));
        binding.cameraCheck.setInfo(AppResourceUtils.getResourceString(this, R.string.qy_app_permission_camera_title),
                AppResourceUtils.getResourceString(this, R.string.qy_app_permission_camera_desc));
        binding.locationCheck.setInfo(AppResourceUtils.getResourceString(this, R.string.qy_app_permission_location_title),
                AppResourceUtils.getResourceString(this, R.string.qy_app_permission_location_desc));
        binding.installCheck.setInfo(AppResourceUtils.getResourceString(this, R.string.qy_app_permission_install_title),
                AppResourceUtils.getResourceString(this, R.string.qy_app_permission_install_desc));
        binding.saveCheck.setInfo(AppResourceUtils.getResourceString(this, R.string.qy_app_permission_storage_title),
                AppResourceUtils.getResourceString(this, R.string.qy_app_permission_storage_desc));
        binding.infoCheck.setInfo(AppResourceUtils.getResourceString(this, R.string.qy_app_permission_read_device_title),
          AppResourceUtils.getResourceString(this, R.string.qy_app_permission_read_device_desc));
        // The footer is assembled from these five strings; only userAgreement and privacyPolicy
        // become links.
        String statement = AppResourceUtils.getResourceString(R.string.qy_app_privacy_policy_statement);
        String statementEnd = AppResourceUtils.getResourceString(R.string.qy_app_privacy_policy_statement_end);
        String userAgreement = AppResourceUtils.getResourceString(R.string.qy_app_user_agreement);
        String connector = AppResourceUtils.getResourceString(R.string.qy_chat_and_space);
        String privacyPolicy = AppResourceUtils.getResourceString(R.string.qy_app_privacy_policy);
        SpannableString agreementSpan = makeUserAgreementSpan(userAgreement);
        SpannableString privacyAgreementSpan = new SpannableString(privacyPolicy);
        NoLineClickSpan privacyAgreementSpanPri = new NoLineClickSpan(privacyAgreementSpan.toString(), "", 3);
        privacyAgreementSpanPri.setLineClick((view, type, text) -> {
            if (!FastClickUtil.isFastDoubleClick()) {
                AyPrivateServiceUtil.navigatePrivacyPage(privacyPolicy, "privacy");
            }
        });
        privacyAgreementSpan.setSpan(privacyAgreementSpanPri, 0, privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The resulting text reads: statement, space, user-agreement link, space, connector,
        // space, privacy link, then statementEnd with no space before it.
        builder.append(statement).append(" ").append(agreementSpan).append(" ").append(connector).append(" ")
                .append(privacyAgreementSpan).append(statementEnd);
        // Without LinkMovementMethod the TextView would not pass taps to the click spans, and the
        // links would do nothing.
        binding.descBottom.setMovementMethod(LinkMovementMethod.getInstance());
        binding.descBottom.setText(builder);
        // The footer is always built, but it is hidden when config says no user agreement is
        // needed.
        if (QYConfigUtils.needUserAgreement()) {
            binding.descBottom.setVisibility(View.VISIBLE);
        } else {
            binding.descBottom.setVisibility(View.GONE);
        }
        binding.cancel.setOnClickListener(this::rejectAgreement);
        binding.sure.setOnClickListener(this::acceptAgreement);
    }
}
