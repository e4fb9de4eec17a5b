/*
 * Hosts a map-display screen, reachable through the router path, by placing a GdMapViewFragment
 * into the R.id.frame container of qy_map_frame. It has no title bar, a fixed navigation bar
 * colour and pan keyboard mode.
 */
package com.galveza.component_map;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.component_map.fragment.GdMapViewFragment;

@Route(path = "/map/MapViewActivity")
public class MapViewActivity extends BaseActivity2 {

    private void init() {
        // replace() removes any fragment already in the container. commit() only schedules the
        // transaction, and it runs later on the main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, new GdMapViewFragment()).commit();
    }

    @Override
    public void configStatusBar() {
        super.configStatusBar();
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
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must follow setContentView, because the transaction targets R.id.frame in that layout.
        init();
    }

}
