/*
 * Chooses the ZendaFen skin config to apply. System dark mode always wins with DarkSkin. Otherwise
 * the SDK's current skin config is used, unless the theme mode is -1 and that config is dark, in
 * which case the skin is chosen from the stored skin key.
 */
package app.hybrid.util;

import android.content.Context;

import com.galveza.sdk.zendafen.ZendaFenSdk;
import com.galveza.sdk.zendafen.model.ZendaFenSkinConfig;
import com.galveza.sdk.zendafen.util.DarkModeUtils;

public final class SkinConfigProvider {
    public static final SkinConfigProvider INSTANCE = new SkinConfigProvider();

    public final ZendaFenSkinConfig resolveSkinConfig(Context context) {
        if (DarkModeUtils.INSTANCE.isDarkMode(context)) {
            return ZendaFenSkinConfig.Companion.DarkSkin();
        }
        ZendaFenSdk.Companion companion = ZendaFenSdk.Companion;
        ZendaFenSkinConfig skinConfig = companion.getINSTANCE().getSkinConfig();
        // Theme mode -1 together with a dark config sends the choice to the stored key. The SDK
        // singleton is read twice.
        if (companion.getINSTANCE().getThemeMode() == -1 && skinConfig.isDarkSkin()) {
            return skinForStoredKey();
        }
        return skinConfig;
    }

    public final ZendaFenSkinConfig skinForStoredKey() {
        int skinKey = ZendaFenSdk.Companion.getINSTANCE().getSkinKey();
        // Key mapping: -1 gives DarkSkin, 0 BlueSkin, 2 RedSkin, 3 GreenSkin and 4 WhiteSkin. Key
        // 1 and any other value give a new default ZendaFenSkinConfig.
        return skinKey != -1 ? skinKey != 0 ? skinKey != 1 ? skinKey != 2 ? skinKey != 3 ? skinKey != 4 ? new ZendaFenSkinConfig() : ZendaFenSkinConfig.Companion.WhiteSkin() : ZendaFenSkinConfig.Companion.GreenSkin() : ZendaFenSkinConfig.Companion.RedSkin() : new ZendaFenSkinConfig() : ZendaFenSkinConfig.Companion.BlueSkin() : ZendaFenSkinConfig.Companion.DarkSkin();
    }
}
