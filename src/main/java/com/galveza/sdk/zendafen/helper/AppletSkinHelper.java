package com.galveza.sdk.zendafen.helper;

import android.content.Context;
import android.content.res.Configuration;

import com.galveza.sdk.zendafen.ZendaFenSdk;
import com.galveza.sdk.zendafen.model.ZendaFenSkinConfig;

/**
 * Skin of an applet page.
 */
public final class AppletSkinHelper {

    private AppletSkinHelper() {
    }

    /**
     * The dark skin while the context is in night mode, else the skin the host app stored.
     */
    public static ZendaFenSkinConfig getSkin(Context context) {
        if (context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            return ZendaFenSkinConfig.DarkSkin();
        }
        return ZendaFenSdk.Companion.getINSTANCE().getSkinConfig();
    }
}
