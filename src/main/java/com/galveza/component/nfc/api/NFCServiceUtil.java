package com.galveza.component.nfc.api;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Entry to the NFC module (page /nfc/operation, provider {@link INFCService}).
 */
public class NFCServiceUtil {

    private static final String PATH_OPERATION = "/nfc/operation";

    /** The NFC module's provider, or null when the module is not in the app. */
    public static INFCService getNFCService() {
        return ARouter.getInstance().navigation(INFCService.class);
    }

    /**
     * The NFC page for {@code mode} ("read" or "write"); a read ends with RESULT_OK and the tag's
     * content as JSON in the extra "nfc_info".
     */
    public static Postcard goNFC(String mode) {
        return ARouter.getInstance().build(PATH_OPERATION).withString("mode", mode);
    }
}
