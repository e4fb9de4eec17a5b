// Stand-in for RongCloud's sticker plugin io.rong.sticker.businesslogic.StickerSearchPopupWindowManager
// (not served by any registry): shows the one sticker suggestion popup above the chat input.
package io.rong.sticker.businesslogic;

import android.content.Context;
import android.view.View;

import java.util.List;

import io.rong.sticker.model.Sticker;
import io.rong.sticker.widget.StickerSearchPopupWindow;

public class StickerSearchPopupWindowManager {
    private static final StickerSearchPopupWindowManager INSTANCE = new StickerSearchPopupWindowManager();
    private StickerSearchPopupWindow popupWindow;

    public static StickerSearchPopupWindowManager getInstance() {
        return INSTANCE;
    }

    public void showPopupWindow(Context context, View anchor, List<Sticker> stickers) {
        dismiss();
        popupWindow = new StickerSearchPopupWindow(context, stickers);
        popupWindow.show(anchor);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
