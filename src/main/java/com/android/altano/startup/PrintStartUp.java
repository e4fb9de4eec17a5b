package com.android.altano.startup;

import android.app.Application;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.rousetime.android_startup.AndroidStartup;

/**
 * Sets up the Bluetooth LE manager that the label printers and the BLE sensors are reached
 * through (the print and bluetooth modules use BleManager.getInstance() and expect it to be
 * initialised). Main thread; nothing waits for it.
 */
public class PrintStartUp extends AndroidStartup<String> {

    @Override
    public String create(Context context) {
        BleManager.getInstance().init((Application) context.getApplicationContext());
        return PrintStartUp.class.getSimpleName();
    }

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }
}
