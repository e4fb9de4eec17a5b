// Stand-in for the app's patched RongCloud sticker plugin io.rong.sticker.proce.StickerPackageServiceImpl
// (not served by any registry): RongCloud's sticker service cannot be reached, so this stand-in has a
// catalogue of its own: one package, "Shapes", of three plain placeholder images
// (stubs/res/raw/rc_sticker_shapes_*.png, each reachable as an android.resource URL), which it lists
// and describes; installing copies them to the device (StickerPackageDownloaderImpl).
package io.rong.sticker.proce;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.R;
import io.rong.sticker.businesslogic.StickerPackagesUiHandler;
import io.rong.sticker.model.Sticker;
import io.rong.sticker.model.StickerPackage;
import io.rong.sticker.model.StickerPackageInfo;

public class StickerPackageServiceImpl {
    /** The catalogue's one package. */
    public static final String SHAPES = "shapes";
    /** Its stickers: id (also the digest a typed word matches) and image. */
    private static final String[] STICKER_IDS = {"circle", "square", "triangle"};
    private static final int[] IMAGES = {R.raw.rc_sticker_shapes_circle, R.raw.rc_sticker_shapes_square, R.raw.rc_sticker_shapes_triangle};

    public static void getAllPackagesConfig(AyResponseCallback<List<StickerPackage>> callback) {
        StickerPackage shapes = new StickerPackage();
        shapes.setPackageId(SHAPES);
        shapes.setName("Shapes");
        shapes.setIntro("A circle, a square and a triangle");
        shapes.setIcon(url(SHAPES, STICKER_IDS[0]));
        shapes.setBanner(url(SHAPES, STICKER_IDS[0]));
        shapes.setCopyright("Altano placeholders");
        StickerPackagesUiHandler.getUiHandler().post(() -> callback.onSuccess(Collections.singletonList(shapes)));
    }

    public static void getPackageMetaConfig(String packageId, AyResponseCallback<StickerPackageInfo> callback) {
        if (!SHAPES.equals(packageId)) {
            StickerPackagesUiHandler.getUiHandler().post(() -> callback.onFail(new ApiException(404, "No such sticker package")));
            return;
        }
        StickerPackageInfo info = new StickerPackageInfo();
        info.setStickers(stickers(packageId));
        StickerPackagesUiHandler.getUiHandler().post(() -> callback.onSuccess(info));
    }

    /** The stickers of a package of the catalogue (none for another). */
    public static List<Sticker> stickers(String packageId) {
        List<Sticker> stickers = new ArrayList<>();
        for (int i = 0; SHAPES.equals(packageId) && i < STICKER_IDS.length; i++) {
            Sticker sticker = new Sticker();
            sticker.setPackageId(packageId);
            sticker.setStickerId(STICKER_IDS[i]);
            sticker.setDigest(STICKER_IDS[i]);
            sticker.setType("png");
            sticker.setWidth(96);
            sticker.setHeight(96);
            sticker.setUrl(url(packageId, STICKER_IDS[i]));
            stickers.add(sticker);
        }
        return stickers;
    }

    /** The image resource of a sticker of the catalogue, or 0. */
    public static int image(String packageId, String stickerId) {
        for (int i = 0; SHAPES.equals(packageId) && i < STICKER_IDS.length; i++) {
            if (STICKER_IDS[i].equals(stickerId)) return IMAGES[i];
        }
        return 0;
    }

    /** Where the catalogue hands out a sticker's image (an android.resource URL), or null. */
    public static String url(String packageId, String stickerId) {
        return image(packageId, stickerId) == 0 ? null
                : "android.resource://" + IMCenter.getInstance().getContext().getPackageName() + "/" + image(packageId, stickerId);
    }
}
