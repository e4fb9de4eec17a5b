package com.android.altano.startup;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;

import com.rousetime.android_startup.AndroidStartup;

/**
 * Sets up EmojiCompat with the device's default emoji font provider, if it has one, so chat and
 * work-circle text render newer emoji. Worker thread; nothing waits for it.
 */
public class EmojiStartup extends AndroidStartup<String> {

    @Override
    public String create(Context context) {
        EmojiCompat.init(context);
        return EmojiStartup.class.getSimpleName();
    }

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }
}
