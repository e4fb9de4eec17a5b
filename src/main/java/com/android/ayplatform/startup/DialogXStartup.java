/*
 * Initialises the DialogX dialog library with the app's global style after ZendaFenSdkStartup has
 * run, on the main thread, with the main thread waiting for it to finish.
 */
package com.android.ayplatform.startup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.base.utils.ScreenUtils;
import com.kongzue.dialogx.DialogX;
import com.galveza.view.GlobalDialogXStyle;

import java.util.ArrayList;
import java.util.List;

import com.rousetime.android_startup.AndroidStartup;
import com.rousetime.android_startup.Startup;

public class DialogXStartup extends AndroidStartup<String> {
    @Nullable
    @Override
    public List<Class<? extends Startup<?>>> dependencies() {
        List<Class<? extends Startup<?>>> dependencyList = new ArrayList<>();
        // Listing ZendaFenSdkStartup as a dependency makes it run first.
        dependencyList.add(ZendaFenSdkStartup.class);
        return dependencyList;
    }

    @Nullable
    @Override
    public String create(@NonNull Context context) {
        // init must come before the global settings; onlyOnePopTip keeps a single pop tip on
        // screen at a time.
        DialogX.init(context);
        DialogX.globalStyle = GlobalDialogXStyle.style();
        DialogX.onlyOnePopTip = true;
        // The slide threshold is 30% of the screen height, truncated to int, e.g. 2400 px gives
        // 720.
        DialogX.touchSlideTriggerThreshold = (int) (ScreenUtils.getScreenHeight(context) * 0.3);
        return "DialogXStartup";
    }

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }
}
