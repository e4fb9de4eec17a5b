// Stand-in for RongCloud's sticker plugin io.rong.sticker.businesslogic.StickerPackageDownloadTask (not
// served by any registry): holds the package downloader.
package io.rong.sticker.businesslogic;

public class StickerPackageDownloadTask {
    private static final StickerPackageDownloadTask INSTANCE = new StickerPackageDownloadTask();
    private final StickerPackageDownloaderImpl downloader = new StickerPackageDownloaderImpl();

    public static StickerPackageDownloadTask getInstance() {
        return INSTANCE;
    }

    public StickerPackageDownloaderImpl getStickerPackageDownloader() {
        return downloader;
    }
}
