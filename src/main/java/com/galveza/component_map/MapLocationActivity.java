/*
 * Hosts a location-picking map screen, reachable through the router path, by placing a
 * GdMapLocationFragment into the R.id.frame container of the qy_map_frame layout. onCreate sets
 * the layout and pan keyboard mode before init runs, because init looks up the container. Shortly
 * after the fragment is scheduled, the container's height is fixed at its measured value.
 */
package com.galveza.component_map;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.component_map.fragment.GdMapLocationFragment;

@Route(path = "/map/MapLocationActivity")
public class MapLocationActivity extends BaseActivity2 {


    private void init() {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, new GdMapLocationFragment()).commit();
        View childView = findViewById(R.id.frame);
        // Pin the container to its laid-out height once the first layout pass is done
        childView.postDelayed(() -> {
            // If no layout pass has run when this runnable fires, getHeight returns 0 and the
            // container is set to a height of 0.
            int height = childView.getHeight();
            ViewGroup.LayoutParams params = childView.getLayoutParams();
            params.height = height;
            childView.setLayoutParams(params);
        }, 10);
    }

    @Override
    public void configStatusBar() {
        super.configStatusBar();
        // Keyboard handling is turned off in ImmersionBar, so the window's own soft-input mode,
        // set in onCreate, decides how the screen reacts to the keyboard.
        ImmersionBar.with(this).keyboardEnable(false).navigationBarColor(R.color.bg_navigate).init();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_map_frame);
        // With ADJUST_PAN the window slides up to keep the focused field visible and is not
        // resized, so the map container keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        init();
    }

}
