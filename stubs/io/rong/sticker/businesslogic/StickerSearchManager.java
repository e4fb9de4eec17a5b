// Stand-in for RongCloud's sticker plugin io.rong.sticker.businesslogic.StickerSearchManager (not
// served by any registry): finds the installed stickers (of the stand-in's catalogue) whose digest is
// the typed text.
package io.rong.sticker.businesslogic;

import java.util.ArrayList;
import java.util.List;

import io.rong.sticker.model.Sticker;

public class StickerSearchManager {
    private static final StickerSearchManager INSTANCE = new StickerSearchManager();

    public static StickerSearchManager getInstance() {
        return INSTANCE;
    }

    public List<Sticker> getMatchedStickers(String text) {
        List<Sticker> found = new ArrayList<>();
        for (Sticker s : io.rong.sticker.proce.StickerPackageServiceImpl.stickers(io.rong.sticker.proce.StickerPackageServiceImpl.SHAPES)) {
            if (s.getDigest().equalsIgnoreCase(text == null ? "" : text.trim())
                    && StickerPackageStorageTask.isStickerExist(s.getPackageId(), s.getStickerId(), s.getType())) found.add(s);
        }
        return found;
    }
}
