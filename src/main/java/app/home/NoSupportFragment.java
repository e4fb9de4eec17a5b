/*
 * A placeholder fragment for an unsupported page: it shows a title bar from the given TitleConfig
 * and, each time it becomes visible, pops a centered alert dialog. With no type, the dialog offers
 * "later" or "upgrade now"; the latter runs a version check that either opens an update dialog or
 * shows a toast. Both the check and the update dialog write an updatePrompt flag in the
 * "ApkUpdate" MMKV store. With type "iot", the dialog shows a plugin-not-found message and a
 * single acknowledge button. The factories store the arguments and onCreate reads them back, so
 * instances must be built through newInstance or newInstanceWithType.
 */
package app.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.appresource.BaseFragment2;
import com.altano.appresource.apkversion.ApkVersionServiceImpl;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.entity.VersionInfo;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.UpdateDialog;
import com.altano.appresource.view.titlebar.MainTitleBar;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.SystemUtil;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.iot.R;
import com.galveza.view.AlertDialog;
import com.tencent.mmkv.MMKV;

public class NoSupportFragment extends BaseFragment2 {

    public MainTitleBar titleBar;
    public TitleConfig titleConfig;
    /**
     * Null when built with newInstance; any non-empty value switches the dialog to its
     * single-button mode.
     */
    public String noSupportType;
    /**
     * Created the first time the fragment is shown and then reused, so its message and buttons are
     * fixed by the type present at that moment.
     */
    public AlertDialog dialog;

    /**
     * Only the title config is stored, so noSupportType stays null and the dialog becomes the
     * upgrade prompt.
     */
    public static NoSupportFragment newInstance(TitleConfig titleConfig) {
        NoSupportFragment noSupportFragment = new NoSupportFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("titleConfig", titleConfig);
        noSupportFragment.setArguments(bundle);

        return noSupportFragment;
    }

    public static NoSupportFragment newInstanceWithType(TitleConfig titleConfig, String type) {
        NoSupportFragment noSupportFragment = new NoSupportFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("titleConfig", titleConfig);
        bundle.putString("noSupportType", type);
        noSupportFragment.setArguments(bundle);

        return noSupportFragment;
    }

    @Override
    public void onBarActionClick(@Nullable View v, @Nullable Integer menuId, @Nullable String title) {
        super.onBarActionClick(v, menuId, title);
        // Only an action whose title is exactly "个人" is handled here; it opens account settings
        // with an empty string argument.
        if ("个人".equals(title)) {
            AyPrivateServiceUtil.navigateAccountSettingsPage("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which both factory methods guarantee.
        Bundle bundle = getArguments();
        titleConfig = bundle.getParcelable("titleConfig");
        noSupportType = bundle.getString("noSupportType");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setContentView(com.android.altano.R.layout.layout_no_support_fragment);

        // The lookup must come after setContentView, because the title bar lives in that layout.
        titleBar = findViewById(com.android.altano.R.id.fragment_no_support_title_layout);
        titleBar.setServerConfig(titleConfig, this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Android calls this only when the hidden state changes, not when the fragment is first
        // attached.
        if (!hidden) { // 显示时弹窗提示
            if (dialog == null) {
                dialog = new AlertDialog(getActivity());
                dialog.setTipTextGravity(Gravity.CENTER);
                // Only "iot" has its own message; any other non-empty type leaves the message
                // unset but still gets the single acknowledge button below.
                if (!TextUtils.isEmpty(noSupportType)) {
                    switch (noSupportType) {
                        case "iot":
                            dialog.setMessage(R.string.qy_resource_unfound_plugin);
                            break;
                    }
                } else {
                    dialog.setMessage(AppResourceUtils.getResourceString(getActivity(), R.string.qy_app_no_support_dialog_msg));
                }

                if (!TextUtils.isEmpty(noSupportType)) {
                    // The button layout follows the same empty-or-not test as the message, so
                    // typed pages never offer an upgrade.
                    dialog.setPositiveButton(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_know), v -> onKnowClick(v));
                } else {
                    // The "later" choice takes the positive slot and "upgrade now" the negative
                    // slot, so button roles here do not follow their meaning.
                    dialog.setPositiveButton(AppResourceUtils.getResourceString(getActivity(), R.string.qy_app_upgrade_later), v -> onLaterClick(v));
                    dialog.setNegativeButton(AppResourceUtils.getResourceString(getActivity(), R.string.qy_app_upgrade_now), v -> onUpgradeClick(v));
                }
            }
            // The same dialog is shown again on every reveal, even if the user dismissed it
            // earlier.
            dialog.show();
        } else { // 隐藏时不展示弹窗提示
            // On hide, the dialog is dismissed only if it is currently showing; the instance is
            // kept for the next reveal.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void onKnowClick(View v) {
        dialog.dismiss();
    }

    private void onLaterClick(View v) {
        dialog.dismiss();
    }

    private void onUpgradeClick(View v) {
        // The prompt is dismissed before the network check starts, so a result dialog or toast
        // never appears on top of it.
        dialog.dismiss();
        checkAppVersion();
    }

    public final void checkAppVersion() {
        // Returns early when the activity is not usable, because both callbacks need getActivity()
        // for strings and dialogs.
        if (!ContextUtil.activityAvaliable(getActivity())) {
            return;
        }
        // Sends the installed version code, and the result tells whether a newer build exists.
        ApkVersionServiceImpl.versionCheck(SystemUtil.getAppVersionCode(getActivity()))
                .subscribe(new AyResponseCallback<Object[]>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(getActivity(), R.string.qy_app_check_update_fail), ToastUtil.TOAST_TYPE.ERROR);
                        // A failed check resets updatePrompt to false, the same as when no update
                        // is found.
                        MMKV.mmkvWithID("ApkUpdate").encode("updatePrompt", false);
                    }

                    @Override
                    public void onSuccess(Object[] data) {
                        // data[0] is read as a Boolean telling whether an update exists, and
                        // data[1] as its VersionInfo; other shapes would fail the casts.
                        if ((Boolean) data[0]) {
                            VersionInfo versionInfo = (VersionInfo) data[1];
                            showUpdateDialog(versionInfo);
                        } else {
                            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(getActivity(), R.string.qy_app_no_update), ToastUtil.TOAST_TYPE.NORMAL);
                            MMKV.mmkvWithID("ApkUpdate").encode("updatePrompt", false);
                        }
                    }
                });
    }

    public final void showUpdateDialog(VersionInfo info) {
        new UpdateDialog(getActivity()).showDialog(info, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String cancel) {
                // Only the exact string "true" sets updatePrompt to true; any other result leaves
                // the stored flag unchanged.
                if (cancel.equals("true")) {
                    MMKV.mmkvWithID("ApkUpdate").encode("updatePrompt", true);
                }
            }
        });
    }
}
