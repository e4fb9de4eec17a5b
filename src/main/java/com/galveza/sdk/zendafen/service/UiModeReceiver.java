/*
 * Applies the night-mode value carried by a UI-mode broadcast as AppCompat's default night mode in
 * the receiving process.
 */
package com.galveza.sdk.zendafen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Objects;

public final class UiModeReceiver extends BroadcastReceiver {
    public static final String ACTION_CHANGE_UI_MODE =
            "PreLaunchService.RECEIVER.ACTION.CHANGE.UI.MODE";
    public static final String KEY_UI_MODE = "UiMode";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Objects.equals(intent.getAction(), ACTION_CHANGE_UI_MODE)) {
            // A broadcast without the extra falls back to MODE_NIGHT_NO, which forces light mode.
            int uiMode = intent.getIntExtra(KEY_UI_MODE, AppCompatDelegate.MODE_NIGHT_NO);
            AppCompatDelegate.setDefaultNightMode(uiMode);
        }
    }
}
