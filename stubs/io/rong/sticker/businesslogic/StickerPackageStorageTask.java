// Stand-in for RongCloud's sticker plugin io.rong.sticker.businesslogic.StickerPackageStorageTask (not
// served by any registry): where installed sticker images are kept on the device
// (files/rc_sticker/<packageId>/<stickerId>.<type>); a sticker's remote copy is where the stand-in's
// catalogue hands it out (StickerPackageServiceImpl).
package io.rong.sticker.businesslogic;

import android.content.Context;

import java.io.File;

import io.rong.imkit.IMCenter;

public class StickerPackageStorageTask {
    static File packageDir(String packageId) {
        Context context = IMCenter.getInstance().getContext();
        return new File(new File(context.getFilesDir(), "rc_sticker"), packageId);
    }

    public static String getStickerImageFilePath(String packageId, String stickerId, String type) {
        return new File(packageDir(packageId), stickerId + "." + type).getPath();
    }

    public static boolean isStickerExist(String packageId, String stickerId, String type) {
        return new File(getStickerImageFilePath(packageId, stickerId, type)).isFile();
    }

    /** The sticker's URL in the catalogue, or null. */
    public static String getStickerImageFileRemotePath(String packageId, String stickerId, String type) {
        return io.rong.sticker.proce.StickerPackageServiceImpl.url(packageId, stickerId);
    }
}
