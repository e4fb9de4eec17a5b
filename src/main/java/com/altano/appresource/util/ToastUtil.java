/*
 * Shows a custom top toast with a type icon through a lazily created singleton. Each show builds a
 * new Toast, inflated from AppManager's current activity, or from its global context when there is
 * no activity. Before that, clearDying removes detached views from the window manager's internal
 * lists. Text and string-resource messages pass through showToast overloads that pick an icon from
 * TOAST_TYPE and reach finalShowToast, which moves the work to the main thread. getToast fills
 * toastText and toastIcon and finalShow uses and then clears them, so the two must run in that
 * order on one thread.
 */
package com.altano.appresource.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altano.appresource.AppManager;
import com.altano.appresource.R;
import com.altano.base.utils.CollectionUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Toast统一管理类
 */
public class ToastUtil {
    /**
     * Singleton. getInstance(Context) keeps only the first context; every toast later replaces it
     * with the application context of the current activity or the global context.
     */
    private static ToastUtil toastUtil;
    /**
     * Starts as the context given to getInstance(Context). getToast replaces it with the
     * application context of whichever context it used.
     */
    private Context context = null;

    /**
     * Set only by getToast and reset to null at the end of finalShow, so they point to the views
     * of the toast being shown.
     */
    private TextView toastText;
    private ImageView toastIcon;

    private ToastUtil(Context context) {
        this.context = context;
    }

    /**
     * 根据传入的Context获取单例
     */
    public static ToastUtil getInstance(Context context) {
        if (toastUtil == null) {
            toastUtil = new ToastUtil(context);
        }
        return toastUtil;
    }

    /**
     * Returns null until getInstance(Context) has been called once.
     */
    public static ToastUtil getInstance() {
        return toastUtil;
    }

    public enum TOAST_TYPE {
        NORMAL, ERROR, WARNING, SUCCESS, DOWN
    }


    private Toast getToast() {
        Context ctx = context;
        // When AppManager is available, its current activity is used first and its global context
        // second. The stored context is used only when getAppManager returns null. If the chosen
        // context is null, no toast is made and finalShow returns quietly.
        if (AppManager.getAppManager() != null) {
            ctx = AppManager.getAppManager().currentActivity();
            if (ctx == null) {
                ctx = AppManager.getAppManager().getGlobalContext();
            }
        }
        if (ctx == null) return null;
        // Stored before updateToastViewBackground runs, because that method reads its colour
        // through this field.
        context = ctx.getApplicationContext();
        // Removes detached views before a new toast window is added.
        clearDying(ctx);
        View view = View.inflate(ctx, R.layout.view_custom_toast, null);
        toastText = view.findViewById(R.id.toast_text_top);
        toastIcon = view.findViewById(R.id.toast_icon);
        updateToastViewBackground(view);
        Toast toast = new Toast(ctx);
        toast.setView(view);
        // Unlike ToastBottomUtils, this toast sits at the top edge, across the full width.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        return toast;
    }



    private void updateToastViewBackground(View view) {
        if (null == context || null == view) return;
        View layout = view.findViewById(R.id.toast_content_layout);
        if (layout.getBackground() instanceof GradientDrawable) {
            // mutate() separates this view's drawable state, so the colour change does not spread
            // to other users of the same background resource.
            GradientDrawable bgShape = (GradientDrawable) layout.getBackground().mutate();
            bgShape.setColor(context.getResources().getColor(R.color.bg_dialog));
            layout.setBackground(bgShape);
        }
    }



    /**
     * 长显示
     */
    public void showLongToast(CharSequence message) {
        // LENGTH_LONG and LENGTH_SHORT are passed in as showTime, while the TOAST_TYPE overloads
        // pass 2300 instead.
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * 短显示
     */
    public void showShortToast(CharSequence message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * 长显示Toast
     */
    public void showLongToast(int message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * 短显示Toast
     */
    public void showShortToast(int message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast
     */
    private void showToast(CharSequence message, int showTime) {
        showToast(message, showTime, TOAST_TYPE.NORMAL);
    }

    /**
     * 显示Toast
     */
    public void showToast(CharSequence message, TOAST_TYPE type){
        // For example, showToast("Saved", TOAST_TYPE.SUCCESS) reaches finalShowToast with
        // ic_toast_success and 2300.
        showToast(message,2300,type);
    }

    /**
     * 显示Toast
     */
    public void showToast(CharSequence message, TOAST_TYPE type,boolean disableCurrent){
        showToast(message,2300,type,disableCurrent);
    }

    /**
     * 显示Toast
     */
    private void showToast(int message, int showTime) {
        showToast(message, showTime, TOAST_TYPE.NORMAL);
    }

    /**
     * 显示Toast
     */
    public void showToast(int message, TOAST_TYPE type) {
        showToast(message, 2300, type);
    }

    /**
     * 通过反射移除WindowManagerGlobal中已没有父视图的View及其对应的ViewRoot
     */
    public static void clearDying(Context context) {
        // Reaches the non-public mGlobal field of the WindowManager implementation and its
        // parallel mViews, mRoots and mParams lists. Entries whose view has no parent are dropped
        // together with the root and params at the same index. For example, views [A, B detached, C] become [A, C]
        // with roots [rA, rC]. Any reflection failure is only logged.
        if (context == null) return;
        try {
            // The list fields are found on the declared type of mGlobal. The shared object itself
            // is read from this window manager each time it is needed.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Field field = windowManager.getClass().getDeclaredField("mGlobal");
            field.setAccessible(true);
            Field viewsField = field.getType().getDeclaredField("mViews");
            Field mRootsField = field.getType().getDeclaredField("mRoots");
            Field mParamsField = field.getType().getDeclaredField("mParams");
            viewsField.setAccessible(true);
            mRootsField.setAccessible(true);
            mParamsField.setAccessible(true);
            ArrayList<View> views = (ArrayList<View>) viewsField.get(field.get(windowManager));
            ArrayList<Object> mRoots = (ArrayList<Object>) mRootsField.get(field.get(windowManager));
            ArrayList<Object> mParams = (ArrayList<Object>) mParamsField.get(field.get(windowManager));
            // An empty list ends the method here. Later, an unchanged size also ends it, so the
            // lists are swapped only when at least one entry was dropped.
            if (CollectionUtil.isEmpty(views)) return;
            List<View> hookViews = new ArrayList<>(views.size());
            List<Object> hookroots = new ArrayList<>(views.size());
            List<Object> hookParams = new ArrayList<>(views.size());
            for (int i = 0; i < views.size(); i++) {
                // The three lists are read at the same index, so each kept view keeps its own root
                // and params.
                if (views.get(i).getParent() != null) {
                    hookViews.add(views.get(i));
                    hookroots.add(mRoots.get(i));
                    hookParams.add(mParams.get(i));
                }
            }
            if (views.size() == hookViews.size()) return;
            viewsField.set(field.get(windowManager), hookViews);
            mRootsField.set(field.get(windowManager), hookroots);
            mParamsField.set(field.get(windowManager), hookParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 显示【Toast】
     *
     * @param message 提示内容
     * @param showTime 持续时间
     */
    private void showToast(CharSequence message, int showTime,
                          TOAST_TYPE TOAST_TYPE,boolean disableCurrent) {
        if (TextUtils.isEmpty(message)) return;
        try {
            if (this.context == null) return;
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
            finalShowToast(message, toastIcon, showTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示【Toast】
     *
     * @param message  提示内容
     * @param showTime 持续时间
     */
    private void showToast(CharSequence message, int showTime,
                          TOAST_TYPE TOAST_TYPE) {
        // An empty message or a null stored context ends the call without a toast. Any exception
        // from the icon lookup or the show is only printed.
        if (TextUtils.isEmpty(message)) return;
        try {
            if (this.context == null) return;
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
            finalShowToast(message, toastIcon, showTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToast(int message, int showTime, TOAST_TYPE TOAST_TYPE) {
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
            // The resource id becomes text here through the stored context. An unknown id, or a
            // context that is still null, throws, and the exception is caught and printed below.
            final CharSequence strmessage = context.getResources().getText(
                    message);
            finalShowToast(strmessage, toastIcon, showTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finalShowToast(CharSequence str_message, int toastIcon,
                                int showTime) {
        // Main-thread callers show the toast at once. Other callers post to a new main-looper
        // Handler whose queue is cleared after the show.
        if (isMainThread()) {
            finalShow(str_message, toastIcon, showTime);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> finalShowAndClearHandler(str_message, toastIcon, showTime, handler));
        }
    }

    private void finalShow(CharSequence str_message, int toastIcon, int showTime) {
        Toast toast = getToast();
        if (toast == null) return;
        // Depends on getToast having just filled toastText and toastIcon with this toast's views.
        toastText.setText(str_message);
        this.toastIcon.setImageResource(toastIcon);
        toast.setDuration(showTime);
        toast.show();
        View view = toast.getView().findViewById(R.id.toast_content_layout);
        // Slides the content layout up 25 pixels into place over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                (float) 25, 0);
        animation.setDuration(200);
        view.startAnimation(animation);
        // Releasing the view references right after show keeps the singleton from holding the last
        // toast's views.
        toastText = null;
        this.toastIcon = null;
    }

    private void finalShowAndClearHandler(CharSequence str_message, int toastIcon,
                                          int showTime, Handler handler) {
        finalShow(str_message, toastIcon, showTime);
        // Clears only this call's handler, which was created for this single post.
        handler.removeCallbacksAndMessages(null);
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
