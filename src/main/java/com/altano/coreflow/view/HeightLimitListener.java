/*
 * Global-layout callback that caps a view's height: after a layout pass, if the target is taller
 * than maxHeight, its layout params height is set to maxHeight. It never raises the height again.
 */
package com.altano.coreflow.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class HeightLimitListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public View targetView;
    public int maxHeight;

    public HeightLimitListener(View targetView, int maxHeight) {
        this.targetView = targetView;
        this.maxHeight = maxHeight;
    }

    @Override
    public void onGlobalLayout() {
        if (targetView.getHeight() > maxHeight) {
            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
            layoutParams.height = maxHeight;
        }
    }
}
