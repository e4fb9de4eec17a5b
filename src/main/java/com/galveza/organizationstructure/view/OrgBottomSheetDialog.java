/*
 * A bottom-sheet dialog that, once created, sets its window to full width with a fixed height
 * anchored to the bottom of the screen, and uses the same height as the sheet's peek height. A
 * height of zero or less leaves both the window size and the peek height as the superclass sets
 * them.
 */
package com.galveza.organizationstructure.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class OrgBottomSheetDialog extends BottomSheetDialog {
    /**
     * Pixel height, because both Window.setLayout and setPeekHeight take pixels. It is read only
     * in onCreate, so changing it after creation has no effect unless the setters are called
     * directly.
     */
    public int height;

    public OrgBottomSheetDialog(@NonNull Context context, @StyleRes int theme, int height) {
        super(context, theme);
        this.height = height;
    }

    public final BottomSheetBehavior<View> getSheetBehavior() {
        return BottomSheetBehavior.from(getWindow().findViewById(R.id.design_bottom_sheet));
    }

    public final void setWindowHeight(int height) {
        if (height > 0) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public final void applyPeekHeight(int height) {
        if (height > 0) {
            getSheetBehavior().setPeekHeight(height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass runs first so that any window layout it applies is overridden by the
        // custom height and gravity that follow.
        super.onCreate(savedInstanceState);
        applyPeekHeight(height);
        setWindowHeight(height);
    }
}
