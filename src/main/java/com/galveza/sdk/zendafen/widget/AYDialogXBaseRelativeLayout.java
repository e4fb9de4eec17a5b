/*
 * Dialog root layout that applies window insets to itself as unsafe-area padding through
 * paddingView. On HarmonyOS, missing insets fall back to the dialog-wide insets kept by
 * BaseDialog. There, all-zero insets are applied only for a dialog whose owning activity is known
 * and is not in multi-window mode. Elsewhere, any non-null insets are applied as given.
 */
package com.galveza.sdk.zendafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout;

import app.hybrid.util.DeviceUtils;

public class AYDialogXBaseRelativeLayout extends DialogXBaseRelativeLayout {

    public AYDialogXBaseRelativeLayout(Context context) {
        super(context);
    }

    public AYDialogXBaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor turns off the parent's automatic unsafe-area padding and back-key
     * interception; the one- and two-argument constructors keep the parent's defaults.
     */
    public AYDialogXBaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setAutoUnsafePlacePadding(false);


        setInterceptBack(false);
    }

    // DialogX 0.0.49 (the served version) has no paddingView of its own to override; the insets
    // are applied through setUnsafePadding.
    public void paddingView(WindowInsets windowInsets) {

        // On HarmonyOS, empty insets are skipped unless the owning activity is known and not in multi-window mode
        if (DeviceUtils.isHarmonyOs(getContext())) {
            // A null argument is replaced by BaseDialog's shared insets; when those are null too,
            // the padding is left as it was.
            if (windowInsets == null) {
                if (BaseDialog.publicWindowInsets() == null) {
                    return;
                } else {
                    windowInsets = BaseDialog.publicWindowInsets();
                }
            }
            if (windowInsets.getSystemWindowInsetLeft() == 0
                    && windowInsets.getSystemWindowInsetTop() == 0
                    && windowInsets.getSystemWindowInsetRight() == 0
                    && windowInsets.getSystemWindowInsetBottom() == 0) {
                if (getParentDialog() == null || getParentDialog().getOwnActivity() == null || DeviceUtils.isInMultiWindow(getParentDialog().getOwnActivity())) {
                    return;
                }
            }
        }

        // Outside HarmonyOS a null argument reaches here and nothing changes; otherwise the four
        // system-window insets map straight to padding, e.g. left 0, top 72, right 0, bottom 48
        // gives setUnsafePadding(0, 72, 0, 48).
        if (windowInsets != null) {
            setUnsafePadding(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(),
                    windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        }
    }
}
