// Stand-in for RongCloud's sticker plugin io.rong.sticker.businesslogic.StickerPackageDownloaderImpl
// (not served by any registry): package downloads come from RongCloud's sticker service, which cannot
// be reached, so no download is ever started or in progress.
package io.rong.sticker.businesslogic;

public class StickerPackageDownloaderImpl {
    public static boolean isIng(String packageId) {
        return false;
    }

    /** Percent done of the package's download; -1, as none runs. */
    public int getProgress(String packageId) {
        return -1;
    }
}
