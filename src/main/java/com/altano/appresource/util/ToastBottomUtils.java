/*
 * Shows a custom bottom toast with a short slide-up animation and an icon chosen from an int type
 * constant. One Toast is built lazily from the application context and kept in a static field.
 * Later calls reuse its view and change only the text, icon, duration and background colour.
 * Callers on other threads are moved to the main thread through a Handler on the main looper
 * before finalShow touches the views.
 */
package com.altano.appresource.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altano.appresource.R;

/**
 * toast统一管理类
 */
public class ToastBottomUtils {
    /**
     * Type codes read by showToast; any other value falls back to the NORMAL icon.
     */
    public static final int NORMAL = 0;
    public static final int WARNING = 1;
    public static final int DOWN = 2;
    public static final int SUCCESS = 3;
    public static final int ERROR = 4;

    /**
     * Created on the first show and never replaced, so it keeps the application context it was
     * built with.
     */
    private static Toast mToast;

    /**
     * 显示 toast
     */
    private static void finalShow(Context context, String message, int toastIcon, int showTime) {
        if (mToast == null) {
            mToast = getToast(context.getApplicationContext());
        } else {
            // The cached view's background is recoloured on each later show, using the resources
            // of the caller's context.
            updateToastViewBackground(context, mToast.getView());
        }
        TextView text = mToast.getView().findViewById(R.id.toast_text_top);
        ImageView iconV = mToast.getView().findViewById(R.id.toast_icon);
        text.setText(message);
        iconV.setImageResource(toastIcon);
        mToast.setDuration(showTime);
        mToast.show();
        View view = mToast.getView().findViewById(R.id.toast_content_layout);
        // Starts the content layout 25 pixels lower and moves it into place over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                (float) 25, 0);
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    @SuppressLint("ResourceType")
    private static Toast getToast(Context context) {
        @SuppressLint("InflateParams")
        View view = View.inflate(context, R.layout.view_custom_toast, null);
        updateToastViewBackground(context, view);
        Toast toast = new Toast(context);
        toast.setView(view);
        // Anchored to the bottom edge and stretched across the full width, with no offset.
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        return toast;
    }


    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }


    public static void showToast(final Context context, final String message) {
        showToast(context, message, 2300, NORMAL);
    }

    private static void updateToastViewBackground(Context context, View view) {
        if (null == context || null == view) return;
        View layout = view.findViewById(R.id.toast_content_layout);
        if (layout.getBackground() instanceof GradientDrawable) {
            // mutate() gives this view its own drawable state, so setting the colour does not
            // change other drawables loaded from the same resource.
            GradientDrawable bgShape = (GradientDrawable) layout.getBackground().mutate();
            bgShape.setColor(context.getResources().getColor(R.color.bg_dialog));
            layout.setBackground(bgShape);
        }
    }


    public static void showToast(final Context context, final String message,
                                 final int toastType) {
        showToast(context, message, 2300, toastType);
    }


    @SuppressLint("ResourceType")
    public static void showToast(final Context context, final String message,
                                 final int showTime, final int TOAST_TYPE) {
        // A null context or an empty message does nothing. For example, showToast(ctx, "Saved",
        // SUCCESS) arrives here with 2300 as showTime and picks ic_toast_success.
        if (context == null || TextUtils.isEmpty(message)) return;
        try {
            int toastIcon;
            switch (TOAST_TYPE) {
                case WARNING:
                    toastIcon = R.drawable.ic_toast_warn;
                    break;
                case DOWN:
                    toastIcon = R.drawable.ic_toast_down;
                    break;
                case SUCCESS:
                    toastIcon = R.drawable.ic_toast_success;
                    break;
                case ERROR:
                    toastIcon = R.drawable.ic_toast_error;
                    break;
                case NORMAL:
                default:
                    toastIcon = R.drawable.ic_toast_base;
                    break;
            }
            if (isMainThread()) {
                finalShow(context, message, toastIcon, showTime);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    finalShow(context, message, toastIcon, showTime);
                    // Clears this handler's queue once the toast is shown. The handler is created
                    // for each call, so only this call's work is affected.
                    handler.removeCallbacksAndMessages(null);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
