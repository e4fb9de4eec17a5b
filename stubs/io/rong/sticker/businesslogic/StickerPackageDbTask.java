// Stand-in for RongCloud's sticker plugin io.rong.sticker.businesslogic.StickerPackageDbTask (not
// served by any registry): which sticker packages are installed on the device.
package io.rong.sticker.businesslogic;

import java.io.File;

public class StickerPackageDbTask {
    private static final StickerPackageDbTask INSTANCE = new StickerPackageDbTask();

    public static StickerPackageDbTask getInstance() {
        return INSTANCE;
    }

    /** True when the package's folder holds sticker images. */
    public boolean isPackageDownload(String packageId) {
        File[] files = StickerPackageStorageTask.packageDir(packageId).listFiles();
        return files != null && files.length > 0;
    }
}
