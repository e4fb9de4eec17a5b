/*
 * Builds the account and security menu, wires each row to its page, and fills the phone and email
 * rows from the signed-in user. onCreate shows the cached user at once and requests the enterprise
 * config through HostingStatusCallback. onResume then reloads the user from the private API
 * service each time the page comes back, with a progress dialog, and AccountSafeCallback receives
 * that reply. The static setter lets code outside the activity write the hosting flag, and
 * refreshUserInfo redraws the two labels from whatever user currently holds.
 */
package com.galveza.component_ayprivate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.galveza.component_ayprivate.impl.UserAccountHelper;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.view.MenuView;

/**
 * Account and security: password, bound phone and email, two-step verification, account hosting
 * (shown when the enterprise allows it), third-party accounts and account deletion. The user is
 * reloaded on every visit.
 */
public class AccountSafeActivity extends AccountPageActivity {

    /**
     * Row views are found once in onCreate. Every click listener and refreshUserInfo read through
     * this field, so it must be set before either runs.
     */
    public Views binding;
    /**
     * The phone and email listeners read this at click time, so replacing it changes where the
     * next click goes. A null user counts as nothing bound.
     */
    public User user;
    /** Whether the enterprise offers account hosting (q-paas config). */
    public boolean accountHosting;

    @Override
    protected int titleRes() {
        return R.string.ayp_account_safe_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_safe_ayprivate);
        binding = new Views(this);
        binding.menuPassword.setLeftLabel(R.string.ayp_modify_password_title);
        binding.menuPhone.setLeftLabel(R.string.ayp_phone_label);
        binding.menuEmail.setLeftLabel(R.string.ayp_email_label);
        binding.menuTwoValidate.setLeftLabel(R.string.ayp_two_validate_title);
        binding.menuAccountHosting.setLeftLabel(R.string.ayp_trusteeship_title);
        binding.menuOauth.setLeftLabel(R.string.ayp_oauth_title);
        binding.menuUnregister.setLeftLabel(R.string.ayp_unregister_title);
        // The hosting row starts hidden here; any showing of it happens after onCreate.
        binding.menuAccountHosting.setVisibility(View.GONE);
        binding.menuPassword.setOnClickListener(v -> AyPrivateServiceUtil.navigateModifyPasswordPage(this, false));
        // A non-empty phone leads to verifying the current number first. An empty phone, a missing
        // one or a null user goes straight to binding.
        binding.menuPhone.setOnClickListener(v -> startActivity(new Intent(this,
                user != null && !TextUtils.isEmpty(user.getPhone()) ? VerifyPhoneActivity.class : BindPhoneActivity.class)));
        binding.menuEmail.setOnClickListener(v -> startActivity(new Intent(this,
                user != null && !TextUtils.isEmpty(user.getEmail()) ? VerifyEmailActivity.class : BindEmailActivity.class)));
        binding.menuTwoValidate.setOnClickListener(v -> startActivity(new Intent(this, TwoValidateActivity.class)));
        binding.menuAccountHosting.setOnClickListener(v -> startActivity(new Intent(this, TrusteeshipActivity.class)));
        binding.menuOauth.setOnClickListener(v -> startActivity(new Intent(this, OauthAccountActivity.class)));
        binding.menuUnregister.setOnClickListener(v -> startActivity(new Intent(this, UnRegisterAccountActivity.class)));
        // The cached user comes first so the labels show without waiting for the network. With
        // nothing cached, both rows read not bound.
        user = (User) Cache.get("CacheKey_USER");
        refreshUserInfo();
        // entId is also read from the cache. The config reply goes to HostingStatusCallback, which
        // holds this activity.
        UserAccountHelper.getPaasConfig(entId(), new HostingStatusCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a registered service the page keeps the cached data and shows no progress
        // dialog.
        if (AyPrivateServiceUtil.getAyPrivateApiService() != null) {
            showProgress();
            // This also runs on the first resume right after onCreate, so the user is fetched from
            // the server on every visit.
            AyPrivateServiceUtil.getAyPrivateApiService().getUserInfo().subscribe(new AccountSafeCallback(this));
        }
    }

    /**
     * Static form of the setter, so the flag can be written from a class that only holds the
     * activity.
     */
    public static void setAccountHosting(AccountSafeActivity activity, boolean hosting) {
        activity.accountHosting = hosting;
    }

    /** Shows the bound phone and email of user. */
    public void refreshUserInfo() {
        String phone = user != null ? user.getPhone() : null;
        String email = user != null ? user.getEmail() : null;
        // A null phone and an empty one both show the not-bound text; any other value is shown as
        // it is.
        binding.menuPhone.setRightLabel(TextUtils.isEmpty(phone) ? getString(R.string.ayp_not_bound) : phone);
        binding.menuEmail.setRightLabel(TextUtils.isEmpty(email) ? getString(R.string.ayp_not_bound) : email);
    }

    /** Rows of the page (layout account_safe_ayprivate). */
    public static class Views {
        public final MenuView menuPassword;
        public final MenuView menuPhone;
        public final MenuView menuEmail;
        public final MenuView menuTwoValidate;
        public final MenuView menuAccountHosting;
        public final MenuView menuOauth;
        public final MenuView menuUnregister;

        Views(AccountSafeActivity activity) {
            menuPassword = activity.findViewById(R.id.safe_password);
            menuPhone = activity.findViewById(R.id.safe_phone);
            menuEmail = activity.findViewById(R.id.safe_email);
            menuTwoValidate = activity.findViewById(R.id.safe_two_validate);
            menuAccountHosting = activity.findViewById(R.id.safe_hosting);
            menuOauth = activity.findViewById(R.id.safe_oauth);
            menuUnregister = activity.findViewById(R.id.safe_unregister);
        }
    }
}
