package com.galveza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;

import com.altano.base.utils.GlobalUtils;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout;

public class AYDialogXBaseRelativeLayout extends DialogXBaseRelativeLayout {

    public AYDialogXBaseRelativeLayout(Context context) {
        super(context);
    }

    public AYDialogXBaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor turns off automatic unsafe-area padding and back interception. The
     * other two constructors call super directly and keep the defaults.
     */
    public AYDialogXBaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAutoUnsafePlacePadding(false);
        setInterceptBack(false);
    }

    @Override
    public void paddingView(WindowInsets insets) {
        // On Harmony, null insets fall back to the shared dialog insets; if there are none,
        // padding is left as is. All-zero insets are also ignored when there is no owning activity
        // or it is in multi-window mode.
        if (GlobalUtils.isHarmonyOs(getContext())) {
            if (insets == null) {
                if (BaseDialog.publicWindowInsets() == null)
                    return;
                insets = BaseDialog.publicWindowInsets();
            }
            if (insets.getSystemWindowInsetLeft() == 0
                    && insets.getSystemWindowInsetTop() == 0
                    && insets.getSystemWindowInsetRight() == 0
                    && insets.getSystemWindowInsetBottom() == 0) {
                if (getParentDialog() == null || getParentDialog().getOwnActivity() == null || GlobalUtils.isInMultiWindowMode(getParentDialog().getOwnActivity())) {
                    return;
                }
            }
        }

        super.paddingView(insets);
    }

}
