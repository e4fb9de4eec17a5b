// Stand-in for the app's patched RongCloud sticker plugin io.rong.sticker.proce.StickerPackageServiceImpl
// (not served by any registry): the sticker store's catalogue comes from RongCloud's sticker service,
// which cannot be reached, so both requests fail and report that.
package io.rong.sticker.proce;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import java.util.List;

import io.rong.sticker.model.StickerPackage;
import io.rong.sticker.model.StickerPackageInfo;

public class StickerPackageServiceImpl {
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final String MESSAGE = "The sticker service is not available.";

    public static void getAllPackagesConfig(AyResponseCallback<List<StickerPackage>> callback) {
        callback.onFail(new ApiException(SERVICE_UNAVAILABLE, MESSAGE));
    }

    public static void getPackageMetaConfig(String packageId, AyResponseCallback<StickerPackageInfo> callback) {
        callback.onFail(new ApiException(SERVICE_UNAVAILABLE, MESSAGE));
    }
}
