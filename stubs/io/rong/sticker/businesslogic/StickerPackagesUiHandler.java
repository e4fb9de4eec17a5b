// Stand-in for RongCloud's sticker plugin io.rong.sticker.businesslogic.StickerPackagesUiHandler (not
// served by any registry): the main-thread handler the sticker views post to.
package io.rong.sticker.businesslogic;

import android.os.Handler;
import android.os.Looper;

public class StickerPackagesUiHandler {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getUiHandler() {
        return UI_HANDLER;
    }
}
