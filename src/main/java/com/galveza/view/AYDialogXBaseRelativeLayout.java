/*
 * Adapts a DialogX dialog base layout. The three-argument constructor turns off automatic
 * unsafe-area padding and back interception. setUnsafePadding can skip all-zero insets on Harmony
 * when the dialog has no owning activity or that activity is in multi-window mode.
 */
package com.galveza.view;

import android.content.Context;
import android.util.AttributeSet;

import com.altano.base.utils.GlobalUtils;
import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout;

public class AYDialogXBaseRelativeLayout extends DialogXBaseRelativeLayout {

    public AYDialogXBaseRelativeLayout(Context context) {
        super(context);
    }

    public AYDialogXBaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor disables auto padding and back interception; the one- and two-argument
     * constructors call the superclass directly and keep its defaults.
     */
    public AYDialogXBaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAutoUnsafePlacePadding(false);
        setInterceptBack(false);
    }

    @Override
    public void setUnsafePadding(int left, int top, int right, int bottom) {
        // On Harmony, all-zero insets are ignored (padding is left as is) when there is no owning
        // activity or it is in multi-window mode.
        if (GlobalUtils.isHarmonyOs(getContext())) {
            if (left == 0
                    && top == 0
                    && right == 0
                    && bottom == 0) {
                if (getParentDialog() == null || getParentDialog().getOwnActivity() == null || GlobalUtils.isInMultiWindowMode(getParentDialog().getOwnActivity())) {
                    return;
                }
            }
        }

        // Every other case, including non-zero insets on Harmony, goes to the superclass.
        super.setUnsafePadding(left, top, right, bottom);
    }

}
