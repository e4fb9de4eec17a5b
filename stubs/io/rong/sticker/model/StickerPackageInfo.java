// Stand-in for RongCloud's sticker plugin io.rong.sticker.model.StickerPackageInfo (not served by any
// registry): a package's stickers.
package io.rong.sticker.model;

import java.util.List;

public class StickerPackageInfo {
    private List<Sticker> stickers;

    public List<Sticker> getStickers() { return stickers; }

    public void setStickers(List<Sticker> stickers) { this.stickers = stickers; }
}
