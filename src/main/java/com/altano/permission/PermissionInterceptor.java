/*
 * Customizes XXPermissions requests. launchPermissionRequest explains the still-denied permissions
 * in one of two ways: a popup at the top of the screen shown alongside the system prompt, used in
 * portrait with no ungranted special permission, or otherwise a dialog the user must confirm
 * before the request starts. The interceptor hands itself to PermissionFragment.launch, and its
 * granted, denied and finish overrides handle the outcome. A permanent denial leads to a dialog
 * that opens the settings page, except for READ_PHONE_STATE, whose refusal is stored in Cache so
 * later requests in which it is still denied fail at once. mRequestFlag, mPermissionDescription
 * and mPermissionPopup carry state between these calls on one instance.
 */
package com.altano.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.appresource.R;
import com.altano.base.cache.Cache;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.ThemeUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;
import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.util.TextInfo;

import java.util.List;

import com.blankj.utilcode.util.LogUtils;

/**
 * 权限请求拦截器类
 * 
 * 功能特点：
 * - 自定义权限请求UI（对话框或弹窗）
 * - 处理权限被拒绝后的重新请求
 * - 特殊处理READ_PHONE_STATE权限
 * - 区分普通权限和特殊权限的展示方式
 * - 管理权限描述弹窗的生命周期
 * 
 * 实现的拦截器方法：
 * - launchPermissionRequest：启动权限请求
 * - grantedPermissionRequest：权限被授予时的处理
 * - deniedPermissionRequest：权限被拒绝时的处理
 */
public class PermissionInterceptor implements OnPermissionInterceptor {

    private static final String TAG = "PermissionInterceptor";
    
    /** 主线程Handler，用于延迟显示权限描述弹窗 */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** 是否存在权限请求标识，用于控制弹窗显示 */
    private boolean mRequestFlag;
    
    /** 权限描述文本 */
    private String mPermissionDescription;

    /** 权限描述弹窗 */
    private PopupWindow mPermissionPopup;

    /**
     * The constructor is private, so instances come only from build(), each with its own flag,
     * description and popup.
     */
    private PermissionInterceptor() {

    }

    /**
     * 如果权限请求仍在进行中，根据当前上下文显示权限描述弹窗
     * 
     * @param context 当前页面上下文
     * @param window 页面根布局
     */
    private void showPopupIfRequested(Activity context, ViewGroup window) {
        // Runs 300 ms after the request starts. If finishPermissionRequest has already cleared the
        // flag, or the activity is no longer usable, no popup appears, so a request answered
        // quickly never leaves a stale popup.
        if (mRequestFlag && ContextUtil.contextAvailable(context)) {
            showPopupWindow(context, window, mPermissionDescription);
        }
    }

    /**
     * 获取权限拦截器实例
     *
     * @return 权限拦截器实例
     */
    public static PermissionInterceptor build() {
        return new PermissionInterceptor();
    }

    /**
     * 构建基础权限对话框
     * 
     * @param context 上下文
     * @param message 权限描述信息
     * @return 配置好的对话框实例
     */
    private MessageDialog buildMessageDialog(Context context, String message) {
        // MessageDialog.show puts the dialog on screen at once; the returned instance is styled
        // here, and the caller attaches the button listeners afterwards. Night mode selects the
        // dark theme.
        MessageDialog messageDialog = MessageDialog.show(context.getString(R.string.qy_resource_permission_instructions), message)
                .setTheme(ThemeUtil.isAppNightMode(context) ? DialogX.THEME.DARK : DialogX.THEME.LIGHT);
        
        // 设置标题样式
        messageDialog.setTitleTextInfo(new TextInfo()
                .setFontColor(context.getColor(R.color.text_content_level1))
                .setFontSizeUnit(TextInfo.FONT_SIZE_UNIT.SP)
                .setFontSize(16)
                .setBold(false)
        );
        
        // 设置消息样式
        messageDialog.setMessageTextInfo(new TextInfo()
                .setFontColor(context.getColor(R.color.text_content_level2))
                .setFontSizeUnit(TextInfo.FONT_SIZE_UNIT.SP)
                .setFontSize(14)
        );
        
        // 设置确定按钮
        messageDialog.setOkButton(context.getString(R.string.qy_app_go_to_settings))
                .setOkTextInfo(new TextInfo()
                        .setFontColor(context.getColor(R.color.text_content_level1))
                        .setFontSizeUnit(TextInfo.FONT_SIZE_UNIT.SP)
                        .setFontSize(14)
        );
        
        // 设置取消按钮
        messageDialog.setCancelButton(context.getString(R.string.qy_resource_cancel))
                .setCancelTextInfo(new TextInfo()
                        .setFontColor(context.getColor(R.color.text_content_level1))
                        .setFontSizeUnit(TextInfo.FONT_SIZE_UNIT.SP)
                        .setFontSize(14)
                );
        
        // 允许点击外部关闭
        messageDialog.setCancelable(true);
        
        return messageDialog;
    }

    /**
     * 关闭对话框并发起权限请求
     * 
     * @param activity 当前Activity
     * @param allPermissions 所有权限列表
     * @param callback 权限回调
     * @param dialog 当前对话框
     * @param v 被点击的按钮
     */
    private  boolean launchPermissionFromDialog(Activity activity,  List   allPermissions, OnPermissionCallback callback, MessageDialog dialog, View v){

        // Dismissing first removes the explanation before the request starts. Passing this
        // interceptor to the fragment sends the results back through this instance's granted,
        // denied and finish overrides.
        dialog.dismiss();
        
        PermissionFragment.launch(activity, allPermissions, this, callback);

        return true;
    }
    /**
     * 关闭权限描述弹窗
     */
    private void dismissPopupWindow() {
        // Does nothing when the popup was never created or is already hidden, so both
        // finishPermissionRequest and the destroy listener can call it.
        if (mPermissionPopup == null || !mPermissionPopup.isShowing()) {
            return;
        }
        mPermissionPopup.dismiss();
    }

    private boolean openPermissionSettings(Activity context, List deniedPermissions,
                                           OnPermissionCallback callback, List allPermissions,
                                           MessageDialog dialog, View v) {
        dialog.dismiss();
        // When the user returns from the settings page, the callback gets a second result: if
        // granted, all requested permissions with all set to true; otherwise the denied subset of
        // allPermissions, recomputed at that moment, with doNotAskAgain true.
        XXPermissions.startPermissionActivity(context, deniedPermissions, new OnPermissionPageCallback() {

            @Override
            public void onGranted() {
                if (callback == null) {
                    return;
                }
                callback.onGranted(allPermissions,true);
            }

            @Override
            public void onDenied() {
                if (callback == null) {
                    return;
                }
                callback.onDenied(XXPermissions.getDenied(context, allPermissions), true);
            }
        });

        return true;
    }

    /**
     * 生成权限描述文本
     * 
     * @param context 上下文
     * @param permissions 权限列表
     * @return 格式化的权限描述文本
     */
    private String generatePermissionDescription(
            Context context, @NonNull List<String> permissions) {
        // Produces one 'name-> desc' line per converted description; trim drops the last newline,
        // and an empty list gives an empty string. For example, CAMERA and READ_CONTACTS give two
        // lines.
        StringBuilder sp = new StringBuilder();
        for (PermissionDescription permission : PermissionConvert.convertPermissions(
                context, permissions)) {
            sp.append(permission.getPermissionName()).append("-> ").append(permission.getPermissionDesc()).append("\n");
        }
        return sp.toString().trim();
    }

    /**
     * 显示权限设置对话框
     * 当用户拒绝权限时，引导用户前往设置页面开启权限
     * 
     * @param activity 当前Activity
     * @param allPermissions 所有权限列表
     * @param deniedPermissions 被拒绝的权限列表
     * @param callback 权限回调
     */
    private void showPermissionSettingDialog(Activity activity,
                                             List<String> allPermissions, List<String> deniedPermissions,
                                             OnPermissionCallback callback) {
        if (!ContextUtil.contextAvailable(activity)){
            return;
        }
        // Replaces the description left by launchPermissionRequest with the text for the
        // permanently denied set.
        this.mPermissionDescription = generatePermissionDescription(activity, deniedPermissions);
        MessageDialog messageDialog = buildMessageDialog(activity, mPermissionDescription);
        messageDialog.setOkButtonClickListener((dialog, v) ->
            openPermissionSettings(activity, deniedPermissions, callback, allPermissions, dialog, v)
        );
        // Cancel only closes the dialog, since the callback already got onDenied from
        // deniedPermissionRequest.
        messageDialog.setCancelButtonClickListener((dialog, v) -> {
            dialog.dismiss();
            return true;
        });

    }

    /**
     * 显示权限描述弹窗
     * 使用PopupWindow在屏幕顶部显示权限描述信息
     * 
     * @param activity 当前Activity
     * @param window 根布局
     * @param message 权限描述信息
     */
    private void showPopupWindow(Activity activity, ViewGroup window, String message) {
        // 初始化弹窗
        if (mPermissionPopup == null) {
            // The popup and its inflated view are created once per interceptor and then reused;
            // only the two texts change between calls.
            View popView =
                    LayoutInflater.from(activity).inflate(R.layout.permission_description_popup, window, false);
            mPermissionPopup = new PopupWindow(activity);
            mPermissionPopup.setContentView(popView);
            mPermissionPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mPermissionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPermissionPopup.setAnimationStyle(android.R.style.Animation_Dialog);
            mPermissionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPermissionPopup.setTouchable(true);
            mPermissionPopup.setOutsideTouchable(true);
        }
        // 更新说明文本
        TextView title = mPermissionPopup.getContentView().findViewById(R.id.tv_permission_description_title);
        title.setText(activity.getString(R.string.qy_resource_permission_instructions));
        TextView textView = mPermissionPopup.getContentView().findViewById(R.id.tv_permission_description_message);
        textView.setText(message);
        // 显示弹窗
        mPermissionPopup.showAtLocation(window, Gravity.TOP, 0, 0);

        // 当Activity销毁时自动关闭弹窗
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(@NonNull Activity a) {
                // Each call registers a fresh listener. It reacts only to the activity that showed
                // the popup, dismissing the popup and then unregistering itself, and ignores every
                // other lifecycle event.
                if (activity == a) {
                    dismissPopupWindow();
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(@NonNull Activity activity) {}

            @Override
            public void onActivityResumed(@NonNull Activity activity) {}

            @Override
            public void onActivityPaused(@NonNull Activity activity) {}

            @Override
            public void onActivityStopped(@NonNull Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
        });
    }

    @Override
    public void launchPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions,
                                        @Nullable OnPermissionCallback callback) {
        
        // 标记权限请求状态
        this.mRequestFlag = true;
        // Only still-denied permissions are described and checked against the stored
        // READ_PHONE_STATE refusal; permissions already granted are left out of the text.
        List deniedPermissions = XXPermissions.getDenied(activity, allPermissions);
        
        // 电话状态权限已被永久拒绝时不再请求
        if(deniedPermissions.contains("android.permission.READ_PHONE_STATE") && (boolean) Cache.get("READ_PHONE_STATE_DNT_ASK_AGAIN", false)) {
            // The stored refusal cuts off the whole request, including the other permissions in
            // it: the callback hears every denied one with doNotAskAgain true, and no UI is shown.
            if (callback != null) {
                callback.onDenied(deniedPermissions, true);
            }
            return;
        }

        this.mPermissionDescription = generatePermissionDescription(activity, deniedPermissions);

        // The decor view serves as both parent and anchor for the popup.
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        
        // 仅竖屏时使用顶部弹窗显示说明文字
        boolean support = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        
        // 存在未授予的特殊权限时改用对话框
        for (String permission : allPermissions) {
            // A single ungranted special permission is enough to switch to the dialog.
            // MANAGE_EXTERNAL_STORAGE below API 30 is skipped, which matches PermissionConvert
            // giving it no text there.
            if (XXPermissions.isSpecial(permission) && !XXPermissions.isGranted(activity, permission)) {
                // Android 11 以下忽略 MANAGE_EXTERNAL_STORAGE
                if (Build.VERSION.SDK_INT < 30 && TextUtils.equals("android.permission.MANAGE_EXTERNAL_STORAGE", permission)) {
                    continue;
                }
                support = false;
                break;
            }
        }

        // For example, in portrait with only ordinary permissions pending, the request fragment
        // launches at once and the popup follows after 300 ms; landscape always takes the dialog
        // path.
        if (support) {
            // 使用顶部弹窗方式显示权限描述
            PermissionFragment.launch(activity, allPermissions, this, callback);
            HANDLER.postDelayed(() -> showPopupIfRequested(activity, window), 300);
        } else {
            // 使用对话框方式显示权限描述
            MessageDialog messageDialog = buildMessageDialog(activity, this.mPermissionDescription);

            // A one-element array gives the lambdas a shared mutable flag. It is set before
            // launchPermissionFromDialog dismisses the dialog, so onDismiss does not also report a
            // denial.
            boolean[] launched = new boolean[1];
            messageDialog.setOkButtonClickListener((dialog, v) -> {
                 launched[0] = true;
                 launchPermissionFromDialog(activity, allPermissions, callback, dialog, v);
                return true;
            });
            messageDialog.setCancelButtonClickListener((dialog, v) -> {
                dialog.dismiss();
                return true;
            });
            // Cancel, back or a tap outside reports the denied subset with doNotAskAgain false.
            messageDialog.setDialogLifecycleCallback(new DialogLifecycleCallback<MessageDialog>() {
                @Override
                public void onDismiss(MessageDialog dialog) {
                    if (!launched[0] && callback != null) {
                        callback.onDenied(deniedPermissions, false);
                    }
                }
            });
        }
    }

    /**
     * 权限请求结束回调
     * 关闭权限描述弹窗并重置请求标志
     */
    @Override
    public void finishPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, boolean skipRequest, @Nullable OnPermissionCallback callback) {
        // Clearing the flag stops a popup still pending on HANDLER from appearing.
        mRequestFlag = false;
        dismissPopupWindow();
    }

    /**
     * 权限被拒绝时的处理
     * 1. 通知权限请求失败
     * 2. 特殊处理READ_PHONE_STATE权限
     * 3. 如果用户选择"不再询问"，显示权限设置对话框或保存状态
     * 4. 否则显示授权失败的日志信息
     *
     * @param activity Activity 对象
     * @param allPermissions 本次请求的所有权限组
     * @param deniedPermissions 已被拒绝的权限组
     * @param doNotAskAgain 不再询问
     * @param callback 权限请求回调
     */
    @Override
    public void deniedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @NonNull List<String> deniedPermissions, boolean doNotAskAgain, @Nullable OnPermissionCallback callback) {
        // The callback hears the denial before any follow-up UI appears.
        if (callback != null) {
            callback.onDenied(deniedPermissions, doNotAskAgain);
        }

        if (doNotAskAgain) {
            // 特殊处理电话状态权限
            if (deniedPermissions.contains("android.permission.READ_PHONE_STATE")) {
                Cache.put("READ_PHONE_STATE_DNT_ASK_AGAIN", true);
                LogUtils.dTag(TAG, "READ_PHONE_STATE fail");
            } else {
                // 权限被永久拒绝，引导用户前往设置页面
                showPermissionSettingDialog(activity, allPermissions, deniedPermissions, callback);
            }
        } else {
            // 权限被拒绝但未选择"不再询问"，记录日志
            LogUtils.dTag(TAG, "Authorization failed, please grant permission correctly", deniedPermissions.toString());
        }
    }

    @Override
    public void grantedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @NonNull List<String> grantedPermissions, boolean all, @Nullable OnPermissionCallback callback) {
        // Passes the granted subset and the all flag straight through; a null callback is ignored.
        if (callback == null) {
            return;
        }
        callback.onGranted(grantedPermissions, all);
    }
}
