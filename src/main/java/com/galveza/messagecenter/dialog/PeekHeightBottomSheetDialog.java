/*
 * A Material bottom sheet dialog that opens at a fixed height when peekHeight is positive. After
 * the base onCreate runs, it sets the sheet behavior's peek height to that value and sizes the
 * window to full width by peekHeight pixels, anchored to the bottom. A zero or negative peekHeight
 * keeps the default bottom sheet sizing.
 */
package com.galveza.messagecenter.dialog;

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

public class PeekHeightBottomSheetDialog extends BottomSheetDialog {
    public int peekHeight;

    public PeekHeightBottomSheetDialog(@NonNull Context context, @StyleRes int theme, int peekHeight) {
        super(context, theme);
        this.peekHeight = peekHeight;
    }

    public final BottomSheetBehavior<View> obtainBehavior() {
        // Looks up the sheet container by the Material library's design_bottom_sheet id inside the
        // dialog window.
        View bottomSheet = getWindow().findViewById(R.id.design_bottom_sheet);

        return BottomSheetBehavior.from(bottomSheet);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (peekHeight > 0) {
            BottomSheetBehavior<View> behavior = obtainBehavior();

            behavior.setPeekHeight(peekHeight);
        }
        if (peekHeight > 0) {
            //初始化dialog的高度
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, peekHeight);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }
}
