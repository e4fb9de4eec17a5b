// Stand-in for RongCloud's sticker plugin io.rong.sticker.businesslogic.StickerPackageDownloaderImpl
// (not served by any registry): installs a package of the stand-in's catalogue (StickerPackageServiceImpl)
// by copying its images into the package's folder; the copy is done at once, so no download is ever
// in progress.
package io.rong.sticker.businesslogic;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.rong.imkit.IMCenter;
import io.rong.sticker.model.Sticker;
import io.rong.sticker.proce.StickerPackageServiceImpl;

public class StickerPackageDownloaderImpl {
    public static boolean isIng(String packageId) {
        return false;
    }

    /** Percent done of the package's download; -1, as none runs. */
    public int getProgress(String packageId) {
        return -1;
    }

    /** Copies the package's images to the device; false when it has none or a copy fails. */
    public boolean download(String packageId) {
        boolean any = false;
        for (Sticker s : StickerPackageServiceImpl.stickers(packageId)) {
            String path = StickerPackageStorageTask.getStickerImageFilePath(packageId, s.getStickerId(), s.getType());
            new java.io.File(path).getParentFile().mkdirs();
            try (InputStream in = IMCenter.getInstance().getContext().getResources()
                    .openRawResource(StickerPackageServiceImpl.image(packageId, s.getStickerId()));
                 OutputStream out = new FileOutputStream(path)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                any = true;
            } catch (IOException e) {
                return false;
            }
        }
        return any;
    }
}
