package com.altano.appresource.util;

import android.content.Context;

import com.altano.appresource.AppManager;

/**
 * Short messages at the top of the screen with a type icon, shown through ToastUtil.
 */
public class MessageTips {

    public enum ToastType {
        NORMAL, SUCCESS, WARNING, ERROR
    }

    private static final MessageTips instance = new MessageTips();

    public static MessageTips getInstance() {
        return instance;
    }

    public void show(String message) {
        show(message, ToastType.NORMAL);
    }

    public void show(String message, ToastType type) {
        ToastUtil toast = toast();
        if (toast != null && message != null) {
            toast.showToast(message, toToastType(type));
        }
    }

    /**
     * @param disableCurrent passed on to ToastUtil
     */
    public void show(String message, ToastType type, boolean disableCurrent) {
        ToastUtil toast = toast();
        if (toast != null && message != null) {
            toast.showToast(message, toToastType(type), disableCurrent);
        }
    }

    public void showTip(String message) {
        show(message, ToastType.NORMAL);
    }

    public void showTip(String message, ToastType type) {
        show(message, type);
    }

    public void showMessage(String message) {
        show(message, ToastType.NORMAL);
    }

    public void showMessage(int messageResId, ToastType type) {
        ToastUtil toast = toast();
        if (toast != null) {
            toast.showToast(messageResId, toToastType(type));
        }
    }

    public void showTypedMessage(String message, ToastType type) {
        show(message, type);
    }

    public void showWithType(String message, ToastType type) {
        show(message, type);
    }

    public void showToast(int messageResId) {
        showMessage(messageResId, ToastType.NORMAL);
    }

    private static ToastUtil toast() {
        Context context = AppManager.getAppManager().getGlobalContext();
        return context == null ? ToastUtil.getInstance() : ToastUtil.getInstance(context);
    }

    private static ToastUtil.TOAST_TYPE toToastType(ToastType type) {
        if (type == null) {
            return ToastUtil.TOAST_TYPE.NORMAL;
        }
        switch (type) {
            case SUCCESS:
                return ToastUtil.TOAST_TYPE.SUCCESS;
            case WARNING:
                return ToastUtil.TOAST_TYPE.WARNING;
            case ERROR:
                return ToastUtil.TOAST_TYPE.ERROR;
            default:
                return ToastUtil.TOAST_TYPE.NORMAL;
        }
    }
}
