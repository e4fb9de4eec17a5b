/*
 * Builds a push-notification settings screen from four MenuView rows and keeps their state in
 * Cache. onCreate binds the rows by hand, calls init to style them and attach listeners, then
 * loads the saved push flag into the push switch and calls updateNoticeRow. Turning push on saves
 * it at once. Turning it off opens a bottom-sheet confirmation whose dismiss handler sets the
 * switch back to pushEnabled, so only the OK button actually turns push off. The notice-type row
 * opens a single-choice bottom menu; the chosen type is stored, and updateNoticeRow shows it and
 * decides whether the ring row is visible.
 */
package com.galveza.component_ayprivate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.utils.ThemeUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.util.TextInfo;
import com.galveza.component_ayprivate.databinding.SettingsMenuBinding;
import com.galveza.view.MenuView;

public class WsPushSettingActivity extends BaseActivity {
    /**
     * Built by hand in onCreate, and null until all four rows are found.
     */
    public SettingsMenuBinding binding;
    //标记推送开关当前值，供取消时恢复
    public boolean pushEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View decorView = getLayoutInflater().inflate(LayoutIds.settings_menu, null, false);
        // id always holds the last lookup, so the exception below names the first view that was
        // missing.
        int id = ViewIds.menu_account;
        MenuView menuAccount = (MenuView) decorView.findViewById(id);
        // The binding is created only when all four views exist; any missing one falls through to
        // the throw.
        if (menuAccount != null) {
            id = ViewIds.menu_security;
            MenuView menuSecurity = (MenuView) decorView.findViewById(id);
            if (menuSecurity != null) {
                id = ViewIds.menu_phone;
                MenuView menuPhone = (MenuView) decorView.findViewById(id);
                if (menuPhone != null) {
                    id = ViewIds.menu_email;
                    MenuView menuEmail = (MenuView) decorView.findViewById(id);
                    if (menuEmail != null) {
                        // The layout root is cast to ScrollView, so the inflated root must be one.
                        binding = new SettingsMenuBinding((ScrollView) decorView,
                                menuAccount, menuSecurity, menuPhone, menuEmail);
                        setContentView(decorView, AppResourceUtils.getResourceString(this, StringResourceIds.push_setting_title));
                        // init attaches the listeners first, so the saved value is applied with
                        // the no-event setter to avoid opening the close-push dialog when it is
                        // false.
                        init();
                        // Push counts as on when nothing has been saved yet.
                        boolean pushOn = Cache.get("push_setting_check", Boolean.TRUE);
                        binding.menuEmail.getRightSwitchButton()
                                .setCheckedImmediatelyNoEvent(pushOn);
                        updateNoticeRow(pushOn);
                        return;
                    }
                }
            }
        }
        // getResourceName turns the failing id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(decorView.getResources().getResourceName(id)));
    }

    public final void init() {
        //行1：消息推送开关
        binding.menuEmail.setCardBackgroundTopCorner(8.0F);
        binding.menuEmail.setLeftLabel(StringResourceIds.push_switch_title);
        binding.menuEmail.setShowRightSwitchButton(true);
        //行2：响铃提醒，默认开启
        binding.menuSecurity.setCardBackgroundNoCorner();
        binding.menuSecurity.setLeftLabel(StringResourceIds.ring_notice);
        binding.menuSecurity.setShowRightSwitchButton(true);
        //行3：新消息通知（可点击筛选）
        binding.menuAccount.setCardBackgroundBottomCorner(8.0F);
        binding.menuAccount.getRightLabelTextView().setTextColor(getResources().getColor(ColorRes.right_label_text));
        binding.menuAccount.setLeftLabel(StringResourceIds.notice_type_title);
        //行4：通知栏权限（仅 Android 8+ 显示）
        binding.menuPhone.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? View.GONE : View.VISIBLE);
        binding.menuPhone.setCardBackgroundAllCorner(8.0F);
        binding.menuPhone.setLeftLabel(AppResourceUtils.getResourceString(StringResourceIds.system_notification_title));
        binding.menuPhone.setRightLabel(AppResourceUtils.getResourceString(StringResourceIds.go_to_settings));
        binding.menuPhone.getRightLabelTextView().setTextColor(getResources().getColor(ColorRes.right_label_text));
        // Only the right label text is clickable, not the whole row.
        binding.menuPhone.getRightLabelTextView().setOnClickListener(this::openNotificationSettings);

        binding.menuEmail.getRightSwitchButton()
                .setOnCheckedChangeListener(this::onPushSwitchChanged);
        // Every change to the ring switch is written straight to cache under ws_ring_notice.
        binding.menuSecurity.getRightSwitchButton()
                .setOnCheckedChangeListener((buttonView, isChecked) ->
                        Cache.put("ws_ring_notice", isChecked));
        // Read after the listener is attached, and set without firing it; ring defaults to on.
        boolean ringOn = Cache.get("ws_ring_notice", Boolean.TRUE);
        binding.menuSecurity.getRightSwitchButton().setCheckedImmediatelyNoEvent(ringOn);
    }

    //推送开关切换处理：关闭弹底部确认框，开启直接更新
    private void onPushSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking saves nothing yet; the confirmation dialog decides the outcome.
        if (!isChecked) {
            showClosePushDialog();
        } else {
            // Only the top corners are rounded because the rows below become visible again; the OK
            // path rounds all corners because those rows get hidden.
            binding.menuEmail.setCardBackgroundTopCorner(8.0F);
            ToastUtil.getInstance().showToast(
                    AppResourceUtils.getResourceString(this, StringResourceIds.push_setting_success),
                    ToastUtil.TOAST_TYPE.SUCCESS);
            Cache.put("push_setting_check", Boolean.TRUE);
            updateNoticeRow(true);
        }
    }

    //展示关闭消息推送底部确认框
    public final void showClosePushDialog() {
        // Reset to true so that any dismissal other than OK restores the switch to on.
        pushEnabled = true;
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = View.inflate(this, LayoutIds.dialog_close_msg_push, null);
        view.findViewById(ViewIds.tv_dialog_ok).setOnClickListener(v -> {
            binding.menuEmail.setCardBackgroundAllCorner(8.0F);
            ToastUtil.getInstance().showToast(
                    AppResourceUtils.getResourceString(this, StringResourceIds.push_setting_success),
                    ToastUtil.TOAST_TYPE.SUCCESS);
            // pushEnabled must be false before dismiss, because the dismiss listener applies it to
            // the switch and this keeps the switch off.
            pushEnabled = false;
            dialog.dismiss();
            Cache.put("push_setting_check", Boolean.FALSE);
            updateNoticeRow(false);
        });
        // Cancel keeps pushEnabled true, so the dismiss listener turns the switch back on.
        view.findViewById(ViewIds.tv_dialog_cancel).setOnClickListener(v -> {
            pushEnabled = true;
            dialog.dismiss();
        });
        // The dismiss listener runs after OK, cancel, a back press or an outside tap alike, so
        // every way out passes through restoreSwitchState.
        dialog.setOnDismissListener(this::restoreSwitchState);
        dialog.setContentView(view);
        dialog.show();
    }

    //根据推送开关状态刷新新消息通知行（开启可见+动态计算右侧值，关闭隐藏）
    public final void updateNoticeRow(boolean pushEnabled) {
        //响铃提醒行默认隐藏，仅在通知类型为 3 时显示
        binding.menuSecurity.setVisibility(View.GONE);

        if (pushEnabled) {
            binding.menuAccount.setVisibility(View.VISIBLE);
            //动态计算右侧值
            int noticeType = Cache.get("ws_notice_type", 3);
            if (noticeType == 0) {
                binding.menuAccount.setRightLabel(StringResourceIds.notice_type_default);
            } else if (noticeType == 1) {
                // Type 1 reuses the ring_notice string as its label.
                binding.menuAccount.setRightLabel(StringResourceIds.ring_notice);
            } else if (noticeType == 2) {
                binding.menuAccount.setRightLabel(StringResourceIds.notice_type_other);
            } else if (noticeType == 3) {
                binding.menuSecurity.setVisibility(View.VISIBLE);
                binding.menuAccount.setRightLabel(StringResourceIds.notice_type_with_ring);
            } else {
                binding.menuAccount.setRightLabel(StringResourceIds.notice_type_default);
            }
            // The click listener exists only while push is on; the off branch removes it, so the
            // menu cannot open then.
            binding.menuAccount.setOnClickListener(this::onNoticeTypeClick);
        } else {
            binding.menuAccount.setVisibility(View.GONE);
            binding.menuAccount.setOnClickListener(null);
        }
    }

    //点击新消息通知行，弹出底部菜单选择通知类型
    private void onNoticeTypeClick(View v) {
        showNoticeTypeMenu();
    }

    public final void showNoticeTypeMenu() {
        // The menu items are listed in type order 0–3, so the stored type doubles as the
        // preselected index.
        int currentNoticeType = Cache.get("ws_notice_type", 3);
        BottomMenu.build()
                .setTheme(ThemeUtil.isAppNightMode(this) ? DialogX.THEME.DARK : DialogX.THEME.LIGHT)
                .setMenuList(new String[]{
                        getString(StringResourceIds.notice_type_default),
                        getString(StringResourceIds.ring_notice),
                        getString(StringResourceIds.notice_type_other),
                        getString(StringResourceIds.notice_type_with_ring)
                })
                .setSingleSelection()
                .setMenuTextInfo(new TextInfo().setFontSizeUnit(TextInfo.FONT_SIZE_UNIT.SP).setFontSize(14))
                .setDialogLifecycleCallback(new DialogLifecycleCallback() {
                    @Override
                    public void onShow(BaseDialog dialog) {
                        BottomDialog bottomDialog = (BottomDialog) dialog;
                        super.onShow(bottomDialog);
                        // The positive button is hidden, so picking an item applies the choice
                        // directly through the item click listener.
                        if (bottomDialog != null && bottomDialog.getDialogImpl() != null) {
                            bottomDialog.getDialogImpl().btnSelectPositive.setVisibility(View.GONE);
                        }
                    }
                })
                .setOnMenuItemClickListener((dialog, text, index) -> onNoticeTypeSelected(dialog, text, index))
                .setSelection(currentNoticeType)
                .show();
    }

    /**
     * which is the tapped item index; any value outside 0–3 is stored as 0.
     */
    private boolean onNoticeTypeSelected(BottomMenu baseDialog, CharSequence text, int which) {
        if (which == 0) {
            Cache.put("ws_notice_type", 0);
        } else if (which == 1) {
            Cache.put("ws_notice_type", 1);
        } else if (which == 2) {
            Cache.put("ws_notice_type", 2);
        } else if (which == 3) {
            Cache.put("ws_notice_type", 3);
        } else {
            Cache.put("ws_notice_type", 0);
        }
        // Passing true is consistent because this menu can only be opened while push is on.
        updateNoticeRow(true);
        return false;
    }

    //关闭底部弹窗时，若未确认关闭（pushEnabled==true），恢复开关为开启
    private void restoreSwitchState(DialogInterface dialog) {
        // After OK this leaves the switch off; after any other dismissal it sets the switch back
        // on, without firing the change listener.
        binding.menuEmail.getRightSwitchButton().setCheckedNoEvent(this.pushEnabled);
    }

    //跳转至系统消息通知设置页（Android 8+）
    private void openNotificationSettings(View v) {
        // Below API 26 the row is already hidden, and this check also makes the click do nothing
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // EXTRA_APP_PACKAGE tells the system which app's notification settings page to open.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.getApplicationInfo().packageName);
            this.startActivity(intent);
        }
    }
}
