/*
 * Shows a text-only toast centred vertically and stretched across the width. One Toast inflated
 * from the application context is cached statically and reused. Each call updates only its text
 * and duration, and does so on the main thread, posting there first when called from another
 * thread.
 */
package com.altano.appresource.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.altano.appresource.R;

/**
 * toast统一管理类
 */
public class ToastCenterUtils {

    private static Toast mToast;


    /**
     * 显示 toast
     */
    private static void finalShow(Context context, String message, int showTime) {
        if (mToast == null) {
            // Built once from the application context, so the view keeps no reference to the
            // calling activity.
            mToast = getToast(context.getApplicationContext());
        }
        TextView text = mToast.getView().findViewById(R.id.toast_text_top);
        text.setText(message);
        mToast.setDuration(showTime);
        mToast.show();
    }

    @SuppressLint("ResourceType")
    private static Toast getToast(Context context) {
        @SuppressLint("InflateParams")
        View view = View.inflate(context, R.layout.view_center_toast, null);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, 0);
        return toast;
    }


    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }


    public static void showToast(final Context context, final String message) {
        showToast(context, message, 2300);
    }

    @SuppressLint("ResourceType")
    public static void showToast(final Context context, final String message,
                                 final int showTime) {
        // Returns without showing anything for a null context or an empty message. The
        // two-argument overload passes 2300 as showTime, which goes straight to setDuration.
        if (context == null || TextUtils.isEmpty(message)) return;
        try {
            if (isMainThread()) {
                finalShow(context, message, showTime);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    finalShow(context, message, showTime);
                    // The handler is new for each call, so clearing it removes only what this call
                    // posted.
                    handler.removeCallbacksAndMessages(null);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
